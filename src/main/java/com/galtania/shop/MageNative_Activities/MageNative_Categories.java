/*
 * Builds a tabbed page of collections. After the base activity's setup, it inflates its own layout
 * into the frame container and sends one screen-view hit. It then either fills the tab lists
 * straight from the "tittles" extra or starts an asynchronous Storefront query that fills them
 * later. ids and titles are two parallel lists that the pager adapter reads by position, so
 * setTabs must run only after both hold their entries. If a failed query finds no connection, an
 * error page opens as a new task, replacing this one.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "Shop for" page: one tab per collection, each a MageNative_Product_List_Fragment of that
 * collection. The collection IDs come in the "tittles" extra when the drawer has them; otherwise
 * the shop's collections are fetched.
 */
public class MageNative_Categories extends MageNative_NavigationActivity {

    TabLayout tabs;
    ViewPager pager;
    /**
     * Encoded collection IDs, the keys of the tab fragments, and the labels shown on the tabs.
     */
    ArrayList<String> ids;
    /**
     * titles at position i labels the tab whose fragment is keyed by ids at i, so both lists must
     * keep the same length and order; getPageTitle indexes titles by the pager position.
     */
    ArrayList<String> titles;
    /**
     * Shown only while the collections query runs, and dismissed in every response and failure
     * path of that query.
     */
    MageNative_Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page's own layout is added under this container rather than replacing the whole
        // content view, so whatever the navigation base activity put on screen stays.
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_categories, contentFrameLayout, true);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        // One screen-view hit per onCreate, so an activity recreated on rotation reports again.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Categories Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        tabs = findViewById(R.id.MageNative_categorytabs);
        pager = findViewById(R.id.MageNative_categorypager);
        loader = new MageNative_Loader(this);
        ids = new ArrayList<>();
        titles = new ArrayList<>();
        // Null when the caller passed no such extra, which is the only case that falls through to
        // the network fetch.
        String[] tittles = getIntent().getStringArrayExtra("tittles");
        if (tittles != null) {
            // MageNative_Tab_Title_Adapter uses each entry both as tab label and as fragment key.
            ids.addAll(Arrays.asList(tittles));
            // Tab labels are the passed strings themselves, since no separate titles come with the
            // extra.
            titles.addAll(ids);
            setTabs();
        } else {
            fetchcollections();
        }
    }

    private void setTabs() {
        // The adapter is built with ids; the anonymous subclass takes labels from titles instead,
        // which matters when the two differ, as they do after a fetch.
        pager.setAdapter(new MageNative_Tab_Title_Adapter(getSupportFragmentManager(), ids) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after setAdapter, so the TabLayout creates one tab per adapter page and keeps the
        // selected tab and the shown page in step.
        tabs.setupWithViewPager(pager);
    }

    private void fetchcollections() {
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        // All of the shop's collections (250 is the most the Storefront returns at once), title
        // for the tab and ID for the product list.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .shop(shopQuery -> shopQuery
                        .collections(args -> args.first(250), collections -> collections
                                .edges(edges -> edges
                                        .node(node -> node
                                                .title()
                                        )
                                )
                        )
                )
        );
        // enqueue returns at once; the callbacks do their UI work through runOnUiThread, so no
        // view or list the pager reads is touched off the UI thread.
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // On GraphQL errors no tabs are built and the page stays empty; the messages are
                // joined with no separator and shown in a toast only if something is left after
                // trimming.
                if (response.hasErrors()) {
                    String hasErr = "";
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    for (com.shopify.graphql.support.Error error : errors) {
                        hasErr = hasErr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = hasErr.trim();
                    if (finalhasErr.length() != 0) {
                        MageNative_Categories.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Categories.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    final ArrayList<String> collectionids = new ArrayList<>();
                    final ArrayList<String> collectiontitles = new ArrayList<>();
                    // response.data() is read only in the no-errors branch.
                    for (Storefront.CollectionEdge edge : response.data().getShop().getCollections().getEdges()) {
                        Log.i("Response", "categories : " + edge.getNode().getTitle() + "\n" + edge.getNode().getId());
                        // The ID's string form is what each tab fragment receives as its key.
                        collectionids.add(edge.getNode().getId().toString());
                        collectiontitles.add(edge.getNode().getTitle());
                    }
                    // The lists are filled on the UI thread, which the pager reads them from.
                    MageNative_Categories.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ids.addAll(collectionids);
                            titles.addAll(collectiontitles);
                            setTabs();
                        }
                    });
                }
                // Reached in both branches, so the loader closes whether tabs were built or an
                // error toast was shown.
                loader.dismiss();
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                loader.dismiss();
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Categories.this);
                // With a connection still present the failure is only logged and the page stays
                // empty; without one, the error page starts with CLEAR_TASK and NEW_TASK, so Back
                // does not return to this screen.
                if (!cedConnectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(MageNative_Categories.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
