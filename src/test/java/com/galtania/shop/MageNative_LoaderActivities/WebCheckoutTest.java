/*
 * Covers the last step of checkout against the live store at STORE. The path runs from the address
 * submit, through the loader activity, to the web view that shows the checkout. CartTest,
 * CheckoutAddressTest and CustomerTest helpers prepare the cart, the address and the customer.
 * completeOrder posts the order the way the page's button does. The test then hands the thank_you
 * URL to the web view's client itself, and reads the store's setorder reply back from the log tag
 * "Response".
 */
package com.galtania.shop.MageNative_LoaderActivities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_AddressActivites.CheckoutAddressTest;
import com.galtania.shop.MageNative_CartActivities.CartTest;
import com.galtania.shop.MageNative_Customer.CustomerTest;
import com.galtania.shop.MageNative_OrderActivities.MageNative_OrderListing;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {
    /**
     * The checkout URL starts with this base, so trimming its length leaves the path that the
     * login route passes as checkout_url.
     */
    static final String STORE = "https://galtania.myshopify.com";

    /** What the checkout page's "Complete order" button does. */
    static void completeOrder(String webUrl) throws Exception {
        // The web URL has the form "<checkout>?key=<key>". Splitting on "?key=" separates the two,
        // and the key is POSTed to "<checkout>/complete". A URL without "?key=" makes urlAndKey[1]
        // throw ArrayIndexOutOfBoundsException.
        String[] urlAndKey = webUrl.split("\\?key=");
        HttpURLConnection c = (HttpURLConnection) new URL(urlAndKey[0] + "/complete").openConnection();
        // Redirects are not followed, so the store's own 302 is what gets asserted rather than the
        // page it points to.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("key=" + urlAndKey[1]).getBytes());
        assertEquals(302, c.getResponseCode());
    }

    /** The store's answer to setorder, as the web view logs it, or null. */
    static String setorderReply() {
        // Takes the first "Response" log message that starts with "chekout_token_send". It is null
        // until the setorder request finishes, so callers poll it with waitFor.
        return ShadowLog.getLogsForTag("Response").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("chekout_token_send")).findFirst().orElse(null);
    }

    static String thankYou(String webUrl) {
        // Drops everything from "?" onward and appends "/thank_you", so ".../checkouts/abc?key=k"
        // becomes ".../checkouts/abc/thank_you".
        return webUrl.replaceAll("\\?.*", "") + "/thank_you";
    }

    @Test
    public void signedInCustomersOrderIsSentWithItsTokenAndShowsInTheirOrders() throws Exception {
        String email = CustomerTest.newCustomer();
        MageNative_CartSession cart = CartTest.cart(8026, 2);
        Intent toLoader = CheckoutAddressTest.submit("user", null);
        String webUrl = toLoader.getStringExtra("json");
        MageNative_LoaderActivity loader = Robolectric.buildActivity(MageNative_LoaderActivity.class, toLoader).setup().get();
        // One regex removes everything up to "/checkouts/" and everything from "?", leaving the
        // checkout token that the loader stores in the static chekouttoken.
        assertEquals(webUrl.replaceAll(".*/checkouts/|\\?.*", ""), MageNative_MainActivity.chekouttoken);
        Intent web = nextStarted(loader);
        assertEquals("MageNative_Web_View", screen(web));
        // For a signed-in customer the loader opens the store's login page rather than the
        // checkout. It passes form_type, email, password and the checkout path as extras, then
        // finishes.
        assertEquals(STORE + "/account/login", web.getStringExtra("link"));
        assertEquals(webUrl.substring(STORE.length()), web.getStringExtra("checkout_url"));
        assertEquals("customer_login", web.getStringExtra("form_type"));
        assertEquals(email, web.getStringExtra("customer[email]"));
        assertEquals("secret123", web.getStringExtra("customer[password]"));
        assertTrue(loader.isFinishing());
        // The checkout page names the customer, which shows the address submit attached the
        // checkout to the account.
        assertTrue(CheckoutAddressTest.page(webUrl).contains("Customer: Nora Tester"));

        MageNative_Web_View page = Robolectric.buildActivity(MageNative_Web_View.class, web).setup().get();
        WebView view = page.findViewById(R.id.MageNative_webview);
        completeOrder(webUrl);
        // A thank_you load clears the cart at once and sends setorder. The reply must report
        // success and carry order_number, and that number must then be the only row in the
        // customer's order listing.
        shadowOf(view).getWebViewClient().onLoadResource(view, thankYou(webUrl));
        assertFalse(cart.isCartSet());
        waitFor(() -> setorderReply() != null);
        assertTrue(setorderReply(), setorderReply().contains("\"success\":\"true\""));
        // Keeps just the digits after "order_number": in the reply.
        String number = setorderReply().replaceAll(".*\"order_number\":(\\d+).*", "$1");

        MageNative_OrderListing orders = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderlist);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(number, ((TextView) list.getChildAt(0).findViewById(R.id.order_id)).getText().toString());
    }

    @Test
    public void guestOpensTheCheckoutItselfAndOnlyTheFirstThankYouCounts() throws Exception {
        MageNative_CartSession cart = CartTest.cart(8026, 1);
        Intent toLoader = CheckoutAddressTest.submit("guest", "guest" + System.nanoTime() + "@test.example");
        String webUrl = toLoader.getStringExtra("json");
        MageNative_LoaderActivity loader = Robolectric.buildActivity(MageNative_LoaderActivity.class, toLoader).setup().get();
        Intent web = nextStarted(loader);
        // A guest gets the checkout URL itself as the link and no checkout_url, so the web view
        // loads the checkout directly.
        assertEquals(webUrl, web.getStringExtra("link"));
        assertNull(web.getStringExtra("checkout_url"));

        MageNative_Web_View page = Robolectric.buildActivity(MageNative_Web_View.class, web).setup().get();
        WebView view = page.findViewById(R.id.MageNative_webview);
        assertEquals(webUrl, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Loading the checkout URL leaves the cart in place; only thank_you clears it.
        client.onLoadResource(view, webUrl);
        assertTrue(cart.isCartSet());
        completeOrder(webUrl);
        client.onLoadResource(view, thankYou(webUrl));
        waitFor(() -> setorderReply() != null);
        assertTrue(setorderReply(), setorderReply().contains("\"success\":\"true\""));

        CartTest.cart(8026, 1);   // shopping on in the same page: a later thank_you load clears nothing
        client.onLoadResource(view, thankYou(webUrl));
        assertTrue(cart.isCartSet());
        // Even with web history to go back to, back press starts the home page.
        shadowOf(view).setCanGoBack(true);
        page.onBackPressed();
        assertEquals("MageNative_Home_Page", screen(nextStarted(page)));
    }

    @Test
    public void aRefusedAssociationOnlyReturnsToTheAddressScreen() {
        CartTest.cart(8026, 1);
        Intent toLoader = CheckoutAddressTest.submit("guest", "late@test.example");
        // The token is replaced after the address submit, so the loader's association of the
        // checkout with the customer is refused. The loader then finishes without starting any
        // screen.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).saveaccesstoken("expired-token");
        MageNative_LoaderActivity loader = Robolectric.buildActivity(MageNative_LoaderActivity.class, toLoader).setup().get();
        waitFor(loader::isFinishing);
        assertNull(shadowOf(loader).getNextStartedActivity());
    }
}
