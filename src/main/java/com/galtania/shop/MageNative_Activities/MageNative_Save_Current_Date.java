/*
 * Persists one string under "cDate" in the private "currentdate" preferences. saveDate writes
 * synchronously with commit. getDate returns null if nothing was saved.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.content.SharedPreferences;

public class MageNative_Save_Current_Date {
	
	public SharedPreferences pref;
	
	public SharedPreferences.Editor editor;

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	public int Private_Mode = 0;
	
	private static final String PREF_NAME = "currentdate";

	Context con;
	
	public MageNative_Save_Current_Date(Context context) {
	
		this.con = context;
		
		pref = con.getSharedPreferences(PREF_NAME,
				Private_Mode);
		editor = pref.edit();
	}

	// Saving the current date.
	public void saveDate(String valid) {
		
		editor.putString("cDate", valid);
		editor.commit();
	}

	// getting current date.
	public String getDate() {
		
		return pref.getString("cDate", null);
	}
}
