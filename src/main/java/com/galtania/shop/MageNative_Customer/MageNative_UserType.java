/*
 * Shows an untitled dialog when the activity is created, with two checkboxes, guest and user,
 * drawn with a framework check drawable. Checking or unchecking either one only shows a toast with
 * its label, and nothing else reads the choice. The back button and outside taps cannot close the
 * dialog, so it stays until the activity is destroyed, and onDestroy dismisses it then.
 */
package com.galtania.shop.MageNative_Customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galtania.shop.R;

public class MageNative_UserType extends Activity {
    private CheckBox guest, user;
    private Dialog dialog;
    final Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a new Dialog
        dialog = new Dialog(context);
        // Request for the Dialog without a tittle
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the dialog view
        dialog.setContentView(R.layout.magenative_user_type);
        // With cancelling off, the only place the dialog is closed is onDestroy.
        dialog.setCancelable(false);
        // Bind the layout views
        guest = (CheckBox) dialog.findViewById(R.id.guest);
        user = (CheckBox) dialog.findViewById(R.id.user);

        // Looks up the platform's drawable by name in the "android" package at run time;
        // getIdentifier returns 0 when no resource by that name exists.
        int checkedBox = Resources.getSystem()
                .getIdentifier("btn_check_holo_light", "drawable", "android");
        guest.setButtonDrawable(checkedBox);
        user.setButtonDrawable(checkedBox);

        guest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is ignored, so the toast appears on both checking and unchecking, e.g.
                // two toasts for a check followed by an uncheck.
                Toast.makeText(context, ""+guest.getText(), Toast.LENGTH_SHORT).show();
            }
        });
        user.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(context, ""+user.getText(), Toast.LENGTH_SHORT).show();
            }
        });
        // Sets up dailog animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2 ;
        dialog.show(); // shows the dialog
    }

    @Override
    protected void onDestroy() {
        // The dialog's window goes with the activity.
        dialog.dismiss();
        super.onDestroy();
    }
}
