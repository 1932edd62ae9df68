package com.galtania.shop.MageNative_Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galtania.shop.R;

/**
 * Full-screen gallery of the product images in the "IMAGEURL" extra, one zoomable
 * MageNative_ShowZoomImageFragment per image, opened at the index in "POS".
 */
public class MageNative_ZoomImagePagerActivity extends AppCompatActivity {

    ViewPager pager;
    CharSequence[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_zoom_image_pager);
        // The extra is put as a CharSequence[], so it must be read back as one.
        images = getIntent().getCharSequenceArrayExtra("IMAGEURL");
        int position = getIntent().getIntExtra("POS", 0);
        pager = (ViewPager) findViewById(R.id.MageNative_zoompager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MageNative_ShowZoomImageFragment fragment = new MageNative_ShowZoomImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("current", images[position].toString());
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return images.length;
            }
        });
        pager.setCurrentItem(position);
    }
}
