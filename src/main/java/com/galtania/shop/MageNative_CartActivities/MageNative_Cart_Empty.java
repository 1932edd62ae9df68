/*
 * Shows the empty-cart screen by placing its layout into the navigation frame supplied by the base
 * activity, then reports a screen view to Google Analytics. A continue button returns to the home
 * page as a fresh task. The options menu reuses the main menu but disables and hides the cart
 * action while still filling its badge with a count. It then appends a notification entry and,
 * when the paid string resource reads false, a settings entry.
 */
package com.galtania.shop.MageNative_CartActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

/**
 * It is used showing empty cart data.
 */

public class MageNative_Cart_Empty extends MageNative_NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class provides this container, so super.onCreate has to run before the lookup.
		ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
		getLayoutInflater().inflate(R.layout.magenative_cart_empty, contentFrameLayout, true);
		MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Cart Empty Page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Button continue_shopping = (Button) findViewById(R.id.continue_shop);
		continue_shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(AnimationUtils.loadAnimation(MageNative_Cart_Empty.this, R.anim.change_button_bg));
				Intent i = new Intent(MageNative_Cart_Empty.this, MageNative_Home_Page.class);
				// Clearing the task leaves the home page as the only activity, so pressing back
				// there exits instead of returning to this screen.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
				finish();

			}
		});

	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both branches inflate the same menu, hide the cart action and capture its action view;
		// they differ only in the order of those steps.
		if (loginSession.islogin()) {
			getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
			MenuItem item = menu.findItem(R.id.MageNative_action_cart);
			MenuItemCompat.setActionView(item, R.layout.magenative_feed_update_count);
			// notifCount is an inherited field that the badge code below reads, so each branch has
			// to set it.
			notifCount = MenuItemCompat.getActionView(item);
			item.setEnabled(false);
			item.setVisible(false);

		} else {

			getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
			MenuItem item = menu.findItem(R.id.MageNative_action_cart);
			item.setEnabled(false);
			item.setVisible(false);
			MenuItemCompat.setActionView(item, R.layout.magenative_feed_update_count);
			notifCount = MenuItemCompat.getActionView(item);

		}

		// With no stored cart the badge shows 0; otherwise it shows the cartcount value from the
		// cart preferences.
		if (shoppingCart.isCartSet() == false) {

			TextView cartcount;
			cartcount = (TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot);
			cartcount.setText("0");

		} else {

			TextView cartcount;
			cartcount = (TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot);
			cartcount.setText(shoppingCart.getpref().get("cartcount").toString());

		}

		// The image span replaces the first of the leading spaces, so the bell icon appears just
		// before the padded label.
		builder = new SpannableStringBuilder("     Notification");
		ImageSpan image = new ImageSpan(this, R.drawable.ic_notificationbell1);
		builder.setSpan(image, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Items are added with the fixed ids 3 and 2 and looked up again by those ids to give them
		// icon titles.
		menu.add(0, 3, Menu.NONE, "notification").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.findItem(3).setTitle(builder);
		// Settings is added only when the paid string resource equals "false" after lowercasing
		// and trimming.
		if(getResources().getString(R.string.paid).toLowerCase().trim().equals("false")){
		builder = new SpannableStringBuilder("     Settings");
		image = new ImageSpan(this, R.drawable.ic_settings);
		builder.setSpan(image, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		menu.add(0, 2, Menu.NONE, "settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.findItem(2).setTitle(builder);
		}
		// Returning true makes the menu display.
		return true;

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
