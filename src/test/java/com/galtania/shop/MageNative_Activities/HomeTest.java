/*
 * Robolectric tests of the home page against the demo store. The before-each method saves the demo
 * store type; home() builds the activity and waits until the collections block is visible and all
 * three product rows have laid-out cards; card() then finds one card by the name it shows. The
 * tests check banner and row counts, prices, the see-all and product links, that destroying the
 * activity cancels the banner timer, that the wishlist heart needs a login, and where each banner
 * type leads.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.shop.MageNative_ProductActivities.MageNative_Home_Product_Listing_Adapter;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.TimerTask;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** What the splash leaves behind for a paid build whose licence was accepted. */
    @Before
    public void launched() {
        MageNative_Storetype_Session storetype = new MageNative_Storetype_Session(RuntimeEnvironment.getApplication());
        storetype.editor.putString("storetype", "demo").commit();
    }

    static String gid(String type, int id) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + id).getBytes());
    }

    private static MageNative_Home_Page home() {
        MageNative_Home_Page home = Robolectric.buildActivity(MageNative_Home_Page.class).setup().get();
        // setup runs create, start and resume; the data arrives asynchronously, hence the wait.
        waitFor(() -> home.collections_main.getVisibility() == View.VISIBLE
                && filled(home, R.id.new_arrival) && filled(home, R.id.new_arranged) && filled(home, R.id.few_new));
        return home;
    }

    private static boolean filled(MageNative_Home_Page home, int row) {
        // getChildCount counts laid-out cards, not adapter items, so this waits for the rows to be
        // drawn, not only for the data to arrive.
        return ((RecyclerView) home.findViewById(row)).getChildCount() > 0;
    }

    /** The laid-out card of a row showing the named product. */
    private static View card(MageNative_Home_Page home, int row, String name) {
        // Only laid-out cards are searched, so a product scrolled out of view fails with the
        // AssertionError.
        RecyclerView rv = home.findViewById(row);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            if (((TextView) card.findViewById(R.id.MageNative_productName1)).getText().toString().equals(name)) {
                return card;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheBannersAndTheStoresCollectionRows() {
        MageNative_Home_Page home = home();

        // Three banners in the main pager and one in each of the other two.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.MageNative_pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.MageNative_pager2)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.MageNative_pager3)).getAdapter().getCount());
        assertEquals("New Arrivals", text(home.getWindow().getDecorView(), R.id.new_arrival_title));
        assertEquals("Summer Essentials", text(home.getWindow().getDecorView(), R.id.new_arranged_title));
        assertEquals("Home & Kitchen", text(home.getWindow().getDecorView(), R.id.few_new_title));
        RecyclerView row = home.findViewById(R.id.new_arrival);
        assertEquals(5, row.getAdapter().getItemCount());
        // The third row holds four products, one fewer than the first.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.few_new)).getAdapter().getItemCount());

        View shirt = card(home, R.id.new_arrival, "Linen Shirt");
        // With no compare price, the shirt's price goes in the special-price field and the regular
        // price view is hidden; the sneakers show 59.00 there and their 69.00 compare price
        // visibly.
        assertEquals("$39.00", text(shirt, R.id.MageNative_productspecailPrice1));
        assertEquals(View.GONE, shirt.findViewById(R.id.MageNative_productPrice1).getVisibility());
        MageNative_Subcat_data_model model = ((MageNative_Home_Product_Listing_Adapter) row.getAdapter()).arrayList
                .get(row.getChildAdapterPosition(shirt));
        assertEquals("https://galtania.myshopify.com/images/linen-shirt-white.png", model.getProduct_image());
        View sneakers = card(home, R.id.new_arrival, "Canvas Sneakers");
        assertEquals("$59.00", text(sneakers, R.id.MageNative_productspecailPrice1));
        assertEquals("$69.00", text(sneakers, R.id.MageNative_productPrice1));
        assertEquals(View.VISIBLE, sneakers.findViewById(R.id.MageNative_productPrice1).getVisibility());

        home.findViewById(R.id.new_arranged_see_all).performClick();
        Intent seeAll = nextStarted(home);
        assertEquals("MageNative_Product_Listing", screen(seeAll));
        // The second row's see-all passes that collection's encoded id, here collection 402.
        assertEquals(gid("Collection", 402), seeAll.getStringExtra("ID"));

        shirt.findViewById(R.id.MageNative_productImage1).performClick();
        Intent product = nextStarted(home);
        assertEquals("MageNative_ProductView", screen(product));
        assertEquals(gid("Product", 7001), product.getStringExtra("product_id"));

        // the shirt's card, reused for the sneakers, shows their compare price again
        ((MageNative_Home_Product_Listing_Adapter) row.getAdapter()).onBindViewHolder(
                (MageNative_Subcat_ViewHolder) row.getChildViewHolder(shirt), row.getChildAdapterPosition(sneakers));
        assertEquals(View.VISIBLE, shirt.findViewById(R.id.MageNative_productPrice1).getVisibility());
    }

    @Test
    public void closingTheHomeScreenStopsTheBannerTimer() {
        ActivityController<MageNative_Home_Page> controller = Robolectric.buildActivity(MageNative_Home_Page.class).setup();
        MageNative_Home_Page home = controller.get();
        // The timer is created asynchronously, so the test waits for it before closing the
        // activity.
        waitFor(() -> home.timer != null);
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this proves that destroying the activity cancelled it.
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void theHeartNeedsALoginAndThenTogglesTheWishlist() {
        MageNative_Home_Page home = home();
        ImageView heart = card(home, R.id.new_arrival, "Linen Shirt").findViewById(R.id.MageNative_wishlist1);
        MageNative_Wishlist_Session wishlist = new MageNative_Wishlist_Session(home);

        // Without an access token, the click only shows the login toast and saves nothing.
        heart.performClick();
        assertEquals(home.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
        assertFalse(wishlist.isProductAlreadyPresent(gid("Product", 7001)));

        // Saving a token is all the test does to log in.
        new MageNative_SessionManagement(home).saveaccesstoken("token");
        heart.performClick();
        assertTrue(wishlist.isProductAlreadyPresent(gid("Product", 7001)));
        // The heart swaps to the filled drawable, and the toast leads with the title in capitals.
        assertEquals(R.drawable.wishred, Shadows.shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("LINEN SHIRT " + home.getString(R.string.addedtowish), ShadowToast.getTextOfLatestToast());
        // A second click removes the product and restores the outline drawable.
        heart.performClick();
        assertFalse(wishlist.isProductAlreadyPresent(gid("Product", 7001)));
        assertEquals(R.drawable.wish, Shadows.shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void collectionProductAndWebBannersOpenTheirScreens() {
        MageNative_Home_Page home = home();
        ViewPager pager = home.findViewById(R.id.MageNative_pager);
        // Each row holds the screen a banner opens, the extra key and its expected value, for
        // banners 0 to 2 in order.
        String[][] expected = {
                {"MageNative_Product_Listing", "ID", gid("Collection", 401)},
                {"MageNative_ProductView", "product_id", gid("Product", 7003)},
                {"MageNative_Web_View", "link", "https://galtania.myshopify.com/pages/about-us"}};
        for (int i = 0; i < expected.length; i++) {
            // Without smooth scrolling, the page becomes current at once, so its fragment can be
            // looked up straight away.
            pager.setCurrentItem(i, false);
            Fragment banner = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            banner.getView().findViewById(R.id.MageNative_bannerimage).performClick();
            Intent next = nextStarted(home);
            assertEquals(expected[i][0], screen(next));
            assertEquals(expected[i][2], next.getStringExtra(expected[i][1]));
        }
    }
}
