/*
 * Pager adapter for a second banner list. It behaves the same way: each position yields a home
 * fragment carrying that banner's image URL, link type and id, and the count equals the list size.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_HomePageBanner2 extends FragmentPagerAdapter {

	ArrayList<HashMap<String, String>> banners;
	Context c;

	public MageNative_HomePageBanner2(FragmentManager fm, Context context, ArrayList<HashMap<String, String>> banners) {
		super(fm);
		c = context;
		this.banners = banners;

	}

	@Override
	public Fragment getItem(int position) {

		// The list is held by reference. Position must be below banners.size() or get() throws
		// IndexOutOfBoundsException.
		MageNative_HomeFragment fragment = new MageNative_HomeFragment();

		Bundle bundle = new Bundle();
		
		Log.i("stringArray", "MageNative_HomePageBanner : "+banners.get(position).get("banner_image")+"\n"+banners.get(position).get("link_to")+"\n"+banners.get(position).get("id"));
		bundle.putString("banner_image", banners.get(position).get("banner_image"));
		bundle.putString("link_to", banners.get(position).get("link_to"));
		bundle.putString("id", banners.get(position).get("id"));

		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public int getCount() {

		return banners.size();

	}

}
