/*
 * Builds the order-confirmation screen inside the navigation activity's frame container, reports
 * one screen view to the application's analytics tracker, and wires the single button to return to
 * the home page and close this screen.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

/**
 * Thank-you screen shown once the web checkout has placed the order and the cart is cleared. Its
 * only action leads back to the home page.
 */
public class MageNative_OrderPlaced extends MageNative_NavigationActivity {
    Button continueshopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container exists only after super.onCreate has run, so these lines must stay after
        // it; the layout is attached to the container rather than set as the content view.
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_order_placed, viewGroup, true);
        continueshopping = findViewById(R.id.continue_shop);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Order Placed Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        continueshopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_OrderPlaced.this, R.anim.change_button_bg));
                Intent shopmore = new Intent(MageNative_OrderPlaced.this, MageNative_Home_Page.class);
                // CLEAR_TOP removes any activities above an existing home page in the task, so
                // Back from the home page does not come back here.
                shopmore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shopmore);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                // finish drops this screen even when there was no home page on the stack for
                // CLEAR_TOP to clear.
                finish();
            }
        });
    }
}
