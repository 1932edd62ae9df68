/*
 * Shows the signed-in customer's past orders in a one-column list. onCreate sends an analytics
 * screen view, inflates the order layout into the navigation frame, sets up the RecyclerView and
 * then calls customerorderlist. That method builds a Storefront GraphQL query keyed by the session
 * access token and enqueues it. The response either replaces this screen with the empty-order
 * screen, or turns each order edge into a MageNative_Order_List_Model appended to the shared
 * orders list, which is bound to an adapter on the UI thread. A non-cancelable loader covers the
 * request, and each branch of both callbacks dismisses it.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MageNative_OrderListing extends MageNative_NavigationActivity {
    RecyclerView order_list_recycler;

    TextView order_id;

    TextView order_date;

    TextView order_quantity;

    TextView order_price;

    ImageView cross;

    Button continueshopping;

    TextView orderheading;

    MageNative_OrderList_RecyclerView_Adapter adapter;

    MageNative_Loader cedNewLoader;

    GridLayoutManager layoutManager;

    MageNative_FontSetting mageNative_fontSetting;
    /**
     * Running 1-based position of the last order added. It is not reset inside customerorderlist,
     * so numbering would continue from the old value if the method ran again.
     */
    int orderIndex =0;
    /**
     * Two-digit label for orderIndex built in the response loop, for example 3 becomes "03" and 12
     * stays "12".
     */
    String count="";
    final Context context=this;
    /**
     * Filled inside the response callback and then handed to the adapter from a runOnUiThread
     * block, so the adapter sees the complete list.
     */
    final ArrayList<MageNative_Order_List_Model> orders = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cedNewLoader=new MageNative_Loader(this);
        // The order layout is attached to this frame below, so the frame must be found before
        // inflating.
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);

        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker=application.getDefaultTracker();
        mTracker.setScreenName("OrderListing Page");
        // Reports one screen view under the name set just above each time the activity is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // attachToRoot is true, so the inflated views become children of content and can be found
        // through it right after.
        getLayoutInflater().inflate(R.layout.magenative_order_list, content, true);

        order_id = (TextView) content.findViewById(R.id.order_id);
        order_date = (TextView) content.findViewById(R.id.order_date);
        order_quantity = (TextView) content.findViewById(R.id.quantity);
        orderheading = (TextView) content.findViewById(R.id.orderheading);


        // The list is looked up through the activity rather than content; this works because the
        // layout is already attached to the window's view tree.
        order_list_recycler = (RecyclerView) findViewById(R.id.orderlist);
        // A span count of 1 puts one order per row.
        layoutManager = new GridLayoutManager(this, 1);
        // Auto-measure lets the RecyclerView size itself to its rows when its layout uses
        // wrap_content.
        layoutManager.setAutoMeasureEnabled(true);
        order_list_recycler.setLayoutManager(layoutManager);


        mageNative_fontSetting=new MageNative_FontSetting();
        mageNative_fontSetting.setFontforTextviews(orderheading,"Roboto-Bold.ttf",this);

        // The request starts only after the views and layout manager exist, because the success
        // callback sets the adapter on order_list_recycler.
        customerorderlist();
    }

    /**
     * Fetches the customer's orders and fills the list. The loader is shown first and dismissed by
     * whichever callback ends the request.
     */
    private void customerorderlist() {

        cedNewLoader.show();
        // Not cancelable, so the user cannot dismiss the loader while the query is still pending.
        cedNewLoader.setCancelable(false);
        GraphClient graphClient= new MageNative_Create_Graphclient(MageNative_OrderListing.this).getGraphClient();

        // The session supplies the customer access token that the customer field of the query
        // requires.
        final MageNative_SessionManagement mageNative_sessionManagement=new MageNative_SessionManagement(this);

                // Customer's first 50 orders, each with up to 10 line items
                Storefront.QueryRootQuery query = Storefront.query(new Storefront.QueryRootQueryDefinition() {
                    @Override
                    public void define(Storefront.QueryRootQuery querydef) {


                        querydef.customer(mageNative_sessionManagement.getaccesstoken(),new Storefront.CustomerQueryDefinition() {
                            @Override
                            public void define(Storefront.CustomerQuery queryfetch) {
                                queryfetch.orders(
                                        new Storefront.CustomerQuery.OrdersArgumentsDefinition(){
                                            @Override
                                            public void define(Storefront.CustomerQuery.OrdersArguments ordersArgs) {
                                                // Only the first 50 orders are requested and no
                                                // further page is fetched, so a customer with more
                                                // orders sees just these 50.
                                                ordersArgs.first(50);
                                            }
                                        },


                                        new Storefront.OrderConnectionQueryDefinition() {
                                            @Override
                                            public void define(Storefront.OrderConnectionQuery orderConnection) {
                                                orderConnection.edges(new Storefront.OrderEdgeQueryDefinition() {
                                                    @Override
                                                    public void define(Storefront.OrderEdgeQuery orderEdge) {

                                                        orderEdge.node(new Storefront.OrderQueryDefinition() {
                                                            @Override
                                                            public void define(Storefront.OrderQuery order) {
                                                                // Order number, total price and processing date feed
                                                                // the model below. The list passes
                                                                // MageNative_MainActivity.currencycode rather than
                                                                // the currencyCode fetched here.
                                                                order.orderNumber().currencyCode().totalPrice().processedAt().lineItems(new Storefront.OrderQuery.LineItemsArgumentsDefinition() {
                                                                    @Override
                                                                    public void define(Storefront.OrderQuery.LineItemsArguments lineItemsArgs) {
                                                                        // At most 10 line items per order are returned. The
                                                                        // quantity column is the count of these edges, so an
                                                                        // order with 12 line items shows "10".
                                                                        lineItemsArgs.first(10);
                                                                    }
                                                                }, new Storefront.OrderLineItemConnectionQueryDefinition() {
                                                                    @Override
                                                                    public void define(Storefront.OrderLineItemConnectionQuery lineConnection) {
                                                                        lineConnection.edges(new Storefront.OrderLineItemEdgeQueryDefinition() {
                                                                            @Override
                                                                            public void define(Storefront.OrderLineItemEdgeQuery lineEdge) {

                                                                                lineEdge.node(new Storefront.OrderLineItemQueryDefinition() {
                                                                                    @Override
                                                                                    public void define(Storefront.OrderLineItemQuery line) {

                                                                                        line.quantity().title();


                                                                                    }
                                                                                });

                                                                            }
                                                                        });

                                                                    }
                                                                });

                                                            }
                                                        });

                                                    }
                                                });

                                            }
                                        });

                            }
                        });



                    }
                });

        QueryGraphCall call = graphClient.queryGraph(query);

        // The query runs asynchronously. All view changes in the callbacks go through
        // runOnUiThread, except the early dismiss in the error branch.
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {

                // An expired or unknown access token gives no customer: the loader goes and the
                // list stays empty.
                if (response.hasErrors() || response.data().getCustomer() == null) {
                    cedNewLoader.dismiss();
                    return;
                }
                // getOrders() is read without a null check, because the query always requests the
                // orders connection for a customer.
                final List<Storefront.OrderEdge> edges=response.data().getCustomer().getOrders().getEdges();

                Iterator<Storefront.OrderEdge> iterator = edges.iterator();
                // Logs how many order edges came back, from 0 up to the limit of 50.
                Log.i("no never", "" + edges.size());

                // No orders: the empty-order screen replaces this one. finish() removes the
                // listing from the back stack so Back does not return to a blank list.
                if(edges.size() == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cedNewLoader.dismiss();
                            Intent emptyorder = new Intent(MageNative_OrderListing.this, MageNative_Emptyorder.class);
                            // NEW_TASK together with CLEAR_TOP means that, if the empty-order
                            // activity is already in the task, the activities above it are cleared
                            // rather than stacked again.
                            emptyorder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(emptyorder);
                            // Slides the new screen in from the right while this one slides out to
                            // the left.
                            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                            finish();
                        }
                    });
                    Log.i("9044", "" + edges.size());
                }else
                    {
                        Log.i("9044", "" + edges.size());




                        // Each edge becomes one row, in the order the server returned them.
                        while (iterator.hasNext()) {

                            Storefront.OrderEdge orderEdge = iterator.next();
                            Log.i("Responsedata_num", "" + orderEdge.getNode().getOrderNumber());//number
                            Log.i("Responsedata_code", "" + orderEdge.getNode().getCurrencyCode());//currencycode
                            Log.i("Responsedata_tprice", "" + orderEdge.getNode().getTotalPrice());//totalprice
                            Log.i("Responsedata_id", "" + orderEdge.getNode().getId());

                            Log.i("no of orders", "" + orderIndex);
                            Log.i("no_of_order", "" + orderEdge.getNode().getLineItems().getEdges().size());

                                    // The index is incremented before formatting, so the first
                                    // order is labelled "01" rather than "00".
                                    orderIndex = orderIndex + 1;
                                // Values below 10 get a leading zero so that labels up to 99 are
                                // two characters wide.
                                if(orderIndex<10)
                                {
                                     count = ("0"+orderIndex);
                                }
                                else
                                {
                                     count = String.valueOf(orderIndex);
                                }
                            // The model receives the fixed type "type", the order number, the date
                            // part of processedAt, the line-item count as a string, the total
                            // price, the app-wide currency code, the fixed text "hello2" and the
                            // padded index. For example, the second order with 3 line items gets
                            // "3" and "02".
                            orders.add(new MageNative_Order_List_Model("type",orderEdge.getNode().getOrderNumber().toString(),orderEdge.getNode().getProcessedAt().toLocalDate().toString(),""+orderEdge.getNode().getLineItems().getEdges().size(),orderEdge.getNode().getTotalPrice().toString(),MageNative_MainActivity.currencycode,"hello2",count));


                        }
                        Log.i("Total no of orders", "" + orderIndex);


                        // The adapter is built once, after the loop, so it receives the whole
                        // orders list.
                        runOnUiThread(new Runnable() {
                            public void run() {


                                  adapter= new MageNative_OrderList_RecyclerView_Adapter(MageNative_OrderListing.this,orders);

                                  order_list_recycler.setAdapter(adapter);
                                  // The adapter was just attached with its full data, and this
                                  // call redraws the list from that data.
                                  adapter.notifyDataSetChanged();
                                  cedNewLoader.dismiss();



                            }
                        });

                    }

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        cedNewLoader.dismiss();
                        Toast.makeText(MageNative_OrderListing.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }



}
