/*
 * Lets the user choose between a demo store and an instant demo using two switches, preselected
 * from the saved "storetype" preference. At most one switch can be on, and both may be off. The
 * load button opens MageNative_Configure_Page for the instant demo. For the demo it saves "demo",
 * clears the login session, cart and wishlist, and opens the home page. With neither chosen it
 * shows a warning toast. The info icon opens a popup that OK dismisses.
 */
package com.galtania.shop.MageNative_IntantDemoActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import org.json.JSONArray;

public class MageNative_StoreSelection extends Activity{
    Switch demo_switch,instant_demo_switch;
    ImageView info_icon;
    Intent i=getIntent();
    Button load_your_store;
    final Context context = this;
    Dialog dialog;
    MageNative_Wishlist_Session wishItems;
    MageNative_CartSession cart;
    MageNative_SessionManagement cedSessionManagement_login;
    JSONArray countries;
    MageNative_Storetype_Session storetype;
    TextView defaultstore;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_storeselection);
        cedSessionManagement_login = new MageNative_SessionManagement(this);
        wishItems = new MageNative_Wishlist_Session(this);
        cart = new MageNative_CartSession(this);
        demo_switch=(Switch)findViewById(R.id.demo_switch);
        info_icon=(ImageView)findViewById(R.id.info_icon);
        instant_demo_switch=(Switch)findViewById(R.id.instant_demo_switch);
        load_your_store=(Button)findViewById(R.id.load_your_store);
        storetype = new MageNative_Storetype_Session(this);
        // With no saved value the default "" matches neither case, so both switches start off.
        if(storetype.pref.getString("storetype","").equals("demo")){
            demo_switch.setChecked(true);
        }
        else if(storetype.pref.getString("storetype","").equals("instantdemo")){
            instant_demo_switch.setChecked(true);
        }

        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // A new dialog is built on every tap and replaces the field, so OK dismisses the
                 // most recently shown one.
                 dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.magenative_info_popup);

                Button ok = (Button) dialog.findViewById(R.id.positive);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Sets up dailog animation
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.show(); // shows the dialog
            }
        });
        // Trace: turning demo on turns instant off, which fires instant's listener. That listener
        // finds instant off and demo on, and sets instant off again, which changes nothing and
        // ends the chain. Turning a switch off while the other is already off does nothing.
        demo_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(demo_switch.isChecked())
                {
                    instant_demo_switch.setChecked(false);
                }
                else if(instant_demo_switch.isChecked())
                {
                    demo_switch.setChecked(false);
                }
            }
        });
        instant_demo_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(instant_demo_switch.isChecked())
                {
                    demo_switch.setChecked(false);
                }
                else if(demo_switch.isChecked())
                {
                    instant_demo_switch.setChecked(false);
                }
            }
        });
        load_your_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instant is checked first; the switch listeners keep both from being on at once.
                if(instant_demo_switch.isChecked()){
                    Intent configure = new Intent(MageNative_StoreSelection.this, MageNative_Configure_Page.class);
                    startActivity(configure);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    // Finishing here means leaving the configure page does not come back to this
                    // screen.
                    finish();
                }
                else if(demo_switch.isChecked()){
                    // Only the store type and option change; a shop URL or key saved by the
                    // instant-demo flow remains in the preferences.
                    storetype.editor.putString("storetype", "demo");
                    storetype.editor.putString("option", "selected");
                    storetype.editor.commit();
                    cedSessionManagement_login.clearLoginSession();
                    cart.clearCart();
                    wishItems.clearWish();
                    // True here, against false with account "optional" on the instant-demo path.
                    MageNative_MainActivity.chkAccount = true;
                    Intent homepage = new Intent(MageNative_StoreSelection.this,MageNative_Home_Page.class);
                    // If a home page is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
                    // activities above it rather than stacking a second one.
                    homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homepage);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    finish();
                }
                else {
                    // Reached only when both switches are off.
                    Toast.makeText(MageNative_StoreSelection.this, MageNative_StoreSelection.this.getResources().getString(R.string.warning), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
