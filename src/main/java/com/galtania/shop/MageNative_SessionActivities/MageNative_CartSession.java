/*
 * Keeps the cart in the private "User_Cart" preferences file, with one string entry per variant id
 * holding its quantity and a "cartcount" entry holding the sum of all quantities. saveCart writes
 * a quantity and then recomputes the total. isCartSet reports whether a total exists, clearCart
 * removes every entry, and getpref returns the whole map.
 */
package com.galtania.shop.MageNative_SessionActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class MageNative_CartSession {
    // Declare Variables

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    Context con;
    int Private_Mode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "User_Cart";

    // Total quantity of items in the cart, recomputed on every save
   static int count = 0;

    public MageNative_CartSession(Context context) {

        this.con = context;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        editor = pref.edit();
    }


    public boolean isCartSet() {
        if (pref.contains("cartcount")) {

            return true;
        } else return false;
    }

    public void clearCart() {
        Map<String, ?> keys = pref.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            editor.remove(entry.getKey());
        }
        editor.remove("cartcount");
        editor.commit();

    }

    /**
     * The quantity is replaced, not added to: with {A:"2"}, saveCart("B", 3) stores B="3" and sets
     * cartcount to "5", and a later saveCart("A", 1) makes it "4".
     */
    public void saveCart(String vid, int val) {

        if (!pref.contains(vid)) {
            editor.putString(vid, String.valueOf(val));
            // commit changes
            editor.commit();
        } else {

            editor.putString(vid, String.valueOf(val));
            editor.commit();
        }
        // The put is committed first so getAll already holds the new quantity when the total is
        // summed, and cartcount is skipped so it is not added to itself.
        Map<String, ?> keys = pref.getAll();
        count = 0;
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.i("shoppingCart", entry.getKey() + "");
            if (!entry.getKey().equals("cartcount")) {
                count = count + Integer.valueOf(pref.getString(entry.getKey(), "0"));
            }
        }
        editor.putString("cartcount", String.valueOf(count));
        editor.commit();
    }

    public Map getpref() {
        Log.i("Cart_session", pref.getAll().size() + "");
        return pref.getAll();
    }
}
