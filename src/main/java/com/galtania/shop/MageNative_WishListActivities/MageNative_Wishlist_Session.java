/*
 * Tracks wishlisted product ids in the private "User_Wishlist" preferences file, each stored as a
 * key with the value "InWish", beside an "items" key that holds a running count as a string.
 * addProduct and removeproduct change that count by one, and clearWish wipes both the ids and the
 * count.
 */
package com.galtania.shop.MageNative_WishListActivities;

import android.content.Context;
import android.content.SharedPreferences;

public class MageNative_Wishlist_Session {
    // Declare Variables

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context con;
    int Private_Mode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "User_Wishlist";

    public MageNative_Wishlist_Session(Context context) {

        this.con = context;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }

    public Boolean isProductAlreadyPresent(String pid) {

        if (pref.contains(pid)) {

            return true;
        } else {

            return false;
        }


    }

    public void removeproduct(String pid) {
        editor.remove(pid);
        // The count is read from pref before the commit, so a stored "3" becomes "2".
        int count = Integer.valueOf(pref.getString("items", "0"))
                - 1;

        editor.putString("items", String.valueOf(count));

        editor.commit();
    }

    public void addProduct(String pid) {
        editor.putString(pid, "InWish");

        // The first add, when no "items" key exists yet, stores "1", and later adds step it up,
        // for example from "1" to "2".
        if (pref.contains("items")) {

            int count = Integer.valueOf(pref.getString("items", "0"))
                    + 1;

            editor.putString("items", String.valueOf(count));
        } else {
            editor.putString("items", "1");

        }
        editor.commit();


    }

    public void clearWish() {

        editor.clear();
// commit changes
        editor.commit();
    }
}
