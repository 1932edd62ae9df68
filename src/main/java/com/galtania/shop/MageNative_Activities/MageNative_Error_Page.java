/*
 * Shows the no-connection screen. Tapping the retry view animates it and restarts the main
 * activity as the sole activity of a fresh task.
 */
package com.galtania.shop.MageNative_Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galtania.shop.R;

public class MageNative_Error_Page extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magenative_nointernetconnection);
		
		
		TextView refresh = (TextView) findViewById(R.id.conti);
		
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(MageNative_Error_Page.this, R.anim.change_button_bg));
					Intent intent = new Intent(MageNative_Error_Page.this,
							MageNative_MainActivity.class);
					// CLEAR_TASK only takes effect together with NEW_TASK. Both are set so every
					// earlier activity, this page included, is dropped from the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.magenative_slide_in_right,R.anim.magenative_slide_out_left);
			}
		});
	}
}
