/*
 * Screen for a user with no saved addresses. It inflates its layout into the navigation activity's
 * frame container and reports one screen view to the analytics tracker per onCreate. Its button
 * opens MageNative_Add_Address with a slide transition and then closes this screen.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

public class MageNative_Emptyaddress extends MageNative_NavigationActivity {

    Button add_address;
    MageNative_Loader circular_loader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        circular_loader = new MageNative_Loader(this);

        ViewGroup frameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_emptyaddress, frameLayout, true);

        // The cast requires the application class to be MageNative_MyApplication; the screen name
        // is set before the hit is sent so the view is labelled.
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Empty Address Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        add_address = findViewById(R.id.add_address);
        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MageNative_Emptyaddress.this,
                        MageNative_Add_Address.class);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right,
                        R.anim.magenative_slide_out_left);
                // Finishing removes this screen from the back stack, so going back from the
                // add-address screen does not return here.
                finish();
            }
        });
    }
}
