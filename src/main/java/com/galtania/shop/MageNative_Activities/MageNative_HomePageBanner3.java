package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager adapter that builds one MageNative_HomeFragment per list entry, with banner_image, link_to
 * and id as arguments.
 */
public class MageNative_HomePageBanner3 extends FragmentPagerAdapter {

	ArrayList<HashMap<String, String>> stringArray;
	Context c;

	public MageNative_HomePageBanner3(FragmentManager fm, Context context, ArrayList<HashMap<String, String>> img) {
		super(fm);
		// Only field assignments happen inside this block.
		try{
		c = context;
		stringArray = img;
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}

	@Override
	public Fragment getItem(int position) {

		MageNative_HomeFragment f1 = new MageNative_HomeFragment();
		Bundle bundle = new Bundle();
		Log.i("stringArray", "MageNative_HomePageBanner : "+stringArray.get(position).get("banner_image")+"\n"+stringArray.get(position).get("link_to")+"\n"+stringArray.get(position).get("id"));
		bundle.putString("banner_image", stringArray.get(position).get("banner_image"));
		bundle.putString("link_to", stringArray.get(position).get("link_to"));
		bundle.putString("id", stringArray.get(position).get("id"));

		f1.setArguments(bundle);
		return f1;

	}

	@Override
	public int getCount() {

		// The page count equals the list size; a null list makes this throw.
		return stringArray.size();

	}

}
