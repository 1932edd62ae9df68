/*
 * Opens the private "n_IDs" preferences file and exposes its SharedPreferences and one shared
 * Editor as public fields for callers to read and write directly.
 */
package com.galtania.shop.MageNative_SessionActivities;

import android.content.Context;
import android.content.SharedPreferences;

public class MageNative_Notification_Session {
    // Declare Variables

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    Context con;
    public int Private_Mode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "n_IDs";

    public MageNative_Notification_Session(Context context) {

        this.con = context;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();

    }

}
