/*
 * Checks the order listing and order detail screens in three situations: the store's stock
 * customer with orders 1001 and 1002, a new customer with none, and several failure cases. Queries
 * run asynchronously, so each check first waits with waitFor until the rows appear or the loading
 * dialog is dismissed. The failure cases assert only that the loader goes away, plus a toast when
 * the store host cannot be reached.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.MageNative_Customer.CustomerTest.logInStockCustomer;
import static com.galtania.shop.MageNative_Customer.CustomerTest.newCustomer;
import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Reads the TextView with the given id in the row at that child position. Only laid-out rows
     * are children, so row must be below getChildCount.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theCustomersOrdersAndAnOrdersLines() {
        logInStockCustomer();
        MageNative_OrderListing listing = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        RecyclerView orders = listing.findViewById(R.id.orderlist);
        waitFor(() -> orders.getChildCount() >= 2);
        // #1002 can gain orders from other tests' checkouts, so only the stock orders are checked
        assertEquals("1001", text(orders, 0, R.id.order_id));
        assertEquals("2024-11-05", text(orders, 0, R.id.order_date));
        assertEquals("2", text(orders, 0, R.id.quantity));
        assertEquals("1002", text(orders, 1, R.id.order_id));
        assertEquals("2025-01-18", text(orders, 1, R.id.order_date));
        // A total is digits, a dot and digits, with no currency sign.
        assertTrue(text(orders, 0, R.id.total).matches("\\d+\\.\\d+"));

        // Tapping a row's mainorderholder opens the order view with the order number in
        // "order_id".
        orders.getChildAt(1).findViewById(R.id.mainorderholder).performClick();
        Intent open = nextStarted(listing);
        assertEquals("MageNative_OrderView", screen(open));
        assertEquals("1002", open.getStringExtra("order_id"));

        MageNative_OrderView view = Robolectric.buildActivity(MageNative_OrderView.class, open).setup().get();
        RecyclerView lines = view.findViewById(R.id.orderviewlist);
        // Order 1002 has two lines of quantity 1 each, so a price text reads like "12.50 X 1 =
        // 12.50".
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals("1002", ((TextView) view.findViewById(R.id.order_title)).getText().toString());
        for (int i = 0; i < 2; i++) {
            // "<variant price> X <quantity> = <line total>"
            assertTrue(text(lines, i, R.id.product_view_price), text(lines, i, R.id.product_view_price).matches("\\d+\\.\\d+ X 1 = \\d+\\.\\d+"));
            assertTrue(text(lines, i, R.id.product_name_orderview).length() > 0);
        }
    }

    @Test
    public void noOrdersGoesToTheEmptyPage() {
        // A customer with no orders is sent to the empty-orders page, and the listing finishes.
        newCustomer();
        MageNative_OrderListing listing = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        assertEquals("MageNative_Emptyorder", screen(nextStarted(listing)));
        assertTrue(listing.isFinishing());
    }

    /**
     * Builds the detail screen straight from an intent that carries only the order number.
     */
    static MageNative_OrderView orderView(String orderId) {
        return Robolectric.buildActivity(MageNative_OrderView.class, new Intent().putExtra("order_id", orderId)).setup().get();
    }

    @Test
    public void noMatchingOrderAStaleSessionOrAFailedQueryTakeTheLoaderDown() {
        logInStockCustomer();
        // Order 9999 is not among the customer's orders, so the list stays empty once the loader
        // is dismissed.
        MageNative_OrderView none = orderView("9999");
        waitFor(() -> !none.loader.isShowing());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.orderviewlist)).getChildCount());

        // a session the store no longer knows: no customer in the answer
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).saveaccesstoken("no-such-token");
        MageNative_OrderListing listing = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        // cedNewLoader is the listing's loading dialog, and the stale session must still take it
        // down.
        waitFor(() -> !listing.cedNewLoader.isShowing());
        MageNative_OrderView stale = orderView("1002");
        waitFor(() -> !stale.loader.isShowing());

        // a store host that does not resolve: the loader goes and the failure is shown
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor
                .putString("storetype", "instantdemo").putString("edt_shop_url", "nowhere.invalid").commit();
        // Earlier toasts are cleared so that the check below sees only one raised by the failed
        // query; the ".invalid" host never resolves.
        ShadowToast.reset();
        MageNative_OrderListing failed = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        waitFor(() -> !failed.cedNewLoader.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        MageNative_OrderView failedView = orderView("1002");
        waitFor(() -> !failedView.loader.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
