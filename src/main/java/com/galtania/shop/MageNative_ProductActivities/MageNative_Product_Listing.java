/*
 * Shows a store collection's products in a two-column grid, fetched from the Shopify Storefront
 * GraphQL API five at a time, with a sort dialog and paging by scrolling. onResume calls
 * fetchFirstPage, which either reuses the product list and cursor cached under the collection ID
 * in static maps or queries the first page and hands it to infalteadapter on the UI thread.
 * Reaching the bottom of the grid calls fetchNextPage, which queries after the stored cursor and
 * appends products not yet seen to the adapter's list. The paginate flag allows only one page
 * request at a time. Picking a sort clears the caches and fetches the first page again.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.Error;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_RecyclerView_Adapter;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_data_model;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MageNative_Product_Listing extends MageNative_NavigationActivity {

    MageNative_SessionManagement mageNative_sessionManagement;
    ArrayList<MageNative_Subcat_data_model> productList;
    /**
     * IDs of the products added by this activity's queries; fetchNextPage skips any product
     * already listed here. Cleared when the sort changes.
     */
    ArrayList<String> p_id;
    /**
     * Collection ID from the intent extra "ID". It is both the GraphQL node ID and the key into
     * the shared product and cursor caches.
     */
    String key = "";
    RecyclerView recyclerView;
    MageNative_Subcat_RecyclerView_Adapter adapter;
    GridLayoutManager layoutManager;
    FloatingActionButton sortby;
    Dialog listDialog;
    /**
     * Static, so shared by every instance of this screen. onCreate resets it and sortby_key to
     * ascending ID order, so each new listing opens in that order.
     */
    static Boolean rev = false;
    static Storefront.ProductCollectionSortKeys sortby_key;
    /**
     * cursor is the cursor of the last product edge received and is the after() position for the
     * next page. It is null until a product has been loaded or a cached cursor restored.
     */
    String URL, cursor;
    /**
     * Holds the first image URL of the product being built in fetchFirstPage, or "" when the
     * product has no images.
     */
    String img = "";
    boolean list = false;
    MageNative_Loader loader;

    /**
     * True when a next page may be requested. fetchNextPage sets it false while its request is
     * open, so repeated onScrolled events at the bottom do not start duplicate requests.
     */
    Boolean paginate = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater()
                .inflate(R.layout.magenative_new_product_listing, contentFrameLayout, true);
        recyclerView = findViewById(R.id.banner_recycler_view);
        productList = new ArrayList<>();
        // Two columns, so each page of five products fills two and a half rows.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        Bundle extra = getIntent().getExtras();
        // The launching intent must carry extras with an "ID" string; it becomes key for every
        // query and cache lookup.
        key = extra.getString("ID");
        loader = new MageNative_Loader(this);
        sortby = findViewById(R.id.sortby);
        p_id = new ArrayList<>();
        // Sort state is reset before any query runs, because onResume (which calls fetchFirstPage)
        // comes after onCreate.
        sortby_key = Storefront.ProductCollectionSortKeys.ID;
        rev = false;
        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog();
            }
        });

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the last row is fully in view. onScrolled
                // fires many times per gesture, so paginate is what limits this to one request.
                if (!recyclerView.canScrollVertically(1) && paginate) {
                    fetchNextPage();
                } else {
                    Log.i("recycler", recyclerView.canScrollVertically(1) + " can scroll ");
                }

            }
        });
    }

    /**
     * Builds the sort dialog each time it opens. A choice is matched by its label text in the
     * switch, so the labels added to sort_list and the case strings must stay identical. For
     * example "PRICE: HIGH TO LOW" sets PRICE with rev true.
     */
    private void showdialog() {
        listDialog = new Dialog(MageNative_Product_Listing.this, R.style.MyAlertDialogStyle);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.magenative_sortby_dailog, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        List<String> sort_list;
        sort_list = new ArrayList<>();
        sort_list.add("Name : A to Z");
        sort_list.add("Name : Z to A");
        sort_list.add("PRICE: LOW TO HIGH");
        sort_list.add("PRICE: HIGH TO LOW");
        sort_list.add("LATEST COLLECTION");
        sort_list.add("BEST SELLING");
        ListView options = listDialog.findViewById(R.id.MageNative_sortbylist);
        options.setAdapter(new ArrayAdapter<>(this, R.layout.magenative_sortby_simple_list_item_1, sort_list));
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (sort_list.get(position)) {
                    case "Name : A to Z": {
                        sortby_key = Storefront.ProductCollectionSortKeys.TITLE;
                        rev = false;
                        Log.i("Responsedata22", sort_list.get(position) + "");
                        break;
                    }
                    case "Name : Z to A": {
                        sortby_key = Storefront.ProductCollectionSortKeys.TITLE;
                        rev = true;
                        Log.i("Responsedata22", sort_list.get(position) + "");
                        break;
                    }
                    case "PRICE: LOW TO HIGH":
                        sortby_key = Storefront.ProductCollectionSortKeys.PRICE;
                        rev = false;
                        break;
                    case "PRICE: HIGH TO LOW":
                        sortby_key = Storefront.ProductCollectionSortKeys.PRICE;
                        rev = true;
                        break;
                    case "LATEST COLLECTION":
                        sortby_key = Storefront.ProductCollectionSortKeys.CREATED;
                        // CREATED in reverse puts the most recently created products first.
                        rev = true;
                        break;
                    case "ID":
                        sortby_key = Storefront.ProductCollectionSortKeys.ID;
                        rev = false;
                        break;
                    case "BEST SELLING":
                        sortby_key = Storefront.ProductCollectionSortKeys.BEST_SELLING;
                        rev = false;
                        break;
                    default: {
                        Log.i("Responsedata", "default");
                    }
                }
                // Both caches are cleared for every collection, not only this key, so
                // fetchFirstPage misses the cache and queries again with the new sort. p_id is
                // cleared so duplicate checks start from the fresh first page.
                MageNative_MyApplication.products.clear();
                MageNative_MainActivity.cursor.clear();
                p_id.clear();
                fetchFirstPage();
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    /**
     * Fills the grid with the first page, from the cache when one exists for key, otherwise from
     * the network. onResume and a sort change both call it.
     */
    void fetchFirstPage() {
        loader.show();
        // The loader cannot be dismissed by the user while a load runs; each response and failure
        // path dismisses it.
        loader.setCancelable(false);

        // Cache hit: the cached list already includes any pages appended by fetchNextPage, so no
        // query is made.
        if (MageNative_MyApplication.products.containsKey(key)) {
            adapter = new MageNative_Subcat_RecyclerView_Adapter(MageNative_Product_Listing.this, MageNative_MyApplication.products.get(key));
            // Restoring the cursor lets paging continue after the cached items. With ten cached
            // products, the next request starts after the tenth.
            cursor = MageNative_MainActivity.cursor.get(key);
            recyclerView.setAdapter(adapter);
            loader.dismiss();
            adapter.notifyDataSetChanged();
        } else {
            GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
            // Asks for the first five products in the chosen order. For each it requests the first
            // variant's price, compare-at price, title and availability, up to ten image URLs, the
            // title and the description, plus whether another page exists.
            Storefront.QueryRootQuery query = Storefront.query((rootQuery) ->
                    rootQuery.node(new ID(key), (node) ->
                            node.onCollection((collection) ->
                                    collection.title()
                                            .description()
                                            .products(args -> args.sortKey(sortby_key).reverse(rev).first(5), (productconnection) ->
                                                            productconnection.pageInfo((pageinfo) -> pageinfo.hasNextPage())
                                                                    .edges((edge) ->
                                                                            edge.cursor().node((product) ->
                                                                                            product.productType().variants(vargs -> vargs.first(1), (var) -> var.edges((vedge) -> vedge.node((vconnection) -> vconnection.price().title().compareAtPrice().available()))).description()
                                                                                                    .images(iargs -> iargs.first(10), (image) -> image.edges((iedge) -> iedge.node((iconnection) -> iconnection.src())))
                                                                                                    .title()
                                                                    )
                                                                    )
                                            )
                            )
                    ));

            QueryGraphCall call = graphClient.queryGraph(query);

            // enqueue runs the request in the background and calls back off the main thread, which
            // is why toasts and adapter changes go through runOnUiThread.
            call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                @Override
                public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                    // A new list for each response: the one cached under key by infalteadapter and
                    // shown by the adapter is not changed off the main thread.
                    productList = new ArrayList<>();
                    if (response.hasErrors()) {
                        List<Error> errors = response.errors();
                        // Error messages are joined with no separator, so "A" and "B" give "AB". A
                        // toast is shown only if the trimmed text is not empty.
                        String haserr = "";
                        for (Error error : errors) {
                            haserr = haserr + error.message();
                            Log.e("ERROR", "hasErrors" + error.message());
                        }
                        final String finalhasErr = haserr.trim();
                        if (finalhasErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Product_Listing.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // getNode is null when no node has this ID, and that case is only logged.
                        // Otherwise the node is cast to a collection.
                        Storefront.Collection collectionEdge = (Storefront.Collection) response.data().getNode();
                        if (collectionEdge != null) {
                            Log.i("Response", collectionEdge.getId() + "");
                            Log.i("Response", collectionEdge.getTitle() + "");
                            Storefront.ProductConnection products = collectionEdge.getProducts();
                            List<Storefront.ProductEdge> productedge = products.getEdges();
                            Iterator<Storefront.ProductEdge> iterator = productedge.iterator();
                            Log.i("Responsedata22", productedge.size() + "");
                            while (iterator.hasNext()) {
                                Storefront.ProductEdge pEdge = iterator.next();
                                // After the loop, cursor holds the last edge's cursor, which
                                // fetchNextPage passes to after() to get the next page.
                                cursor = pEdge.getCursor();
                                // Uses the first image, or an empty string when the product has
                                // none.
                                if(pEdge.getNode().getImages().getEdges().size() != 0){
                                    img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                                }else {
                                    img = "";
                                }
                                // With no compare-at price the text becomes the currency code
                                // followed by "NA". fromHtml turns any HTML entities in the
                                // currency code into characters, e.g. "&euro;" plus "12.50" gives
                                // "€12.50".
                                String compare_price = "NA";
                                if(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice() != null){
                                    compare_price = String.valueOf(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice());
                                }

                                productList.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode+compare_price).toString(), "type",
                                        img , pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(), Html.fromHtml(MageNative_MainActivity.currencycode+pEdge.getNode().getVariants().getEdges().get(0).getNode().getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode+compare_price).toString(), "offer"));
                                // Records the ID so fetchNextPage will not add this product again.
                                p_id.add(pEdge.getNode().getId().toString());
                            }
                            // infalteadapter touches the RecyclerView, so it is posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    infalteadapter();
                                }
                            });
                        } else {
                            Log.i("REpo", "collection not found " + collectionEdge);
                        }
                    }

                    loader.dismiss();
                }

                @Override
                public void onFailure(@NonNull GraphError error) {
                    Log.e("ERROR", "Failed to execute query", error);
                    loader.dismiss();
                    // Only when the device is offline does a failure open the error page; any
                    // other failure is just logged and leaves the grid as it was.
                    MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Product_Listing.this);
                    Boolean isInternetPresent = cedConnectionDetector.isConnectingToInternet();
                    if (isInternetPresent == false) {
                        Intent intent = new Intent(MageNative_Product_Listing.this, MageNative_Error_Page.class);
                        // CLEAR_TASK with NEW_TASK empties the current task, so going back from
                        // the error page does not return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    }
                }
            });

        }

    }

    /**
     * Requests the five products after cursor in the current sort order and appends the new ones
     * to the adapter's list. It expects fetchFirstPage to have set up the adapter first.
     */
    private void fetchNextPage() {

        loader.show();
        loader.setCancelable(false);
        // Paging stays off from here until a new product is appended on the UI thread, the call
        // errors or fails, or the page brings nothing new while the store has more pages.
        paginate=false;
            GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
            Storefront.QueryRootQuery query = Storefront.query((rootQuery) ->
                    rootQuery.node(new ID(key), (node) ->
                            node.onCollection((collection) ->
                                    collection.title()
                                            .description()
                                            .products(args -> args.after(cursor).first(5).sortKey(sortby_key).reverse(rev), (productconnection) ->
                                                            productconnection.pageInfo((pageinfo) -> pageinfo.hasNextPage())
                                                                    .edges((edge) ->
                                                                            edge.cursor().node((product) ->
                                                                                            product.productType().variants(vargs -> vargs.first(1), (var) -> var.edges((vedge) -> vedge.node((vconnection) -> vconnection.price().title().compareAtPrice().available()))).description()
                                                                                                    .images(iargs -> iargs.first(10), (image) -> image.edges((iedge) -> iedge.node((iconnection) -> iconnection.src())))
                                                                                                    .title()
                                                                    )
                                                                    )
                                            )
                            )
                    ));

            QueryGraphCall call = graphClient.queryGraph(query);

            call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                @Override
                public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                    if (response.hasErrors()) {
                        // Reopens paging so the next scroll to the bottom retries.
                        paginate = true;
                        List<Error> errors = response.errors();
                        String haserr = "";
                        for (Error error : errors) {
                            haserr = haserr + error.message();
                            Log.e("ERROR", "hasErrors" + error.message());
                        }
                        final String finalhasErr = haserr.trim();
                        if (finalhasErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Product_Listing.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        Storefront.Collection collectionEdge = (Storefront.Collection) response.data().getNode();
                        Log.i("Response", collectionEdge.getId() + "");
                            Storefront.ProductConnection products = collectionEdge.getProducts();
                            List<Storefront.ProductEdge> productedge = products.getEdges();
                            Iterator<Storefront.ProductEdge> iterator = productedge.iterator();
                            Log.i("HasNextPage", products.getPageInfo().getHasNextPage() + "");
                            // No next page and no cursor means nothing has been loaded for this
                            // collection. Nothing is appended and paginate stays false.
                            if (!products.getPageInfo().getHasNextPage() && cursor == null) {
                                Log.i("Response", "No_Products " + cursor);
                                Log.i("Response_pEdge", productedge.size() + "");
                            } else {
                                while (iterator.hasNext()) {
                                    Storefront.ProductEdge pEdge = iterator.next();
                                    // The cursor advances even past products skipped as
                                    // duplicates, so the next request starts after them.
                                    cursor = pEdge.getCursor();
                                    Log.i("cursor", cursor + "");
                                    Log.i("Response", pEdge.getNode().getId() + "");
                                    // The duplicate check runs on the callback thread, but the ID
                                    // is only added to p_id later, inside the posted runnable.
                                    if (!p_id.contains(pEdge.getNode().getId().toString())) {
                                        String img = "";
                                        if(pEdge.getNode().getImages().getEdges().size() != 0){
                                            img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                                        }
                                        final String finalImg = img;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Caches the adapter's own list, so products
                                                // appended here are kept for the next fetchFirstPage
                                                // cache hit. cursor is read when the runnable runs,
                                                // not when it was posted.
                                                MageNative_MyApplication.products.put(key,adapter.arrayList);
                                                MageNative_MainActivity.cursor.put(key,cursor);
                                                p_id.add(pEdge.getNode().getId().toString());
                                                String compare_price = "NA";
                                                if(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice() != null){
                                                    compare_price = String.valueOf(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice());
                                                }
                                                adapter.arrayList.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode+compare_price).toString(), "type",
                                                        finalImg, pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(),
                                                        Html.fromHtml(MageNative_MainActivity.currencycode+pEdge.getNode().getVariants().getEdges().get(0).getNode().getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode+compare_price).toString(), "offer"));
                                                adapter.notifyDataSetChanged();
                                                // Each appended product reopens paging.
                                                paginate = true;
                                            }
                                        });

                                    }
                                }
                                // Paging reopens here only if more pages exist. With 12 products,
                                // the third page returns products 11 and 12 and their runnables
                                // reopen paging. The following request returns nothing new with no
                                // next page, so paginate stays false and paging stops.
                                if (products.getPageInfo().getHasNextPage()) {
                                    paginate = true;
                                }
                            }
                    }

                    loader.dismiss();
                }

                @Override
                public void onFailure(@NonNull GraphError error) {
                    Log.e("ERROR", "Failed to execute query", error);
                    loader.dismiss();
                    // Reset so scrolling can retry once the request fails.
                    paginate = true;
                    MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Product_Listing.this);
                    Boolean isInternetPresent = cedConnectionDetector.isConnectingToInternet();
                    if (isInternetPresent == false) {
                        Intent intent = new Intent(MageNative_Product_Listing.this, MageNative_Error_Page.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    }
                }
            });
    }

    /**
     * Caches the first page and its cursor under key for later onResume calls. It replaces any
     * earlier adapter, for example after a sort change, and reopens paging.
     */
    private void infalteadapter() {
        MageNative_MyApplication.products.put(key,productList);
        MageNative_MainActivity.cursor.put(key,cursor);
        adapter = new MageNative_Subcat_RecyclerView_Adapter(MageNative_Product_Listing.this, productList);
        recyclerView.setAdapter(adapter);
        paginate = true;
    }

    @Override
    public void onBackPressed() {
        // Any non-null "fromnotification" extra makes back open the home page and finish this
        // screen instead of using the default back behaviour.
        String fromnotification = getIntent().getStringExtra("fromnotification");

        if (fromnotification != null) {
            Intent intent = new Intent(MageNative_Product_Listing.this, MageNative_Home_Page.class);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            finish();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. When returning to this
        // screen, the cache hit redraws the grid without a new query and keeps the pages appended
        // earlier.
        fetchFirstPage();
    }
}
