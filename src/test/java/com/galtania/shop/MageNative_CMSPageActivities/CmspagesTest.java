/*
 * Robolectric tests that check the drawer's refund, terms and privacy entries open the right store
 * policy pages. Each entry is clicked on an empty-wishlist screen, and the intent it starts is
 * handed to a fresh MageNative_Cmspages. The test waits with plain sleeps until that activity's
 * three URL fields have been filled from the network, then reads the URL its shadow WebView last
 * loaded. page() then fetches that URL itself to check the text the store serves, so these tests
 * need real network access.
 */
package com.galtania.shop.MageNative_CMSPageActivities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Empty;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CmspagesTest {

    /** The page a WebView would show: what the store server answers for url. */
    static String page(String url) throws Exception {
        // Opens a real HTTP connection with no timeout set. The try-with-resources closes the
        // stream whether the read succeeds or throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits without running the looper: the store's answers arrive on the network threads. */
    private static void answered(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The URL the policy page loads, 3 s after it opened, the store having answered by then. */
    private static String loaded(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the activity has already begun asking the
        // store for its URLs.
        MageNative_Cmspages page = Robolectric.buildActivity(MageNative_Cmspages.class, intent).setup().get();
        // The three policy URLs must all be present before a load can be expected. Waiting only
        // for the one shown page would not prove the store answered for the others.
        answered(() -> page.refund_url != null && page.term_url != null && page.privacy_url != null);
        // The activity chooses the page only after the URLs arrive, so the last loaded URL stays
        // null until then.
        waitFor(() -> Shadows.shadowOf(page.cmspage_container).getLastLoadedUrl() != null);
        return Shadows.shadowOf(page.cmspage_container).getLastLoadedUrl();
    }

    /**
     * Clicks the drawer item with the given id and returns the intent that the click started.
     */
    private static Intent drawerEntry(Activity screen, int entry) {
        screen.findViewById(entry).performClick();
        return nextStarted(screen);
    }

    @Test
    public void theRefundAndTermsEntriesShowTheStorePolicies() throws Exception {
        Activity screen = Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
        Intent refund = drawerEntry(screen, R.id.refund_policy);
        // The page_title extra is what tells the policy screen which of its URLs to load.
        assertEquals("refund", refund.getStringExtra("page_title"));
        String url = loaded(refund);
        assertEquals("https://galtania.myshopify.com/policies/refund-policy", url);
        assertTrue(page(url).contains("Unworn items can be returned within 30 days"));

        url = loaded(drawerEntry(screen, R.id.terms_conditions));
        assertEquals("https://galtania.myshopify.com/policies/terms-of-service", url);
        assertTrue(page(url).contains("By ordering from Galtania"));
    }

    @Test
    public void aPolicyAnsweredAfterTheWaitIsStillShown() throws Exception {
        // Only create() is run here, not setup(). The main looper is then idled for the full 3 s
        // before the term URL is awaited, so the answer arrives after the screen's wait has
        // already passed.
        MageNative_Cmspages page = Robolectric.buildActivity(MageNative_Cmspages.class,
                new Intent().putExtra("page_title", "term")).create().get();
        Shadows.shadowOf(page.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        answered(() -> page.term_url != null);
        waitFor(() -> Shadows.shadowOf(page.cmspage_container).getLastLoadedUrl() != null);
        assertEquals("https://galtania.myshopify.com/policies/terms-of-service", Shadows.shadowOf(page.cmspage_container).getLastLoadedUrl());
    }

    @Test
    public void thePrivacyEntryOpensThePrivacyPageInTheBrowser() throws Exception {
        Activity screen = Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
        // Unlike the refund and terms entries, privacy opens the generic web view, at a different
        // host than the store's policies.
        Intent privacy = drawerEntry(screen, R.id.privacy_policy);
        assertEquals("MageNative_Web_View", screen(privacy));
        MageNative_Web_View browser = Robolectric.buildActivity(MageNative_Web_View.class, privacy).setup().get();
        String url = Shadows.shadowOf((WebView) browser.findViewById(R.id.MageNative_webview)).getLastLoadedUrl();
        assertEquals("https://shop.example/pages/privacy-policy", url);
        assertTrue(page(url).contains("We never sell your data"));
    }
}
