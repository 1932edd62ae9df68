/*
 * Rebuilds the wishlist screen from scratch on each creation: onCreate empties the shared list,
 * hooks it to a new adapter and reads the saved product ids, then either hands off to the
 * empty-wishlist screen or starts one asynchronous store query per id. Each query's callback turns
 * the product into a MageNative_Wishlist_Product_Model and appends it to the shared list on the UI
 * thread, so rows appear in the order the replies arrive. The loader is shown once per query and
 * dismissed once per reply or failure. A network failure while offline replaces the task with the
 * error page; while online, that product is left out.
 */
package com.galtania.shop.MageNative_WishListActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the products kept in the wishlist session. Every key of the session except "items" is a
 * product id; each product is fetched from the store and shown through MageNative_Wishlist_Adapter.
 * The models live in MageNative_MainActivity.wish_items, which the adapter removes rows from.
 */
public class MageNative_Wishlist extends MageNative_NavigationActivity {
    RecyclerView recyclerView;
    TextView item_Count;
    MageNative_Wishlist_Session wish;
    MageNative_Wishlist_Adapter adapter;
    MageNative_Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_wishlist, content, true);
        recyclerView = (RecyclerView) findViewById(R.id.wish_list);
        item_Count = (TextView) findViewById(R.id.wish_count);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Wishlist Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loader = new MageNative_Loader(this);
        // Its pref is read directly below to list the saved keys.
        wish = new MageNative_Wishlist_Session(MageNative_Wishlist.this);
        // The adapter relaunches this screen after a change, so the list is rebuilt each time.
        MageNative_MainActivity.wish_items.clear();
        // The adapter gets the same static list, so the callbacks below only need to add to it and
        // call notifyDataSetChanged.
        adapter = new MageNative_Wishlist_Adapter(MageNative_Wishlist.this, MageNative_MainActivity.wish_items, item_Count, MageNative_Wishlist.this);
        recyclerView.setAdapter(adapter);
        List<String> ids = new ArrayList<>();
        // For example, stored keys "items", A and B give ids [A, B] and the label "2 items"; the
        // order of the ids follows the map that getAll returns.
        for (Map.Entry<String, ?> entry : wish.pref.getAll().entrySet()) {
            if (!(entry.getKey().equals("items"))) {
                ids.add(entry.getKey());
            }
        }
        // With nothing saved, the empty screen takes over and this one finishes, so Back does not
        // land on a blank list.
        if (ids.size() == 0) {
            Intent i = new Intent(MageNative_Wishlist.this, MageNative_Wishlist_Empty.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            finish();
        } else {
            // The count is of saved ids, so a product no longer in the store is counted but gets
            // no row.
            item_Count.setText(ids.size() + " items");
            for (String pid : ids) {
                fetchProduct(pid);
            }
        }
    }

    /**
     * Fetches one product by its node id. Responses arrive in network order and each adds its
     * row on the UI thread.
     */
    private void fetchProduct(final String pid) {
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Wishlist.this).getGraphClient();
        // Asks for the node by id; only if it is a product are the title, the first image, up to
        // ten variants with price, title and availability, and the options filled in.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .node(new ID(pid), nodeQuery -> nodeQuery
                        .onProduct(productQuery -> productQuery
                                .title()
                                .images(imagesArgs -> imagesArgs
                                        .first(1), imageConnectionQuery -> imageConnectionQuery
                                        .edges(imageEdgeQuery -> imageEdgeQuery
                                                .node(imageQuery -> imageQuery
                                                        .src())))
                                .variants(variantsArgs -> variantsArgs
                                        .first(10), variantConnectionQuery -> variantConnectionQuery
                                        .edges(variantEdgeQuery -> variantEdgeQuery
                                                .node(productVariantQuery -> productVariantQuery
                                                        .price()
                                                        .title()
                                                        .availableForSale()
                                                )))
                                .options(productOptionQuery -> productOptionQuery
                                        .name()
                                        .values()
                                )))
        );
        QueryGraphCall call = graphClient.queryGraph(query);
        // The reply comes back asynchronously; the UI changes made in it are posted with
        // runOnUiThread.
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // Dismissed before the outcome is checked, so every reply, good or bad, ends the
                // loader for this query.
                loader.dismiss();
                if (response.hasErrors()) {
                    // Messages are joined with no separator; a toast appears only if the joined
                    // text is not blank after trimming.
                    String haserr = "";
                    for (com.shopify.graphql.support.Error error : response.errors()) {
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Wishlist.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (response.data().getNode() == null) {
                    // The product is no longer in the store.
                    Log.i("Wishlist", "no product " + pid);
                } else {
                    final Storefront.Product product = (Storefront.Product) response.data().getNode();
                    String img = "";
                    // Only the first image was requested; with none, img stays "" and is passed on
                    // as it is.
                    if (product.getImages().getEdges().size() != 0) {
                        img = product.getImages().getEdges().get(0).getNode().getSrc();
                    }
                    List<Storefront.ProductVariantEdge> variantEdge = product.getVariants().getEdges();
                    // The first of the fetched variants supplies the model's variant id and the
                    // price shown, even when the product has several variants.
                    Storefront.ProductVariant firstVariant = variantEdge.get(0).getNode();
                    // The model keeps the 6th argument as the price shown and the 7th as the
                    // variant id move-to-cart adds. A single variant is added straight away; with
                    // more, "" makes the adapter ask for the options.
                    String cartVid = "", variant = "";
                    // Worked cases: one variant titled "Default Title" gives cartVid = its id and
                    // variant = ""; one variant titled "Red" gives variant = "(Red)"; three
                    // variants leave both as "".
                    if (variantEdge.size() == 1) {
                        cartVid = firstVariant.getId().toString();
                        // As in the cart, the store's "Default Title" is no variant at all.
                        if (!firstVariant.getTitle().trim().equals("Default Title")) {
                            variant = "(" + firstVariant.getTitle() + ")";
                        }
                    }
                    // The price text is the currency code and the price concatenated, then run
                    // through Html.fromHtml so an HTML entity in the code shows as its symbol;
                    // with "$" and 39.00 it reads "$39.00".
                    final MageNative_Wishlist_Product_Model model = new MageNative_Wishlist_Product_Model(img, product.getId().toString(), firstVariant.getId().toString(), product.getTitle(), variant, Html.fromHtml(MageNative_MainActivity.currencycode + firstVariant.getPrice()).toString(), cartVid, product);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adding on the UI thread keeps every change to the list, and the
                            // notify that follows, on the thread the adapter reads it from.
                            MageNative_MainActivity.wish_items.add(model);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                loader.dismiss();
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Wishlist.this);
                // When still online, only the options menu is refreshed; the product simply gets
                // no row.
                if (cedConnectionDetector.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_Wishlist.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // CLEAR_TASK takes effect only together with NEW_TASK, so the error page
                    // replaces every activity of the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }
}
