package com.galtania.shop.MageNative_NavigationActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_Search;
import com.galtania.shop.MageNative_CartActivities.MageNative_CartListing;
import com.galtania.shop.MageNative_IntantDemoActivities.MageNative_StoreSelection;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NotificationActivities.MageNative_Notification_Centre;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

/**
 * Shell of the app's screens: a toolbar with the shop logo, the navigation drawer and the frame
 * (R.id.MageNative_frame_container) each screen inflates its content into after super.onCreate.
 * Its options menu holds search, the cart badge, notifications and, in unpaid builds, settings.
 */
public class MageNative_NavigationActivity extends AppCompatActivity {
    /**
     * Sessions and loader of the screen created last; they are replaced in every onCreate.
     */
    public static MageNative_SessionManagement loginSession;
    public static MageNative_CartSession shoppingCart;
    public static MageNative_Wishlist_Session wishItems;
    public static MageNative_Loader navLoader;
    public ImageView toolimage;
    /**
     * Action view of the cart item; its R.id.MageNative_hotlist_hot shows the cart count.
     */
    public View notifCount;
    public SpannableStringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSession = new MageNative_SessionManagement(this);
        shoppingCart = new MageNative_CartSession(this);
        wishItems = new MageNative_Wishlist_Session(this);
        navLoader = new MageNative_Loader(this);
        setContentView(R.layout.magenative_navigation_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolimage = (ImageView) findViewById(R.id.toolimage);
        // The listener is set only here, so a screen that sets the logo unclickable (the home page)
        // keeps it that way.
        toolimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_NavigationActivity.this, MageNative_Home_Page.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }
        });
        MageNative_FragmentDrawer drawerFragment = (MageNative_FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
        MenuItem item = menu.findItem(R.id.MageNative_action_cart);
        MenuItemCompat.setActionView(item, R.layout.magenative_feed_update_count);
        notifCount = MenuItemCompat.getActionView(item);
        // Badge shows the stored cart count, or "0" when no cart is set.
        TextView hot = (TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot);
        if (!shoppingCart.isCartSet()) {
            hot.setText("0");
        } else {
            hot.setText(shoppingCart.getpref().get("cartcount").toString());
        }
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_NavigationActivity.this, MageNative_CartListing.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }
        });
        // The ImageSpan replaces the first of the leading spaces with the icon.
        builder = new SpannableStringBuilder("     Notification");
        builder.setSpan(new ImageSpan(this, R.drawable.ic_notificationbell1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menu.add(Menu.NONE, 3, Menu.NONE, "notification").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.findItem(3).setTitle(builder);
        // Settings (store selection) only in unpaid builds: R.string.paid reads "false".
        if (getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
            builder = new SpannableStringBuilder("     Settings");
            builder.setSpan(new ImageSpan(this, R.drawable.ic_settings), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.add(Menu.NONE, 2, Menu.NONE, "settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.findItem(2).setTitle(builder);
        }
        return true;
    }

    /**
     * Handles the items of the menu above for every screen: 3 notification centre, 2 settings,
     * and search.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == 3) {
            intent = new Intent(this, MageNative_Notification_Centre.class);
        } else if (item.getItemId() == 2) {
            intent = new Intent(this, MageNative_StoreSelection.class);
        } else if (item.getItemId() == R.id.MageNative_action_search) {
            intent = new Intent(this, MageNative_Search.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
        return true;
    }
}
