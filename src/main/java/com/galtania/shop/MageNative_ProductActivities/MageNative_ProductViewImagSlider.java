package com.galtania.shop.MageNative_ProductActivities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;

/**
 * Pager adapter for the product page gallery: one MageNative_ProductViewImageFragment per image
 * URL, each given its own URL, the whole list (for the zoom pager) and its position.
 */
public class MageNative_ProductViewImagSlider extends FragmentStatePagerAdapter {

    ArrayList<String> images;
    Context c;

    public MageNative_ProductViewImagSlider(FragmentManager fm, Context context, ArrayList<String> img) {
        super(fm);
        c = context;
        images = img;
    }

    @Override
    public Fragment getItem(int position) {
        MageNative_ProductViewImageFragment fragment = new MageNative_ProductViewImageFragment();
        Bundle bundle = new Bundle();
        Log.i("images", "MageNative_ProductViewImagSlider : " + images.get(position));
        bundle.putString("url", images.get(position));
        bundle.putCharSequenceArray("stack", images.toArray(new CharSequence[0]));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The list is held by reference; MageNative_ProductView fills it before setting this
        // adapter, with one "" entry when the product has no image.
        return images.size();
    }
}
