/*
 * Exercises the wishlist: hearting products on their page, listing them with prices, moving rows
 * to the cart, removing one, the empty screen, and logout clearing the list. A one-variant product
 * moves straight to the cart, one with several variants goes through an option popup, and a
 * sold-out one is refused. The fields open the wishlist and cart preferences on the application
 * context, the same stores the screens write, so tests seed and assert through them. open() adds
 * product gids and returns once the screen shows one row per stored product; helpers find rows by
 * name and confirm dialogs.
 */
package com.galtania.shop.MageNative_WishListActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built when each test instance is created, on the application context.
     */
    private final MageNative_Wishlist_Session wish = new MageNative_Wishlist_Session(app);
    private final MageNative_CartSession cart = new MageNative_CartSession(app);

    static String gid(String type, int n) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + n).getBytes());
    }

    @Before
    public void launched() {
        // made by the splash screen before any other screen
        MageNative_MainActivity.wish_items = new ArrayList<>();
    }

    /** The wishlist screen for these hearted products, once all their rows came from the store. */
    private MageNative_Wishlist open(int... products) {
        for (int p : products) {
            wish.addProduct(gid("Product", p));
        }
        // The expected row count is the number of wishlist preference entries minus one. This
        // assumes exactly one entry, the "items" count, is not a product; two products give three
        // entries and two rows.
        return shown(Robolectric.buildActivity(MageNative_Wishlist.class).setup().get(), wish.pref.getAll().size() - 1);
    }

    private static MageNative_Wishlist shown(MageNative_Wishlist list, int rows) {
        // Counts attached child views, so every expected row must fit on screen.
        waitFor(() -> list.recyclerView.getChildCount() == rows);
        return list;
    }

    /**
     * Throws AssertionError when no visible row has that product name.
     */
    private static MageNative_Wishlist_ViewHolder row(MageNative_Wishlist list, String name) {
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            MageNative_Wishlist_ViewHolder h = (MageNative_Wishlist_ViewHolder) list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(i));
            if (h.productName1.getText().toString().equals(name)) {
                return h;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted before the test checks the result.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hearts the product on its page, as a logged-in customer. */
    private void heart(int product) {
        Intent page = new Intent(app, MageNative_ProductView.class).putExtra("product_id", gid("Product", product));
        MageNative_ProductView view = Robolectric.buildActivity(MageNative_ProductView.class, page).setup().get();
        View icon = view.findViewById(R.id.wish_icon);
        // The heart is awaited as enabled before the tap, so the tap is not made before the page
        // is ready.
        waitFor(icon::isEnabled);
        icon.performClick();
    }

    @Test
    public void heartedProductsAreListedAndAOneVariantProductMovesStraightToTheCart() {
        new MageNative_SessionManagement(app).saveaccesstoken("token");
        heart(7004);
        heart(7003);
        MageNative_Wishlist list = open();
        // "2 items" counts both hearted products.
        assertEquals("2 items", list.item_Count.getText().toString());
        assertEquals("2 items", list.item_Count.getText().toString());
        MageNative_Wishlist_ViewHolder beanie = row(list, "Wool Beanie");
        assertTrue(beanie.productspecailPrice1.getText().toString().contains("19"));
        assertTrue(row(list, "Denim Jacket").productspecailPrice1.getText().toString().contains("89"));

        // With 2 already in the cart, moving the beanie makes its quantity "3" and the cart count
        // 3.
        cart.saveCart(gid("ProductVariant", 8011), 2); // two beanies are in the cart already
        beanie.move_to_cart.performClick();
        waitFor(() -> cart.pref.getString(gid("ProductVariant", 8011), "").equals("3"));
        assertEquals("3", cart.pref.getString("cartcount", ""));
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7004)));
        // Moving a row restarts the wishlist, and the relaunched screen has only the jacket left.
        Intent again = nextStarted(list);
        assertEquals("MageNative_Wishlist", screen(again));
        MageNative_Wishlist relaunched = shown(Robolectric.buildActivity(MageNative_Wishlist.class, again).setup().get(), 1);
        row(relaunched, "Denim Jacket");
    }

    @Test
    public void twoRowsMovedToTheCartOneAfterTheOtherBothLeaveTheWishlist() {
        MageNative_Wishlist list = open(7004, 7009);
        row(list, "Wool Beanie").move_to_cart.performClick();
        // Both taps come before either answer; the check is that both variants reach the cart and
        // both products leave the wishlist.
        row(list, "Sunglasses").move_to_cart.performClick();   // before the store answered the first
        waitFor(() -> cart.pref.contains(gid("ProductVariant", 8011)) && cart.pref.contains(gid("ProductVariant", 8025)));
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7004)));
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7009)));
    }

    /** Options of the popup: the card of value j of option i. */
    private static void choose(LinearLayout options, int i, int j) {
        // Option row i of the popup, card j within that row.
        ViewGroup pallet = (ViewGroup) options.getChildAt(i).findViewById(R.id.pallet);
        pallet.getChildAt(j).findViewById(R.id.txt1).performClick();
    }

    @Test
    public void aProductWithVariantsMovesToTheCartThroughTheOptionChoice() {
        MageNative_Wishlist list = open(7002);
        row(list, "Canvas Sneakers").move_to_cart.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        LinearLayout options = (LinearLayout) popup.findViewById(R.id.options_list);
        // The popup's option rows arrive from the store, so the test waits for both.
        waitFor(() -> options.getChildCount() == 2);
        TextView chosen = (TextView) popup.findViewById(R.id.choose_opt);
        Button add = (Button) popup.findViewById(R.id.add_item);

        choose(options, 0, 1); // White
        // White with size 40 has no variant: the label says "Wrong Variant" and the add button is
        // hidden.
        choose(options, 1, 0); // 40: no such sneaker
        assertEquals("Wrong Variant", chosen.getText().toString());
        assertEquals(View.GONE, add.getVisibility());
        // Black with 40 is a real variant, 8005, so the button comes back.
        choose(options, 0, 0); // Black
        assertEquals("Variant available : Black / 40", chosen.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        waitFor(() -> cart.pref.contains(gid("ProductVariant", 8005)));
        // Added with quantity 1, then the product leaves the wishlist and the wishlist screen
        // restarts.
        assertEquals("1", cart.pref.getString(gid("ProductVariant", 8005), ""));
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7002)));
        assertEquals("MageNative_Wishlist", screen(nextStarted(list)));
    }

    @Test
    public void aSoldOutProductStaysInTheWishlistAndTheStoreSaysWhy() {
        MageNative_Wishlist list = open(7013);
        row(list, "Bamboo Cutting Board").move_to_cart.performClick();
        // The store's sold-out message is shown; the cart stays unset and the product stays
        // hearted.
        waitFor(() -> "Bamboo Cutting Board is sold out".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cart.isCartSet());
        assertTrue(wish.isProductAlreadyPresent(gid("Product", 7013)));
    }

    @Test
    public void removingAProductKeepsTheOthers() {
        MageNative_Wishlist list = open(7006, 7009);
        // A product whose only variant is "Default Title" shows an empty variant text.
        assertEquals("", row(list, "Sunglasses").variant.getText().toString()); // its one variant is "Default Title"
        row(list, "Straw Hat").delete_item.performClick();
        yes();
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7006)));
        assertTrue(wish.isProductAlreadyPresent(gid("Product", 7009)));
        // The "items" entry keeps the count of hearted products, here "1" after the removal.
        assertEquals("1", wish.pref.getString("items", ""));
        Intent again = nextStarted(list);
        // The toast is the product name upper-cased, followed by the removedwishlist text.
        assertEquals("STRAW HAT " + app.getString(R.string.removedwishlist), ShadowToast.getTextOfLatestToast());
        MageNative_Wishlist relaunched = shown(Robolectric.buildActivity(MageNative_Wishlist.class, again).setup().get(), 1);
        row(relaunched, "Sunglasses");
    }

    @Test
    public void anEmptyWishlistOffersToContinueShopping() {
        // With nothing hearted the wishlist hands over to the empty screen, whose button leads to
        // the home page.
        MageNative_Wishlist list = Robolectric.buildActivity(MageNative_Wishlist.class).setup().get();
        Intent next = nextStarted(list);
        assertEquals("MageNative_Wishlist_Empty", screen(next));
        MageNative_Wishlist_Empty empty = Robolectric.buildActivity(MageNative_Wishlist_Empty.class, next).setup().get();
        empty.findViewById(R.id.continueshop_emptywish).performClick();
        assertEquals("MageNative_Home_Page", screen(nextStarted(empty)));
    }

    @Test
    public void theDrawerOpensTheWishlistAndLogoutClearsIt() {
        MageNative_SessionManagement login = new MageNative_SessionManagement(app);
        login.saveaccesstoken("token");
        // Logout needs a logged-in customer with a token and saved details.
        login.saveUserDetails("customer@galtania.example", "galtania123");
        wish.addProduct(gid("Product", 7004));
        MageNative_Wishlist_Empty screen = Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
        // The empty screen's drawer holds the wishlist entry, which starts the wishlist screen.
        screen.findViewById(R.id.wishlist).performClick();
        assertEquals("MageNative_Wishlist", screen(nextStarted(screen)));

        screen.findViewById(R.id.MageNative_LogOUt).performClick();
        // Confirming the logout clears the hearted products and leads to the login screen.
        yes();
        assertFalse(wish.isProductAlreadyPresent(gid("Product", 7004)));
        assertEquals("MageNative_Login", screen(nextStarted(screen)));
    }
}
