/*
 * Drives the splash screen (MageNative_MainActivity) through its launch paths under Robolectric
 * and checks which screen each path starts. A refused licence check leads to the expired page, and
 * a missing network leads to the error page, whose retry starts the splash again. The
 * refusedSplash helper gets past the check so that tests can call runAppp() directly. The
 * remaining tests check, after runAppp(), the fetched categories and currency, a product deep
 * link, and the renewal of a saved customer token that has expired.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Empty;
import com.galtania.shop.R;

import org.joda.time.DateTime;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void refusedLicenceEndsOnTheExpiredPage() {
        // setup() runs the splash through its lifecycle, so whatever it starts during launch can
        // be read at once with nextStarted.
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals("MageNative_Expired_Page", screen(next));

        MageNative_Expired_Page expired = Robolectric.buildActivity(MageNative_Expired_Page.class, next).setup().get();
        // The activity's content frame holds one root layout; the test reads that layout's second
        // child as the message TextView.
        ViewGroup page = (ViewGroup) ((ViewGroup) expired.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(expired.getString(R.string.appexpired), ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void noConnectionShowsTheErrorPageWhoseRetryStartsAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the app see no connection, which sends the splash
        // to the error page instead of the licence check.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals("MageNative_Error_Page", screen(next));

        MageNative_Error_Page error = Robolectric.buildActivity(MageNative_Error_Page.class, next).setup().get();
        ((TextView) error.findViewById(R.id.conti)).performClick();
        assertEquals("MageNative_MainActivity", screen(nextStarted(error)));
    }

    /** The splash after its licence check has refused, so that a test can begin at runAppp()'s result. */
    private static MageNative_MainActivity refusedSplash(Intent intent) {
        // Each call builds a fresh splash, so a test can create several in a row, as the token
        // test does.
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class, intent).setup().get();
        assertEquals("MageNative_Expired_Page", screen(nextStarted(splash)));
        // This is written only after the expired page has been confirmed as the next screen, so
        // the value is already stored when the caller invokes runAppp().
        splash.savecurrdate.editor.putString("runApp", "run").commit();
        return splash;
    }

    @Test
    public void behindTheCheckCategoriesCurrencyAndDeepLink() throws Exception {
        MageNative_MainActivity splash = refusedSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://galtania.myshopify.com/products/linen-shirt")));
        // MageNative_MyApplication.categories is a static JSON string filled during launch; its
        // "data" array must hold at least one entry for the drawer check below to mean anything.
        assertTrue(new JSONObject(MageNative_MyApplication.categories).getJSONArray("data").length() > 0);
        splash.runAppp();
        Intent product = nextStarted(splash);
        assertEquals("MageNative_ProductView", screen(product));
        // The deep link's last path segment, "linen-shirt" from /products/linen-shirt, is handed
        // to the product view as the product handle.
        assertEquals("linen-shirt", product.getStringExtra("product_handle"));
        // The currency code arrives from a separate asynchronous request, so the test polls for it
        // instead of reading it at once.
        waitFor(() -> "$".equals(MageNative_MainActivity.currencycode));

        // the drawer lists the categories the splash fetched
        MageNative_Wishlist_Empty screen = Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
        LinearLayout categories = (LinearLayout) screen.findViewById(R.id.categoriessection);
        // The drawer section on any screen is built from the stored categories; here it has three
        // child rows.
        assertEquals(3, categories.getChildCount());
        categories.getChildAt(1).findViewById(R.id.MageNative_lblListHeader).performClick();
        Intent collection = nextStarted(screen);
        assertEquals("MageNative_Product_Listing", screen(collection));
        assertEquals("gid://shopify/Collection/403", new String(Base64.decode(collection.getStringExtra("ID"), Base64.DEFAULT)));
    }

    @Test
    public void anExpiredSavedLoginReachesTheHomePageRenewedOrRefused() {
        // The session stores a password that the store will reject, together with a token whose
        // expiry is already in the past, so runAppp() has to try a renewal.
        MageNative_SessionManagement session = new MageNative_SessionManagement(RuntimeEnvironment.getApplication());
        session.saveUserDetails("customer@galtania.example", "changed-password");
        session.saveaccesstoken("old-token");
        session.saveexpireaccesstoken("2020-01-01T00:00:00.000Z");
        MageNative_MainActivity splash = refusedSplash(new Intent());
        splash.runAppp();
        assertEquals("MageNative_Home_Page", screen(nextStarted(splash)));   // a refused renewal still leaves the splash
        // After a refused renewal the stored token is still "old-token".
        assertEquals("old-token", session.getaccesstoken());

        // With the correct password saved, the next splash renews the token: a new value is
        // stored, and its expiry lies in the future.
        session.saveUserDetails("customer@galtania.example", "galtania123");
        splash = refusedSplash(new Intent());
        splash.runAppp();
        assertEquals("MageNative_Home_Page", screen(nextStarted(splash)));
        assertNotEquals("old-token", session.getaccesstoken());
        assertTrue(new DateTime(session.getaccesstokenexpire()).isAfterNow());
    }
}
