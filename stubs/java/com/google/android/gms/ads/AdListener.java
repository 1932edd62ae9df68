// Stand-in for AdMob's AdListener (Google Play services ads): callbacks of an ad, empty by
// default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
