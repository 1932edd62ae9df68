/*
 * Shows the line items of one customer order whose identifier arrives as the "order_id" intent
 * extra. onCreate inflates the order layout into the navigation frame, reports a screen view,
 * shows the identifier as the title and starts customerorderlist, which queries the storefront
 * with the session access token. The query callback turns each line item that has a variant into a
 * MageNative_OrderView_List_Model in the shared lineItems list, then hands that list to the
 * adapter on the main thread. On failure the user either sees a toast, when online, or is sent to
 * the error page.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * No setContentView is called here, so the frame container looked up in onCreate must already
 * exist once super.onCreate has run.
 */
public class MageNative_OrderView extends MageNative_NavigationActivity {
    RecyclerView orderview_list_recycler;
    GridLayoutManager layoutManager;
    MageNative_OrderViewList_RecyclerView_Adapter adapter;
    MageNative_Loader loader;
    TextView product_name, product_status, product_price, order_title;
    TextView currency, product_old_price;
    TextView order_countview;
    /**
     * Collects one model per displayed line item across all returned orders; the query callback
     * fills it and only then passes it to the adapter, and nothing here empties it.
     */
    final ArrayList<MageNative_OrderView_List_Model> lineItems = new ArrayList<MageNative_OrderView_List_Model>();
    /**
     * Holds the line item count of the order being looped over; each order overwrites it.
     */
    int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated list layout becomes a child of the frame container, and the product views
        // below are searched within it.
        final ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_orderview_list, viewGroup, true);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        // A screen view hit is sent on each creation of the activity, including recreation after a
        // configuration change.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("OrderView Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        loader = new MageNative_Loader(this);
        product_name = viewGroup.findViewById(R.id.product_name_orderview);
        product_status = viewGroup.findViewById(R.id.order_status);
        currency = viewGroup.findViewById(R.id.currency);
        product_price = viewGroup.findViewById(R.id.product_view_price);


        order_title = findViewById(R.id.order_title);
        order_countview = viewGroup.findViewById(R.id.order_countview);
        orderview_list_recycler = findViewById(R.id.orderviewlist);
        // A grid with a span count of 1 lays the line items out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setAutoMeasureEnabled(true);
        orderview_list_recycler.setLayoutManager(layoutManager);
        // Expects the launching intent to carry extras with an "order_id" string; the same value
        // later filters the orders query.
        order_title.setText(getIntent().getExtras().getString("order_id"));

        customerorderlist();

    }


    /**
     * Fetches the order and fills the list asynchronously; the loader is shown here and dismissed
     * on every path out of the callback except the offline jump to the error page.
     */
    private void customerorderlist() {
        loader.show();
        // A fresh GraphClient is built for each call from this activity.
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_OrderView.this).getGraphClient();
        MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(this);


        // The order identifier is the orders search text, and up to 50 matching orders with up to
        // 50 line items each are requested, so items beyond those limits never reach the list.
        // Each line asks for quantity, title and variant title, image, price and product handle.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .customer(sessionManagement.getaccesstoken(), customer -> customer
                        .orders(args -> args
                                        .query(getIntent().getExtras().getString("order_id"))
                                        .first(50),
                                connection -> connection
                                        .edges(edge ->
                                                edge.node(node -> node
                                                        .orderNumber()
                                                        .currencyCode()
                                                        .totalPrice()
                                                        .lineItems(arg -> arg.first(50), lineConnection -> lineConnection
                                                                .edges(lineEdge -> lineEdge.node(line -> line
                                                                        .quantity()
                                                                        .title()
                                                                        .variant(variant -> variant
                                                                                .title()
                                                                                .image(image -> image.src())
                                                                                .price()
                                                                                .title()
                                                                                .product(product -> product.handle())
                                                                        )))))


                                        ))));
        // Callbacks arrive off the main thread, which is why the view changes below are posted
        // with runOnUiThread.
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
             public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // An expired or unknown access token gives no customer: the loader goes and the
                // list stays empty.
                if (response.hasErrors() || response.data().getCustomer() == null) {
                    loader.dismiss();
                    return;
                }
                List<Storefront.OrderEdge> edges = response.data().getCustomer().getOrders().getEdges();
                for (Storefront.OrderEdge orderEdge : edges) {
                    count = orderEdge.getNode().getLineItems().getEdges().size();
                    // Indexes run from 0 to count minus 1, so an order with no line items adds
                    // nothing.
                    for (int i = 0; i < count; i++) {
                        // A line whose variant was since deleted has no price or product to show.
                        if (orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant() == null) {
                            continue;
                        }
                        Log.i("ResponseData_getid", orderEdge.getNode().getId().toString());
                        Log.i("ResponseData_gettitle", orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getTitle().toString());
                        Log.i("ResponseData_getity", orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getQuantity().toString());
                        Log.i("ResponseData_getTprice", orderEdge.getNode().getTotalPrice().toString());
                        Log.i("ResponseData_Tprice00", orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant().getPrice().toString());
                        Log.i("ResponseData_Tprice12", orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant().getProduct().getHandle());
                        Log.i("ResponseData_getcurcode", orderEdge.getNode().getCurrencyCode().toString());
                        Log.i("ResponseData_getordrnum", orderEdge.getNode().getOrderNumber().toString());
                        Log.i("90449232323", i + "");

                        // Quantity goes through intValue before widening to float, so the product
                        // below is float arithmetic.
                        float quantity = orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getQuantity().intValue();
                        float price = Float.parseFloat(orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant().getPrice().toString());
                        // Worked example: a price string 12.50 and quantity 3 give 3.0 times 12.5,
                        // total 37.5, and the price text built below reads "12.50 X 3 = 37.5".
                        float total = quantity * price;
                        // Model arguments in order: line title, the static currency code from
                        // MageNative_MainActivity rather than the order's own currency code, the
                        // price text, an empty string, the quantity as text and the product
                        // handle.
                        lineItems.add(new MageNative_OrderView_List_Model(orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getTitle().toString(),
                                MageNative_MainActivity.currencycode, orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant().getPrice().toString()
                                + " X "
                                + orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getQuantity().toString() + " = " + total,
                                "",
                                orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getQuantity().toString(),
                                orderEdge.getNode().getLineItems().getEdges().get(i).getNode().getVariant().getProduct().getHandle() + ""));


                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // lineItems is filled on the callback thread before this runs, so the
                        // adapter sees every collected line item.
                        adapter = new MageNative_OrderViewList_RecyclerView_Adapter(MageNative_OrderView.this, lineItems);
                        orderview_list_recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        loader.dismiss();
                    }

                });

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_OrderView.this);
                // When a connection is present, the user stays on this page and is told of the
                // failure.
                if (cedConnectionDetector.isConnectingToInternet()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismiss();
                            // Prefixing with "" turns a null error message into the text "null"
                            // instead of passing null to the toast.
                            Toast.makeText(MageNative_OrderView.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            // Asks the activity to rebuild its options menu after the failure.
                            invalidateOptionsMenu();
                        }
                    });

                } else {

                    // Without a connection the error page opens instead; CLEAR_TASK together with
                    // NEW_TASK removes this activity and the rest of its task, so Back does not
                    // return here.
                    Intent intent = new Intent(MageNative_OrderView.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The slide animations replace the default transition for this activity start.
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);


                }
            }
        });
    }

}
