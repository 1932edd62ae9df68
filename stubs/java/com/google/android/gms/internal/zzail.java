// Stand-in for an internal helper class of Google Play services whose static runOnUiThread the
// app calls from network callbacks: it posts the Runnable to the main thread's looper.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzail {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
