/*
 * Checks the navigation shell that MageNative_NavigationActivity provides: the toolbar menu, cart
 * badge and drawer. MageNative_Wishlist_Empty serves as a screen built on it. Each action is
 * judged by the name of the activity it starts next, read through nextStarted and screen. Login
 * state comes from MageNative_SessionManagement, so what the drawer opens changes once a user and
 * token are saved.
 */
package com.galtania.shop.MageNative_NavigationActivities;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Empty;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Each call builds a new screen, so it picks up any locale or login change made since the last
     * one; the cast-free return relies on MageNative_Wishlist_Empty extending the shell.
     */
    private static MageNative_NavigationActivity open() {
        return Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
    }

    private static void click(MageNative_NavigationActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void theOptionsMenuOpensCartNotificationsAndSearch() {
        new MageNative_CartSession(RuntimeEnvironment.getApplication()).saveCart("8001", 2);
        MageNative_NavigationActivity screen = open();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // The badge shows the saved quantity of the single cart line, "2" here.
        assertEquals("2", ((TextView) screen.notifCount.findViewById(R.id.MageNative_hotlist_hot)).getText().toString());
        assertNull(menu.findItem(2)); // settings only in unpaid builds

        screen.notifCount.performClick();
        assertEquals("MageNative_CartListing", screen(nextStarted(screen)));
        // Menu item id 3 opens the notification centre. Search is selected with a RoboMenuItem
        // carrying its resource id.
        screen.onOptionsItemSelected(menu.findItem(3));
        assertEquals("MageNative_Notification_Centre", screen(nextStarted(screen)));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.MageNative_action_search));
        assertEquals("MageNative_Search", screen(nextStarted(screen)));
    }

    @Test
    public void theDrawerSwitchesTheLanguageAndSharesTheApp() {
        MageNative_NavigationActivity screen = open();
        // Choosing Spanish restarts at the home page with locale "es", so a newly opened screen's
        // drawer shows the Spanish cart label. English switches it back.
        click(screen, R.id.spanish);
        assertEquals("MageNative_Home_Page", screen(nextStarted(screen)));
        assertEquals("es", screen.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Mi carrito", ((TextView) open().findViewById(R.id.cart)).getText().toString());
        click(screen, R.id.english);
        assertEquals("MageNative_Home_Page", screen(nextStarted(screen)));
        assertEquals("My Cart", ((TextView) open().findViewById(R.id.cart)).getText().toString());

        // invite wraps a share intent in a chooser, and the shared text ends with the app's
        // package name.
        click(screen, R.id.invite);
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(screen.getPackageName()));
    }

    @Test
    public void theDrawerAsksToLogInThenOpensTheAccountScreens() {
        MageNative_NavigationActivity screen = open();
        // Without a login, the wishlist item only shows the pleaselogin toast, and belowdrawer
        // opens the login screen.
        click(screen, R.id.wishlist);
        assertEquals(screen.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.belowdrawer);
        assertEquals("MageNative_Login", screen(nextStarted(screen)));

        MageNative_SessionManagement session = new MageNative_SessionManagement(screen);
        session.saveUserDetails("customer@galtania.example", "galtania123");
        session.saveaccesstoken("token");
        // A fresh screen is opened after the user details and token are saved, so its drawer is
        // set up as logged in. belowdrawer then opens profile update, and each account item opens
        // its own screen.
        screen = open();
        click(screen, R.id.belowdrawer);
        assertEquals("MageNative_Customer_Profile_Update", screen(nextStarted(screen)));
        click(screen, R.id.cart);
        assertEquals("MageNative_CartListing", screen(nextStarted(screen)));
        click(screen, R.id.wishlist);
        assertEquals("MageNative_Wishlist", screen(nextStarted(screen)));
        click(screen, R.id.my_orders);
        assertEquals("MageNative_OrderListing", screen(nextStarted(screen)));
        click(screen, R.id.address);
        assertEquals("MageNative_AddressList", screen(nextStarted(screen)));

        // Logout asks for confirmation first. The positive button ends the session and opens the
        // login screen.
        click(screen, R.id.MageNative_LogOUt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("MageNative_Login", screen(nextStarted(screen)));
        assertFalse(session.islogin());
    }
}
