/*
 * Stores the signed-in customer's data in the private "data" preferences file: access token and
 * its expiry, first, last and combined name, email and password. Each save method writes through
 * the one Editor created in the constructor and commits at once, and each getter returns null when
 * its key was never saved. Login state depends only on whether an access token is stored.
 */
package com.galtania.shop.MageNative_SessionActivities;

import android.content.Context;
import android.content.SharedPreferences;

public class MageNative_SessionManagement {
    // Declare Variables

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public Context con;
    public int Private_Mode = Context.MODE_PRIVATE;
    public static final String PREF_NAME = "data";

    public MageNative_SessionManagement(Context context) {
        this.con = context;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }


    public boolean islogin() {

        if (getaccesstoken() == null) {
            return false;
        } else
            return true;

    }

    public void saveaccesstoken(String accesstoken) {
        editor.putString("accesstoken", accesstoken);
        // commit changes
        editor.commit();
    }

    public void saveName(String fname, String lname) {
        editor.putString("fname", fname);
        editor.putString("lname", lname);
        // The combined name is built here, so saveName("Ana", "Diaz") stores "Ana Diaz" under
        // "name".
        editor.putString("name", fname + " " + lname);
        // commit changes
        editor.commit();
    }

    public void saveUserDetails(String email, String password) {
        editor.putString("email", email);
        editor.putString("password", password);
        // commit changes
        editor.commit();
    }

    public void saveexpireaccesstoken(String expireat) {
        editor.putString("expireat", expireat);
        // commit changes
        editor.commit();
    }

    /**
     * Only the token and its expiry are removed, so islogin becomes false while getname, getemail
     * and getpassword still return their saved values.
     */
    public void clearLoginSession() {

        editor.remove("accesstoken");
        editor.remove("expireat");
// commit changes
        editor.commit();
    }

    public String getaccesstoken() {

        return pref.getString("accesstoken", null);
    }

    public String getaccesstokenexpire() {
        return pref.getString("expireat", null);

    }

    public String getemail() {
        return pref.getString("email", null);
    }

    public String getname() {
        return pref.getString("name", null);
    }

    public String getfname() {
        return pref.getString("fname", null);
    }

    public String getlname() {
        return pref.getString("lname", null);
    }

    public String getpassword() {
        return pref.getString("password", null);
    }
}
