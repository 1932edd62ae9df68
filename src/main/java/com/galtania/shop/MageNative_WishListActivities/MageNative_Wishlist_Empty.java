/*
 * Shows the empty-wishlist screen inside the navigation activity's frame container and reports a
 * screen view named "Empty Wishlist Page" to the application's Analytics tracker. Its
 * continue-shopping button returns the user to the home page.
 */
package com.galtania.shop.MageNative_WishListActivities;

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

public class MageNative_Wishlist_Empty extends MageNative_NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // to display our page
        getLayoutInflater().inflate(R.layout.magenative_empty_wish, content, true);

        Button continue_shopping = (Button) findViewById(R.id.continueshop_emptywish);

        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Empty Wishlist Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        continue_shopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button-background animation starts on the tapped view before navigation
                // begins.
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_Wishlist_Empty.this, R.anim.change_button_bg));
                Intent i = new Intent(MageNative_Wishlist_Empty.this, MageNative_Home_Page.class);
                // NEW_TASK with CLEAR_TASK discards the activities in the current task, so the
                // home page starts as the new root and Back does not return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // Called right after startActivity so the slide animations replace the default
                // transition into the home page.
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                finish();
            }
        });
    }
}
