package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;

/**
 * Provides methods that page JavaScript can call. MageNative_Web_View registers an instance under
 * the name "Android". It keeps the context and a session helper built from it.
 */
public class MageNative_WebAppInterface {
    Context mContext;
    MageNative_SessionManagement session ;
    /** Instantiate the interface and set the context */
    public MageNative_WebAppInterface(Context c) {
        mContext = c;
        session = new MageNative_SessionManagement(mContext);
    }

    @JavascriptInterface
    public void ContinueShopping(String status) {
    }

    @JavascriptInterface
    public void orderViewEvent(String orderid) {
    }

    @JavascriptInterface
    public void orderSuccessEvent(String status) {
    }
}
