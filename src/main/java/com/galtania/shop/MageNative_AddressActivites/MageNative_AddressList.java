/*
 * Shows the signed-in customer's saved addresses in a single-column RecyclerView inside the
 * navigation activity's frame, and opens the add-address screen from a floating button. onCreate
 * starts an asynchronous Storefront query. The query's callback fills savedAddresses and posts all
 * view work, such as building the adapter, opening the empty-address screen or showing toasts, to
 * the UI thread. When the customer has no addresses, the activity hands over to the empty-address
 * screen and finishes itself. The loader shown when the fetch starts is dismissed on every
 * response and failure path.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MageNative_AddressList extends MageNative_NavigationActivity {

    final Context context = this;
    ImageView edit, delete, cross;
    TextView addressLine1, addressLine2, city, state, country, add_id;

    RecyclerView addresslist;
    Button addadres;
    FloatingActionButton addaddress;

    MageNative_AddressList_RecyclerView_Adapter adapter;
    GridLayoutManager layoutManager;



    MageNative_Loader loader;
    TextView address_count, zipcode, phone;
    /**
     * Written by the query callback and read by the adapter on the UI thread. The same final list
     * instance is handed to each adapter that is built.
     */
    final ArrayList<MageNative_Address_List_Model> savedAddresses = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before the fetch starts, because customerfetchaddresslist calls
        // loader.show() straight away.
        loader = new MageNative_Loader(MageNative_AddressList.this);
        // The fetch starts before the views below are looked up. This works because its results
        // reach the views only through runOnUiThread. That work is posted to the main thread and
        // runs after onCreate returns, by which time addresslist and the loader are set.
        customerfetchaddresslist();

        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // attachToRoot is true, so the inflated address layout becomes part of the frame
        // container, and the findViewById calls below can reach its views.
        getLayoutInflater().inflate(R.layout.magenative_addresslist, contentFrameLayout, true);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Address List Page");
        // Sends one Google Analytics screen-view hit each time the activity is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        addressLine1 = (TextView) contentFrameLayout.findViewById(R.id.addressline1);
        addressLine2 = (TextView) contentFrameLayout.findViewById(R.id.addressline2);
        city = (TextView) contentFrameLayout.findViewById(R.id.city);
        state = (TextView) contentFrameLayout.findViewById(R.id.state);
        country = (TextView) contentFrameLayout.findViewById(R.id.country);
        zipcode = (TextView) contentFrameLayout.findViewById(R.id.zipcode);
        phone = (TextView) contentFrameLayout.findViewById(R.id.phone);
        add_id = (TextView) contentFrameLayout.findViewById(R.id.add_id);

        delete = (ImageView) contentFrameLayout.findViewById(R.id.delet);
        edit = (ImageView) contentFrameLayout.findViewById(R.id.edit);



        addresslist = (RecyclerView) findViewById(R.id.addresslist);
        addaddress = (FloatingActionButton) findViewById(R.id.add_address);
        address_count = (TextView) findViewById(R.id.addresscount);

        // A span count of 1 lays the addresses out in a single column.
        layoutManager = new GridLayoutManager(MageNative_AddressList.this, 1);
        // Auto-measure lets the RecyclerView size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        addresslist.setLayoutManager(layoutManager);

        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_AddressList.this, R.anim.change_button_bg));

                final Intent i = new Intent(MageNative_AddressList.this, MageNative_Add_Address.class);
                // SINGLE_TOP reuses the add-address activity instead of stacking a second copy if
                // it is already on top.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);

            }
        });

    }

    /**
     * Loads the customer identified by the session access token and appends each returned address
     * to savedAddresses. Only the first 10 addresses are requested, with no paging, so any beyond that
     * are never shown.
     */
    private void customerfetchaddresslist() {
        loader.show();
        // A new GraphClient is built for each fetch from the helper that configures it for this
        // shop.
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_AddressList.this).getGraphClient();
        final MageNative_SessionManagement session = new MageNative_SessionManagement(MageNative_AddressList.this);
        // The query asks for the customer tied to the session access token. It requests the name,
        // address lines, city, province, country, phone and zip of each address node.
        final Storefront.QueryRootQuery query = Storefront.query(querydef -> querydef
                .customer(session.getaccesstoken(),
                        customerQuery -> customerQuery
                                .addresses(addressesArgs -> addressesArgs.first(10),
                                        connectionQuery -> connectionQuery
                                                .edges(edgeQuery -> edgeQuery
                                                        .node(addressQuery -> addressQuery
                                                                .firstName()
                                                                .lastName()
                                                                .address1()
                                                                .address2()
                                                                .city()
                                                                .province()
                                                                .country()
                                                                .phone()
                                                                .zip())))));
        QueryGraphCall call = graphClient.queryGraph(query);
        // enqueue returns at once. Exactly one of onResponse or onFailure runs later, which is why
        // both dismiss the loader.
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {

            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                if (response.hasErrors()) {
                    loader.dismiss();

                    // Error messages are joined with no separator. For example, "A" and "B" become
                    // "AB". The result is trimmed, and the toast is shown only if something is
                    // left.
                    List<com.shopify.graphql.support.Error> errorList = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iter = errorList.iterator();
                    String haserr = "";
                    while (iter.hasNext()) {
                        com.shopify.graphql.support.Error err = iter.next();
                        haserr += err.message();
                        Log.e("ERROR", "hasErrors" + err.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        // Toasts must be shown from the UI thread, so the message is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_AddressList.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                } else {
                    // A null customer, for example when the token matches no customer, is logged,
                    // the loader closes and the list stays empty.
                    if (response.data().getCustomer() != null) {

                        List<Storefront.MailingAddressEdge> mailingAddressEdge = response.data().getCustomer().getAddresses().getEdges();

                        Iterator<Storefront.MailingAddressEdge> iterator = mailingAddressEdge.iterator();
                        // An empty edge list leads to the empty-address screen rather than an
                        // empty RecyclerView.
                        if (mailingAddressEdge.size() > 0) {
                            while (iterator.hasNext()) {
                                Storefront.MailingAddressEdge edge =
                                        iterator.next();
                                Log.i("Responsedata1", "id" + edge.getNode().getId());
                                // Constructor arguments go in this order: first name, last name,
                                // address1, address2, city, province, country, zip, phone, id as a
                                // string, then the two fixed strings "type" and "type1". Note that
                                // zip comes before phone here.
                                savedAddresses.add(new MageNative_Address_List_Model(edge.getNode().getFirstName(), edge.getNode().getLastName(), edge.getNode().getAddress1(), edge.getNode().getAddress2(), edge.getNode().getCity(), edge.getNode().getProvince(), edge.getNode().getCountry(), edge.getNode().getZip(), edge.getNode().getPhone(), edge.getNode().getId().toString(), "type", "type1"));
                            }
                        } else {
                            // No saved addresses: switch to the empty-address screen
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loader.dismiss();
                                    Intent noaddress = new Intent(MageNative_AddressList.this, MageNative_Emptyaddress.class);
                                    // CLEAR_TOP together with NEW_TASK, followed by finish(),
                                    // keeps this list screen from staying behind the empty-address
                                    // screen.
                                    noaddress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(noaddress);
                                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                    finish();
                                }
                            });
                        }


                        // The adapter is built and attached on the main thread because
                        // RecyclerView may only be touched there. savedAddresses is only ever appended
                        // to, so a repeated fetch would add to the entries already held.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                {
                                    // A fresh adapter is created and attached on every successful
                                    // response, over whatever savedAddresses holds at that moment.
                                    adapter = new MageNative_AddressList_RecyclerView_Adapter(MageNative_AddressList.this, savedAddresses);
                                    addresslist.setAdapter(adapter);
                                    // Asks the list to redraw from the adapter's current data once
                                    // the adapter is attached.
                                    adapter.notifyDataSetChanged();
                                    loader.dismiss();
                                }


                            }
                        });

                    } else {
                        // Reached when the response has no errors but no customer either. Only the
                        // log and the loader dismissal happen, so the user sees the empty layout
                        // with no message.
                        Log.i("Addresslist", "No Address" + response.data().getCustomer());
                        loader.dismiss();
                    }
                }
            }


            @Override
            public void onFailure(@NonNull GraphError error) {
                // A network failure closes the loader and asks the user to try again.
                Log.e("ERROR", "Network Failure", error);
                loader.dismiss();
                // R.string.retry is shown as a short toast on the UI thread. The fetch is not
                // started again automatically.
                runOnUiThread(() -> Toast.makeText(MageNative_AddressList.this, R.string.retry, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
