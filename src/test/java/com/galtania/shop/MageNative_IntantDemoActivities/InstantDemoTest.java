/*
 * Drives the store-selection, configure and API-key help screens under Robolectric. Each test
 * checks which screen starts next and what lands in the store-type preferences. Every activity is
 * built fresh and its views are clicked directly. The assertions read preferences through session
 * helpers made from the same application context, so they depend on seeing what the activities
 * wrote. Several tests first plant a login, a cart line and a wishlist product, so a successful
 * store change can be shown to clear them. The help test fetches a live page, so it needs network
 * access.
 */
package com.galtania.shop.MageNative_IntantDemoActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** This build is paid, so the app never shows these screens; the tests start them directly. */
@RunWith(RobolectricTestRunner.class)
public class InstantDemoTest {
    /**
     * The assertions depend on these helpers reading the same preferences the activities write,
     * which is why each is built from the one application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final MageNative_Storetype_Session store = new MageNative_Storetype_Session(app);
    private final MageNative_SessionManagement login = new MageNative_SessionManagement(app);
    private final MageNative_CartSession cart = new MageNative_CartSession(app);
    private final MageNative_Wishlist_Session wish = new MageNative_Wishlist_Session(app);

    /** A customer of the store shown before, with a cart and a wishlist. */
    private void customerOfAnotherStore() {
        // One item of each kind is planted so assertTheOldStoreIsForgotten has something to see
        // disappear: a token (which makes islogin true, as the refused-shop test relies on), a
        // cart entry of quantity 2 and a wishlist product.
        login.saveaccesstoken("token");
        cart.saveCart("variant", 2);
        wish.addProduct("product");
    }

    /**
     * Each check pairs with one write in customerOfAnotherStore, and all three must be false after
     * a store change.
     */
    private void assertTheOldStoreIsForgotten() {
        assertFalse(login.islogin());
        assertFalse(cart.isCartSet());
        assertFalse(wish.isProductAlreadyPresent("product"));
    }

    @Test
    public void theStoreChoiceKeepsOneSwitchOnAndLoadsTheDemoStore() {
        customerOfAnotherStore();
        MageNative_StoreSelection choice = Robolectric.buildActivity(MageNative_StoreSelection.class).setup().get();
        // With no storetype saved, neither switch starts checked, so load_your_store must refuse
        // with the warning toast and start no screen.
        assertFalse(choice.demo_switch.isChecked() || choice.instant_demo_switch.isChecked());
        choice.load_your_store.performClick();
        assertEquals(app.getString(R.string.warning), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(choice).getNextStartedActivity());

        // The info icon opens a dialog, and its positive button must dismiss it.
        choice.info_icon.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.positive).performClick();
        assertFalse(info.isShowing());

        // Clicking instant demo and then demo leaves only demo on, so turning one switch on turns
        // the other off.
        choice.instant_demo_switch.performClick();
        choice.demo_switch.performClick();
        assertTrue(choice.demo_switch.isChecked());
        assertFalse(choice.instant_demo_switch.isChecked());
        choice.load_your_store.performClick();
        // Loading the demo store opens the home page and saves storetype "demo" with option
        // "selected". It also drops the earlier customer's token, cart and wishlist.
        assertEquals("MageNative_Home_Page", screen(nextStarted(choice)));
        assertEquals("demo", store.pref.getString("storetype", ""));
        assertEquals("selected", store.pref.getString("option", ""));
        assertTheOldStoreIsForgotten();
    }

    @Test
    public void theInstantDemoChoiceOpensTheConfigureForm() {
        // A saved storetype of "instantdemo" alone makes the screen open with the instant demo
        // switch on, so load_your_store goes straight to the configure form.
        store.editor.putString("storetype", "instantdemo").commit();
        MageNative_StoreSelection choice = Robolectric.buildActivity(MageNative_StoreSelection.class).setup().get();
        assertTrue(choice.instant_demo_switch.isChecked());
        choice.load_your_store.performClick();
        assertEquals("MageNative_Configure_Page", screen(nextStarted(choice)));
    }

    @Test
    public void theConfigureFormRegistersTheShopSavesItAndStartsTheAppAgain() {
        customerOfAnotherStore();
        MageNative_Configure_Page form = Robolectric.buildActivity(MageNative_Configure_Page.class).setup().get();
        // Validation runs in order: an empty API key is flagged first, and the empty shop URL is
        // flagged only once the key has text.
        form.configure.performClick();
        assertEquals(app.getString(R.string.enter_key), form.api_key.getError().toString());
        form.api_key.setText("galtania-storefront-token");
        form.configure.performClick();
        assertEquals(app.getString(R.string.enter_shop_url), form.edt_shop_url.getError().toString());

        // A bare shop name is completed on save, so "galtania" is stored as
        // "galtania.myshopify.com", next to the key and storetype "instantdemo".
        form.edt_shop_url.setText("galtania");
        form.fetchemail.setText("owner@galtania.example");
        form.configure.performClick();
        Intent again = nextStarted(form);
        assertEquals("MageNative_MainActivity", screen(again));
        // FLAG_ACTIVITY_CLEAR_TASK makes the restarted main activity replace the existing task
        // instead of stacking on top of it.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("instantdemo", store.pref.getString("storetype", ""));
        assertEquals("galtania.myshopify.com", store.pref.getString("edt_shop_url", ""));
        assertEquals("galtania-storefront-token", store.pref.getString("api_key", ""));
        // acc_required is a static field, so its "optional" value stays in memory for the rest of
        // the process.
        assertEquals("optional", MageNative_MainActivity.acc_required);
        assertTheOldStoreIsForgotten();
    }

    @Test
    public void aShopTheDemoServiceRefusesChangesNothing() {
        customerOfAnotherStore();
        MageNative_Configure_Page form = Robolectric.buildActivity(MageNative_Configure_Page.class).setup().get();
        form.api_key.setText("galtania-storefront-token");
        // The demo service refuses "Not_A_Shop". Its answer arrives asynchronously and is logged
        // as "false" under the tag "repooonse", so the test polls the log before checking that
        // nothing started, nothing was saved and the login survived.
        form.edt_shop_url.setText("Not_A_Shop");
        form.configure.performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("repooonse").isEmpty());
        assertEquals("false", ShadowLog.getLogsForTag("repooonse").get(0).msg);
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
        assertEquals("", store.pref.getString("storetype", ""));
        assertTrue(login.islogin());
    }

    @Test
    public void theApiKeyHelpShowsTheVendorsPage() throws Exception {
        MageNative_Configure_Page form = Robolectric.buildActivity(MageNative_Configure_Page.class).setup().get();
        // The help link opens MageNative_FetchApikey, which loads R.string.apikeyfetchurl in its
        // web view. The same URL is then fetched for real and must contain the token instructions.
        form.fetchapikey.performClick();
        Intent next = nextStarted(form);
        assertEquals("MageNative_FetchApikey", screen(next));
        MageNative_FetchApikey help = Robolectric.buildActivity(MageNative_FetchApikey.class, next).setup().get();
        String url = Shadows.shadowOf((WebView) help.findViewById(R.id.fetchapi)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.apikeyfetchurl), url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Storefront access token"));
        }
        // The back button must finish the help screen.
        help.backbutton.performClick();
        assertTrue(help.isFinishing());
    }
}
