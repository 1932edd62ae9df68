/*
 * Wraps a context so callers can ask, as often as needed, whether the active network is connected
 * at that moment.
 */
package com.galtania.shop.MageNative_Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, as the ConnectivityManager reports it.
 */
public class MageNative_ConnectionDetector {
    private Context context;

    public MageNative_ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only a connected network counts; one still connecting, or no active network at all,
            // gives false.
            return info != null && info.isConnected();
        }
        return false;
    }
}
