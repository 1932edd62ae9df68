/*
 * Shows a placeholder screen for when there are no orders. It is inflated into the navigation
 * frame, logs an analytics screen view, and offers a button that returns to the home page.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

public class MageNative_Emptyorder extends MageNative_NavigationActivity {
    Button continueshopping;
    MageNative_Loader circular_loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is created here, but nothing in this activity shows or dismisses it.
        circular_loader = new MageNative_Loader(MageNative_Emptyorder.this);
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_empty_order, viewGroup, true);
        continueshopping = findViewById(R.id.continueshopping_emptyaddress);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Empty Order Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The button ends this screen and goes home, so Back does not return to the empty-order
        // page.
        continueshopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopmore = new Intent(MageNative_Emptyorder.this,MageNative_Home_Page.class);
                // CLEAR_TOP removes any activities stacked above an existing home instance.
                // Together with finish() below, this keeps the order screens off the back stack.
                shopmore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                MageNative_Emptyorder.this.startActivity(shopmore);
                // overridePendingTransition has to follow startActivity directly so the slide
                // animations apply to this transition.
                MageNative_Emptyorder.this.overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                MageNative_Emptyorder.this.finish();
            }
        });
    }
}
