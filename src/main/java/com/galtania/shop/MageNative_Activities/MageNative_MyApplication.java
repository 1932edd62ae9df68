/*
 * Process-wide application object that other code reaches through static members. onCreate records
 * the singleton, sets up Google Analytics, and rebuilds the shared product cache and the
 * colour-name table. Both maps are static, so they last until the process dies and are reset on
 * each launch. Trackers are created lazily under a lock. MultiDex is installed while the base
 * context is attached, before onCreate runs.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_AnalyticsActivities.MageNative_AnalyticsTrackers;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_MyApplication extends MultiDexApplication {
	
	public static final String TAG = MageNative_MyApplication.class
			.getSimpleName();
	private static GoogleAnalytics sAnalytics;
	private static Tracker sTracker;
	public static HashMap<String, String> colorbank;
	public static String categories ="";
	public static HashMap<String, ArrayList<MageNative_Subcat_data_model>> products;
	private static MageNative_MyApplication mInstance;

    /**
     * Returns null until onCreate has run in this process.
     */
    public static synchronized MageNative_MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		sAnalytics = GoogleAnalytics.getInstance(this);
		// This map is only created here, so code reading it before application creation finds
		// null.
		products = new HashMap<String, ArrayList<MageNative_Subcat_data_model>>();
		colorbank = new HashMap<String, String>();
		// Keys are lowercase colour names. Values are colour resource ids stored as decimal
		// strings, so a reader must parse them back to int before resolving a colour.
		colorbank.put("blue", String.valueOf(R.color.blue));
		colorbank.put("red", String.valueOf(R.color.red));
		colorbank.put("green", String.valueOf(R.color.green));
		colorbank.put("yellow", String.valueOf(R.color.yellow));
		colorbank.put("white", String.valueOf(R.color.white));
		colorbank.put("black", String.valueOf(R.color.black));
		colorbank.put("indigo", String.valueOf(R.color.indigo));
		colorbank.put("brown", String.valueOf(R.color.brown));
		colorbank.put("dark blue", String.valueOf(R.color.darkblue));
		colorbank.put("cyan", String.valueOf(R.color.cyan));
		colorbank.put("lime", String.valueOf(R.color.lime));
		colorbank.put("amber", String.valueOf(R.color.amber));
		colorbank.put("dark orange", String.valueOf(R.color.darkorange));
		colorbank.put("orange", String.valueOf(R.color.orange));
		colorbank.put("dark red", String.valueOf(R.color.darkred));
		colorbank.put("grey", String.valueOf(R.color.grey));
		// Several names share one resource: "gray" and "grey", "pink" and "hot pink", and "blush"
		// with "light blue".
		colorbank.put("gray", String.valueOf(R.color.grey));
		colorbank.put("light blue", String.valueOf(R.color.lightblue));
		colorbank.put("pink", String.valueOf(R.color.pink));
		colorbank.put("hot pink", String.valueOf(R.color.pink));
		colorbank.put("dark green", String.valueOf(R.color.darkgreen));
		colorbank.put("gold", String.valueOf(R.color.GOLD));
		colorbank.put("silver", String.valueOf(R.color.SILVER));
		colorbank.put("copper", String.valueOf(R.color.Copper));
		colorbank.put("bronze", String.valueOf(R.color.bronze));
		colorbank.put("beige", String.valueOf(R.color.beige));
		colorbank.put("blush", String.valueOf(R.color.lightblue));
		colorbank.put("burgundy", String.valueOf(R.color.burgundy));
		colorbank.put("floral", String.valueOf(R.color.floral));
		colorbank.put("fuchsia", String.valueOf(R.color.fushia));
		colorbank.put("ivory", String.valueOf(R.color.ivory));
		colorbank.put("lavender", String.valueOf(R.color.lavender));
		colorbank.put("light pink", String.valueOf(R.color.lightpink));
		colorbank.put("navy blue", String.valueOf(R.color.navyblue));
		colorbank.put("teal", String.valueOf(R.color.teal));
		colorbank.put("olive green", String.valueOf(R.color.olivegreen));
		colorbank.put("space gray", String.valueOf(R.color.spacegray));
		colorbank.put("royal blue", String.valueOf(R.color.royalblue));
	}

	/**
	 * Creates the tracker on first use from the app_tracker XML and returns that same instance
	 * afterwards. It needs onCreate to have set sAnalytics first.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (sTracker == null) {
			sTracker = sAnalytics.newTracker(R.xml.app_tracker);
		}
		return sTracker;
	}
	synchronized public Tracker getGoogleAnalyticsTracker() {
		MageNative_AnalyticsTrackers analyticsTrackers = MageNative_AnalyticsTrackers.getInstance();
		return analyticsTrackers.get(MageNative_AnalyticsTrackers.Target.APP);
	}
	/**
	 * MultiDex must be installed at this point so that classes in secondary dex files can load
	 * before onCreate runs.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
