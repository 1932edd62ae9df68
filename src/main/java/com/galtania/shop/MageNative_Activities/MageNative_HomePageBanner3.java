/*
 * Pager adapter for a third banner list. Each position builds a fresh home fragment from the
 * banner map's "banner_image", "link_to" and "id" entries, and the count follows the list size.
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

public class MageNative_HomePageBanner3 extends FragmentPagerAdapter {

	ArrayList<HashMap<String, String>> banners;
	Context c;

	public MageNative_HomePageBanner3(FragmentManager fm, Context context, ArrayList<HashMap<String, String>> banners) {
		super(fm);
		try{
		c = context;
		this.banners = banners;
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter reuses an existing fragment for a position, so later edits to that
		// banner's map do not reach an already-created page.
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
