package com.galtania.shop.MageNative_LoaderActivities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Progress spinner shown over a screen while a request runs. It must be made with an activity
 * context. show() and dismiss() may be called from any thread (network callbacks call them): both
 * end up on the main thread, in the order they were called.
 */
public class MageNative_Loader extends Dialog {

    public MageNative_Loader(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            // Dialog.dismiss() already posts itself to the main thread when called elsewhere;
            // show() does not, so it is posted here.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MageNative_Loader.super.show();
                }
            });
        }
    }
}
