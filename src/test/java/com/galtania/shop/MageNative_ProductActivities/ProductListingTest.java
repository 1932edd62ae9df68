/*
 * Drives the product grid and an "All Products" category tab against the store, checking first
 * pages, paging on scroll, sort choices and a next page that fails and is asked for again. Each
 * test builds an activity under Robolectric, then uses ShopTest.waitFor to run the main looper
 * until the adapter's rows or the loader dialog reach the expected state. Titles are read from the
 * adapter's backing arrayList, not from bound views. The two failure checks switch the shared
 * store-type preferences to a store with a wrong key for one request, then switch them back so the
 * retry reaches the demo store.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_Categories;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_RecyclerView_Adapter;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_data_model;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductListingTest {

    /** What the splash leaves behind: store type, cursor cache, currency of the shop's "${{amount}}". */
    @Before
    public void launched() {
        // The listing formats prices with this static code, which is why the first test expects
        // "$59.00" and not a bare number.
        MageNative_MainActivity.currencycode = "$";
        // A new map for each test, so nothing an earlier test left in the static field is carried
        // over.
        MageNative_MainActivity.cursor = new HashMap<>();
        // commit() writes the preference at once, so it is in place before any activity built
        // afterwards reads the store type.
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "demo").commit();
    }

    /**
     * The collection number becomes a base64 global id passed as "ID". The method returns once at
     * least five rows, the first page in these tests, are in the adapter and the loader is
     * dismissed.
     */
    private static MageNative_Product_Listing grid(int collection) {
        MageNative_Product_Listing grid = Robolectric.buildActivity(MageNative_Product_Listing.class,
                new Intent().putExtra("ID", ProductViewTest.gid("Collection", collection))).setup().get();
        waitFor(() -> titles(grid).size() >= 5);
        // Waiting for the loader as well means a following scroll starts from an idle screen
        // rather than while the first load is still running.
        waitFor(() -> !grid.loader.isShowing());
        return grid;
    }

    private static RecyclerView list(MageNative_Product_Listing grid) {
        return grid.findViewById(R.id.banner_recycler_view);
    }

    /**
     * Returns an empty list while no adapter is set, so waitFor can poll before the first page
     * arrives. Rows outside the screen count too.
     */
    private static List<String> titles(MageNative_Product_Listing grid) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list(grid).getAdapter();
        if (adapter != null) {
            for (MageNative_Subcat_data_model product : ((MageNative_Subcat_RecyclerView_Adapter) adapter).arrayList) {
                titles.add(product.getProduct_name());
            }
        }
        return titles;
    }

    private static void scrollToEnd(MageNative_Product_Listing grid) {
        // Scrolling to the last row is what makes the listing ask for its next page. This needs an
        // adapter, so call it only after grid() has returned.
        list(grid).scrollToPosition(list(grid).getAdapter().getItemCount() - 1);
    }

    @Test
    public void gridShowsTheFirstPageAndTheNextPagesOnScroll() {
        MageNative_Product_Listing grid = grid(405);
        assertEquals(Arrays.asList("Linen Shirt", "Canvas Sneakers", "Denim Jacket", "Wool Beanie", "Leather Tote"), titles(grid));
        // Child 1 is the second row on screen, "Canvas Sneakers". Its special price is shown as
        // the current price, and its regular price is struck through.
        TextView price = list(grid).getChildAt(1).findViewById(R.id.MageNative_productspecailPrice1);
        assertEquals("$59.00", price.getText().toString());
        TextView before = list(grid).getChildAt(1).findViewById(R.id.MageNative_productPrice1);
        assertEquals("$69.00", before.getText().toString());
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Tapping the first row's image opens the product page with that product's gid, 7001 for
        // "Linen Shirt".
        list(grid).getChildAt(0).findViewById(R.id.MageNative_productImage1).performClick();
        Intent product = nextStarted(grid);
        assertEquals("MageNative_ProductView", screen(product));
        assertEquals(ProductViewTest.gid("Product", 7001), product.getStringExtra("product_id"));

        // Paging goes 5, then 10, then 13 rows; the third page holds only three products.
        scrollToEnd(grid);
        waitFor(() -> titles(grid).size() == 10);
        assertEquals(Arrays.asList("Straw Hat", "Cotton Tee", "Swim Shorts", "Sunglasses", "Ceramic Mug"), titles(grid).subList(5, 10));
        scrollToEnd(grid);
        waitFor(() -> titles(grid).size() == 13);
        assertEquals("Bamboo Cutting Board", titles(grid).get(12));
        // A scroll past the last page ends with the loader gone and still 13 rows, so nothing more
        // is appended.
        scrollToEnd(grid);
        waitFor(() -> !grid.loader.isShowing());
        assertEquals(13, titles(grid).size());
    }

    @Test
    public void aNextPageThatFailsOnTheNetworkIsAskedForAgainOnTheNextScroll() {
        MageNative_Product_Listing grid = grid(405);
        MageNative_Storetype_Session store = new MageNative_Storetype_Session(grid);
        // the store refuses the app's key: HTTP 403
        store.editor.putString("storetype", "instantdemo").putString("edt_shop_url", "galtania.myshopify.com").putString("api_key", "wrong").commit();
        // The scroll happens while the wrong key is set, so the next-page request is refused.
        scrollToEnd(grid);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the next page is asked for
        // The key is restored as soon as the request has gone out, so only that one request sees
        // the refusal.
        store.editor.putString("storetype", "demo").commit();
        // Once paginate is true again and the loader is gone, the failed request has finished and
        // the listing takes new page requests.
        waitFor(() -> grid.paginate && !grid.loader.isShowing());
        // Going back to the top and waiting until the list can scroll down again makes the next
        // scrollToEnd a real change of position instead of a jump to where the list already is.
        list(grid).scrollToPosition(0);
        waitFor(() -> list(grid).canScrollVertically(1));
        scrollToEnd(grid);
        // Exactly 10 rows shows the retried second page was appended once.
        waitFor(() -> titles(grid).size() == 10);
    }

    /**
     * Variant for the fragment's list; unlike the grid version it expects an adapter to be set
     * already.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (MageNative_Subcat_data_model product : ((MageNative_Subcat_RecyclerView_Adapter) list.getAdapter()).arrayList) {
            titles.add(product.getProduct_name());
        }
        return titles;
    }

    @Test
    public void aCategoryTabKeepsItsRowsUntilANewSortIsShownAndPagesOnAfterAFailure() throws InterruptedException {
        MageNative_Categories categories = Robolectric.buildActivity(MageNative_Categories.class).setup().get();
        TabLayout tabs = categories.findViewById(R.id.MageNative_categorytabs);
        waitFor(() -> tabs.getTabCount() == 5);
        // Index 4 is the fifth of the five tabs waited for above.
        tabs.getTabAt(4).select();   // All Products
        ViewPager pager = categories.findViewById(R.id.MageNative_categorypager);
        // The page fragment is found by the tag a ViewPager's fragment adapter gives the page at
        // position 4: "android:switcher:", then the pager id, then the position.
        MageNative_Product_List_Fragment tab = (MageNative_Product_List_Fragment) categories.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":4");
        waitFor(() -> tab.recyclerView.getAdapter() != null && tab.recyclerView.getAdapter().getItemCount() == 5 && !tab.cedNewLoader.isShowing());

        List<String> shown = titles(tab.recyclerView);
        tab.sortby.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.MageNative_sortbylist)).performItemClick(null, 0, 0);
        // A plain sleep loop, not waitFor, so the main looper does not run. The new sort's ids
        // gather in p_id off the main thread while the rows on screen cannot change. After at most
        // 20 s the test goes on.
        long end = System.currentTimeMillis() + 20000;
        while (tab.p_id.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // With five new ids already fetched, the rows shown are still the old ones.
        assertEquals(shown, titles(tab.recyclerView));
        // After the looper runs, the first sort option puts "Bamboo Cutting Board" first.
        waitFor(() -> titles(tab.recyclerView).get(0).equals("Bamboo Cutting Board") && !tab.cedNewLoader.isShowing());

        MageNative_Storetype_Session store = new MageNative_Storetype_Session(categories);
        store.editor.putString("storetype", "instantdemo").putString("edt_shop_url", "galtania.myshopify.com").putString("api_key", "wrong").commit();
        // Position 4 is the last of the five rows, so this asks for the next page while the wrong
        // key is set.
        tab.recyclerView.scrollToPosition(4);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the next page is asked for
        store.editor.putString("storetype", "demo").commit();
        waitFor(() -> tab.paginate && !tab.cedNewLoader.isShowing());
        tab.recyclerView.scrollToPosition(0);
        waitFor(() -> tab.recyclerView.canScrollVertically(1));
        tab.recyclerView.scrollToPosition(4);
        // Ten items means the failed page was fetched again and added once.
        waitFor(() -> tab.recyclerView.getAdapter().getItemCount() == 10);
    }

    @Test
    public void eachSortChoiceReordersTheGridAsTheStoreOrdersIt() throws InterruptedException {
        MageNative_Product_Listing grid = grid(401);
        // One expected order per option index 0 to 5; the last is the unsorted order the first
        // test also sees.
        String[][] orders = {
                {"Canvas Sneakers", "Denim Jacket", "Leather Tote", "Linen Shirt", "Wool Beanie"},
                {"Wool Beanie", "Linen Shirt", "Leather Tote", "Denim Jacket", "Canvas Sneakers"},
                {"Wool Beanie", "Linen Shirt", "Canvas Sneakers", "Denim Jacket", "Leather Tote"},
                {"Leather Tote", "Denim Jacket", "Canvas Sneakers", "Linen Shirt", "Wool Beanie"},
                {"Leather Tote", "Wool Beanie", "Linen Shirt", "Canvas Sneakers", "Denim Jacket"},
                {"Linen Shirt", "Canvas Sneakers", "Denim Jacket", "Wool Beanie", "Leather Tote"}};
        for (int choice = 0; choice < orders.length; choice++) {
            grid.findViewById(R.id.sortby).performClick();
            ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.MageNative_sortbylist);
            // Kept so the wait below can tell when the listing has put in a new adapter.
            RecyclerView.Adapter before = list(grid).getAdapter();
            List<String> shown = titles(grid);
            options.performItemClick(null, choice, choice);
            // the store's answer is read off the main thread: the rows still shown stay as they are
            long end = System.currentTimeMillis() + 20000;
            while (grid.p_id.size() < 5 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Rows must still be the previous order even though five ids for the new sort are
            // already in p_id.
            assertEquals(shown, titles(grid));
            waitFor(() -> list(grid).getAdapter() != before && titles(grid).size() == 5);
            // On failure the message names the option's label from the dialog list.
            assertEquals(options.getItemAtPosition(choice).toString(), Arrays.asList(orders[choice]), titles(grid));
        }
    }
}
