/*
 * Robolectric tests for the cart listing against a live store. cart() seeds quantities through
 * MageNative_CartSession, keyed by vid(). cartScreen() opens MageNative_CartListing and waits
 * until its RecyclerView shows the expected number of rows. row() finds a row by product name so
 * its buttons can be clicked. Names, prices and stock come from the store over the network, while
 * quantities are read back from cart.pref under the variant key, together with a "cartcount"
 * total. The last test steps through the account-required settings that decide where placing an
 * order leads.
 */
package com.galtania.shop.MageNative_CartActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Customer.CustomerTest;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Builds the cart key for variant n: the variant's global id, Base64-encoded with NO_WRAP so
     * no line break is appended. The tests read quantities back from cart.pref under this same
     * string.
     */
    public static String vid(int n) {
        return Base64.encodeToString(("gid://shopify/ProductVariant/" + n).getBytes(), Base64.NO_WRAP);
    }

    /** Puts variant/quantity pairs in the cart the way the product page does. */
    public static MageNative_CartSession cart(int... variantsAndQuantities) {
        MageNative_CartSession cart = new MageNative_CartSession(RuntimeEnvironment.getApplication());
        for (int i = 0; i < variantsAndQuantities.length; i += 2) {
            cart.saveCart(vid(variantsAndQuantities[i]), variantsAndQuantities[i + 1]);
        }
        return cart;
    }

    /**
     * Waits until the RecyclerView has laid out exactly the given number of rows, which only
     * happens after the store has answered for every line.
     */
    static MageNative_CartListing cartScreen(int lines) {
        MageNative_CartListing screen = Robolectric.buildActivity(MageNative_CartListing.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.cart_product);
        waitFor(() -> list.getChildCount() == lines);
        return screen;
    }

    /**
     * Only rows currently attached to the RecyclerView are searched. A line that is not laid out
     * throws an AssertionError, the same as a missing product.
     */
    static MageNative_Cart_ViewHolder row(MageNative_CartListing screen, String product) {
        RecyclerView list = screen.findViewById(R.id.cart_product);
        for (int i = 0; i < list.getChildCount(); i++) {
            MageNative_Cart_ViewHolder h = (MageNative_Cart_ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (h.productName1.getText().toString().equals(product)) return h;
        }
        throw new AssertionError("no row " + product);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recent dialog, then idles the main looper so the work
     * that click posts has run before the caller checks the results.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void storeCurrency() {
        // The code is static, so it is set again before every test.
        MageNative_MainActivity.currencycode = "$";   // as the splash sets it from the shop's money format
    }

    @Test
    public void cartShowsEachLineFromTheStoreWithTheTotal() {
        cart(8001, 2, 8011, 1);
        MageNative_CartListing screen = cartScreen(2);
        // 2 shirts + 1 beanie = 3 items. The total is 2 × $39 + $19 = $97, and the shirt row shows
        // its line total of $78.
        assertEquals("3 items", text(screen, R.id.item_Count));
        assertEquals("$97.00", text(screen, R.id.total1));
        assertEquals("$97.00", text(screen, R.id.subtotal));

        MageNative_Cart_ViewHolder shirt = row(screen, "Linen Shirt");
        assertEquals("(White / M)", shirt.variant.getText().toString());
        assertEquals("$78.00", shirt.productspecailPrice1.getText().toString());
        assertEquals("2", shirt.item_qty.getText().toString());
        assertEquals("https://galtania.myshopify.com/images/linen-shirt-white.png",
                screen.adapter.arrayList.get(shirt.getAdapterPosition()).getProduct_image());
        MageNative_Cart_ViewHolder beanie = row(screen, "Wool Beanie");
        assertEquals(View.GONE, beanie.variant.getVisibility());   // "(Default Title)" is no real variant
        assertEquals("$19.00", beanie.productspecailPrice1.getText().toString());
        // the beanie's row, scrolled off and reused for the shirt, shows the shirt's variant again
        screen.adapter.onBindViewHolder(beanie, shirt.getAdapterPosition());
        assertEquals(View.VISIBLE, beanie.variant.getVisibility());
    }

    @Test
    public void aVariantTheStoreNoLongerHasIsLeftOutWithoutACrash() throws Exception {
        // Exceptions on the store's background threads never reach the test thread, so the default
        // handler records them instead. It is restored in finally so later tests keep the normal
        // handler.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            cart(8999, 1);
            MageNative_CartListing screen = Robolectric.buildActivity(MageNative_CartListing.class).setup().get();
            waitFor(() -> !screen.loader.isShowing());
            // Gives a late failure on another thread time to reach the handler before the check.
            Thread.sleep(200);
            assertNull(crash[0]);
            // With the only line unknown to the store, nothing is left to show, so the cart's main
            // view stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.cart_main).getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void aQuantityCheckThatFailsOnTheNetworkLetsTheUserTryAgain() {
        cart(8001, 2);
        MageNative_Cart_ViewHolder shirt = row(cartScreen(1), "Linen Shirt");
        // the store refuses the app's key: HTTP 403
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "instantdemo")
                .putString("edt_shop_url", "galtania.myshopify.com").putString("api_key", "wrong").commit();
        shirt.item_qty.setText("3");
        shirt.edit_item.performClick();
        // The edit button is re-enabled once the failed request has ended, which is the cue that
        // the user can try again.
        waitFor(() -> shirt.edit_item.isEnabled());
        assertFalse(shirt.loader.isShowing());
    }

    @Test
    public void aNewQuantityIsSavedOnlyWhenTheStoreCanSellIt() {
        MageNative_CartSession cart = cart(8001, 2, 8011, 1);
        MageNative_Cart_ViewHolder shirt = row(cartScreen(2), "Linen Shirt");
        // Raising the quantity from 2 to 3 updates the shown line total to 3 × $39 = $117 straight
        // away, but nothing is stored until edit_item confirms.
        shirt.up_quant.performClick();
        assertEquals("$117.00", shirt.productspecailPrice1.getText().toString());
        assertEquals("2", cart.pref.getString(vid(8001), ""));   // not saved before the edit is confirmed
        shirt.edit_item.performClick();
        assertEquals("MageNative_CartListing", screen(nextStarted((Activity) shirt.context)));
        assertEquals("3", cart.pref.getString(vid(8001), ""));
        // The "cartcount" total becomes 3 shirts + 1 beanie = 4.
        assertEquals("4", cart.pref.getString("cartcount", ""));

        // A confirmed edit restarts the listing, so a fresh screen and row are needed.
        shirt = row(cartScreen(2), "Linen Shirt");
        shirt.item_qty.setText("99");
        shirt.edit_item.performClick();
        // 99 is more than the 10 in stock, so the store's message is shown and the saved quantity
        // stays 3.
        waitFor(() -> "Only 10 of Linen Shirt - White / M left in stock, you asked for 99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", cart.pref.getString(vid(8001), ""));
        shirt.item_qty.setText("");
        shirt.edit_item.performClick();   // an empty field gets the stored quantity back
        assertEquals("3", shirt.item_qty.getText().toString());
    }

    @Test
    public void deletingTheLastLineLeavesTheEmptyCart() {
        MageNative_CartSession cart = cart(8001, 1, 8011, 2);
        MageNative_CartListing screen = cartScreen(2);
        MageNative_Cart_ViewHolder beanie = row(screen, "Wool Beanie");
        // The first press lowers the beanie from 2 to 1. The second would go below one, so it
        // opens the remove dialog that confirm() accepts.
        beanie.down_quant.performClick();
        assertEquals("1", beanie.item_qty.getText().toString());
        beanie.down_quant.performClick();   // below one asks to remove the line
        confirm();
        assertFalse(cart.pref.contains(vid(8011)));
        // "cartcount" drops to 1, since only the single shirt is left.
        assertEquals("1", cart.pref.getString("cartcount", ""));
        assertEquals("MageNative_CartListing", screen(nextStarted(screen)));

        screen = cartScreen(1);
        row(screen, "Linen Shirt").delete_item.performClick();
        confirm();
        assertEquals("0", cart.pref.getString("cartcount", ""));
        // Reopening the listing with the restarted intent and an empty cart sends the user on to
        // the empty-cart screen and finishes the listing.
        MageNative_CartListing reopened = Robolectric.buildActivity(MageNative_CartListing.class, nextStarted(screen)).setup().get();
        assertEquals("MageNative_Cart_Empty", screen(nextStarted(reopened)));
        assertTrue(reopened.isFinishing());
    }

    /**
     * A null accounts argument leaves the static acc_required as it was. If a choice dialog with a
     * guest box appears, ticking that box alone finishes the screen and starts the next one. This
     * helper expects exactly one cart line.
     */
    static Intent placeOrder(String accounts) {
        MageNative_CartListing screen = cartScreen(1);
        if (accounts != null) MageNative_MainActivity.acc_required = accounts;
        screen.findViewById(R.id.place_order).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        if (choice != null && choice.isShowing() && choice.findViewById(R.id.guest) != null) {
            ((CheckBox) choice.findViewById(R.id.guest)).setChecked(true);
            assertTrue(screen.isFinishing());
        }
        return nextStarted(screen);
    }

    @Test
    public void placeOrderFollowsTheStoresAccountSetting() {
        cart(8011, 1);
        // The setting is cleared first, so the waitFor below only passes once the store's own
        // answer, "optional", has been stored.
        MageNative_MainActivity.acc_required = "";
        // As the splash does once the licence passes; then the drawer asks the store (getstoredata: "optional").
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "demo").commit();
        MageNative_MainActivity.chkAccount = true;
        MageNative_CartListing screen = cartScreen(1);
        waitFor(() -> MageNative_MainActivity.acc_required.equals("optional"));
        screen.findViewById(R.id.place_order).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((CheckBox) choice.findViewById(R.id.user)).setChecked(true);
        Intent next = nextStarted(screen);
        assertEquals("MageNative_Login", screen(next));
        assertEquals("user", next.getStringExtra("add_id"));

        next = placeOrder(null);   // optional, signed out, "guest" ticked
        assertEquals("MageNative_Checkout_Address", screen(next));
        assertEquals("guest", next.getStringExtra("add_id"));
        next = placeOrder("required");
        assertEquals("MageNative_Login", screen(next));
        assertEquals("user", next.getStringExtra("add_id"));
        // An empty setting is treated like optional, so a signed-out user goes on as a guest.
        assertEquals("guest", placeOrder("").getStringExtra("add_id"));

        // Once logged in, both optional and required lead to the checkout address with add_id
        // "old_user".
        CustomerTest.logInStockCustomer();
        assertEquals("old_user", placeOrder("optional").getStringExtra("add_id"));
        next = placeOrder("required");
        assertEquals("MageNative_Checkout_Address", screen(next));
        assertEquals("old_user", next.getStringExtra("add_id"));
    }
}
