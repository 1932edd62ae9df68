/*
 * Shows the Storefront products that match a search text in a two-column grid. onCreate reads the
 * text from the "ID" extra, binds an adapter to an empty list and starts the search at once. The
 * asynchronous response turns each product into a MageNative_Subcat_data_model from its title,
 * first image and first variant's prices. The results are added to the adapter's list on the UI
 * thread, followed by notifyDataSetChanged. GraphQL errors end in a toast, and a failed call with
 * no connection opens the error page in a new task.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import java.util.List;

/**
 * Search results: the products matching the text in the "ID" extra, in a two-column grid.
 */
public class MageNative_Searchview extends MageNative_NavigationActivity {

    RecyclerView recyclerView;
    MageNative_Searchview_Recycler_Adapter adapter;
    /**
     * Handed to the adapter in onCreate; results are later added to this same list, followed by
     * notifyDataSetChanged, rather than building a new adapter.
     */
    ArrayList<MageNative_Subcat_data_model> arrayList;
    /**
     * Null if the extra is absent; the value goes into the products query filter unchanged.
     */
    String searchkey;
    MageNative_Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_searchview, contentFrameLayout, true);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Search Result Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // "ID" carries the searched text, not an ID.
        searchkey = getIntent().getStringExtra("ID");
        recyclerView = findViewById(R.id.MageNative_searchlist);
        // Span count 2 puts two result cards in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        arrayList = new ArrayList<>();
        adapter = new MageNative_Searchview_Recycler_Adapter(this, arrayList);
        recyclerView.setAdapter(adapter);
        loader = new MageNative_Loader(this);
        searchData();
    }

    void searchData() {
        // Stays up until the query's response or failure handler dismisses it.
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Searchview.this).getGraphClient();

        // The same products search as the suggestions on MageNative_Search, with the first
        // variant's prices and the first image for each card.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .shop(shopQuery -> shopQuery
                        .products(arg -> arg.query(searchkey).first(250), products -> products
                                .edges(edges -> edges
                                        .node(node -> node
                                                .title()
                                                .variants(vargs -> vargs.first(1), (var) -> var.edges((vedge) -> vedge.node((vnode) -> vnode.price().compareAtPrice())))
                                                .images(iargs -> iargs.first(1), (image) -> image.edges((iedge) -> iedge.node((inode) -> inode.src())))
                                        ))
                        ))

        );
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // GraphQL errors leave the grid empty and show no not-found message, only the
                // joined error text if it is non-empty after trimming.
                if (response.hasErrors()) {
                    String hasErr = "";
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    for (com.shopify.graphql.support.Error error : errors) {
                        hasErr = hasErr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = hasErr.trim();
                    if (finalhasErr.length() != 0) {
                        MageNative_Searchview.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Searchview.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    final ArrayList<MageNative_Subcat_data_model> results = new ArrayList<>();
                    for (Storefront.ProductEdge pEdge : response.data().getShop().getProducts().getEdges()) {
                        Log.i("search", "" + pEdge.getNode().getTitle());
                        String img = "";
                        // A product with no images keeps an empty image string.
                        if (pEdge.getNode().getImages().getEdges().size() != 0) {
                            img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                        }
                        // Built as in MageNative_Product_List_Fragment: the price goes in as the
                        // special price, and a missing compare-at price as the currency code + "NA".
                        Storefront.ProductVariant variant = pEdge.getNode().getVariants().getEdges().get(0).getNode();
                        // Stays "NA" when the variant has no compare-at price, so the shown text
                        // becomes the currency code followed by NA.
                        String compare_price = "NA";
                        if (variant.getCompareAtPrice() != null) {
                            compare_price = String.valueOf(variant.getCompareAtPrice());
                        }
                        // The currency code plus compare price fills both the first and seventh
                        // arguments, and the currency code plus price fills the sixth;
                        // Html.fromHtml turns any HTML entity in the currency code into its
                        // character before toString.
                        results.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "type", img, pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(), Html.fromHtml(MageNative_MainActivity.currencycode + variant.getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "offer"));
                    }
                    // The adapter's list is changed on the UI thread only.
                    MageNative_Searchview.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result still runs the add and notify below, so the grid is
                            // left empty and the toast explains why.
                            if (results.size() == 0) {
                                Toast.makeText(MageNative_Searchview.this, getResources().getString(R.string.productnotfound), Toast.LENGTH_SHORT).show();
                            }
                            arrayList.addAll(results);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // Posted work may still be pending on the UI thread when the loader closes, so it
                // can vanish just before the cards appear.
                loader.dismiss();
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                loader.dismiss();
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Searchview.this);
                // While a connection exists, a failure is only logged and the grid stays empty.
                if (!cedConnectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(MageNative_Searchview.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
