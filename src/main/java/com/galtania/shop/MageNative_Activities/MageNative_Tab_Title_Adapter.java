package com.galtania.shop.MageNative_Activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_List_Fragment;

import java.util.ArrayList;

/**
 * Builds one product-list page per title for a tabbed pager. The title list sets the tab count and
 * labels. Each title is also passed to its fragment as the key that selects which products it
 * lists.
 */
public class MageNative_Tab_Title_Adapter extends FragmentPagerAdapter {


    ArrayList<String> tittles;
    MageNative_Tab_Title_Adapter(FragmentManager fm, ArrayList<String> tittles) {
        super(fm);
        this.tittles=tittles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    // Position must be within the titles list, since get() throws for indexes outside it.
    return tittles.get(position);
    }


    @Override
    public int getCount() {
        return tittles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so a
        // new fragment per call is expected.
        MageNative_Product_List_Fragment feature = new MageNative_Product_List_Fragment();
        feature.setKey(tittles.get(position));
        return feature;
    }
}
