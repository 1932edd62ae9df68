package com.galtania.shop.MageNative_AnalyticsActivities;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker per target, each made on first use from its tracker configuration.
 */
public final class MageNative_AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static MageNative_AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    private MageNative_AnalyticsTrackers(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MageNative_AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            sInstance = new MageNative_AnalyticsTrackers(MageNative_MyApplication.getInstance());
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            // APP is the only target; it uses the app's tracker configuration.
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker));
        }
        return mTrackers.get(target);
    }
}
