/*
 * Shows the expired-subscription screen and closes it when back is pressed.
 */
package com.galtania.shop.MageNative_Activities;

import android.app.Activity;
import android.os.Bundle;

import com.galtania.shop.R;

public class MageNative_Expired_Page extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magenative_expired);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}
}
