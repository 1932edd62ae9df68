/*
 * Shows the products of one Shopify Storefront collection, picked by the ID in key, as a
 * two-column grid that loads five products at a time and can be re-sorted. onResume calls
 * fetchFirstPage. It either reuses the list and cursor cached under key in
 * MageNative_MyApplication.products and MageNative_MainActivity.cursor, or sends a GraphQL query
 * built by the chain of builder methods and fills the grid through infalteadapter. Scrolling to
 * the bottom calls fetchNextPage, which asks for the products after the saved cursor and appends
 * those whose IDs are not yet in p_id. The paginate flag keeps page requests from overlapping, and
 * the static sort key and reverse flag are read whenever a query is built, so the sort dialog only
 * has to set them, clear the caches and reload.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.shopify.buy3.Storefront.Collection;
import com.shopify.buy3.Storefront.ProductCollectionSortKeys;
import com.shopify.buy3.Storefront.ProductConnection;
import com.shopify.buy3.Storefront.ProductEdge;
import com.shopify.buy3.Storefront.QueryRoot;
import com.shopify.buy3.Storefront.QueryRootQuery;
import com.shopify.graphql.support.Error;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_RecyclerView_Adapter;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_data_model;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The code posts adapter and RecyclerView changes with runOnUiThread, because the GraphQL
 * callbacks may run off the main thread; each callback first returns if getActivity() is null.
 */
public class MageNative_Product_List_Fragment extends Fragment {

    /**
     * Replaced on every first-page load or cache hit; its arrayList is the list that fetchNextPage
     * appends to and that stays cached under key.
     */
    MageNative_Subcat_RecyclerView_Adapter adapter;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Rows built by the latest first-page response; after infalteadapter it is the same list
     * object as the adapter's and the cache entry.
     */
    ArrayList<MageNative_Subcat_data_model> productList;
    MageNative_Loader cedNewLoader;
    /**
     * Collection ID sent as the GraphQL node ID and used as the key of both caches; it is empty
     * until setKey is called.
     */
    String key = "";
    FloatingActionButton sortby;
    Dialog listDialog;
    //Product fetch
    String cursor,img = "";
    /**
     * IDs of the products already shown, checked by fetchNextPage to skip repeats; reset in
     * onCreateView and whenever a sort is picked.
     */
    ArrayList<String> p_id;
    /**
     * Static, so every instance of this fragment shares it; both products-argument builders read
     * it when a query is built.
     */
    static ProductCollectionSortKeys sortby_key;
    /**
     * Passed as reverse in both query builders; true flips the order of the sort key, e.g. TITLE
     * with true gives Z to A.
     */
    static Boolean rev =  false;

    /**
     * Guard against overlapping page loads. It goes false before a page request is sent and turns
     * true again when the first page is inflated, when a later page appends a product, or when a
     * page request fails, returns errors or brings nothing new while more pages exist.
     */
    Boolean paginate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so layout parameters from container are not applied to
        // the root.
        View view = inflater.inflate(R.layout.magenative_product_listing, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.Featured_recycler_view);
        sortby = (FloatingActionButton) view.findViewById(R.id.sortby);
        productList = new ArrayList<>();
        // Two columns, so a page of five products fills two and a half rows.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        cedNewLoader = new MageNative_Loader(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each new view starts with no seen IDs and the default ID order, ascending; without this
        // the static sort fields would keep the choice made in an earlier instance.
        p_id = new ArrayList<>();
        sortby_key = ProductCollectionSortKeys.ID;
        rev = false;

        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });

        // load the next page once the list cannot scroll further down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last row is fully visible; paginate
                // being false means a page request is already in flight, so no second one is sent.
                if (!recyclerView.canScrollVertically(1) && paginate) {
                    fetchNextPage();
                }
                else{
                    Log.i("recycler", recyclerView.canScrollVertically(1) + " can scroll ");
                }
            }
        });

        return view;
    }

    private void showdialog() {
        // A new Dialog is built on every press; listDialog holds the latest one so the item click
        // can dismiss it.
        listDialog = new Dialog(getActivity(), R.style.MyAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.magenative_sortby_dailog, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);

        // These labels are also the switch cases below, so a label changed here must change there
        // too or the pick falls to default.
        final List<String> sort_list=new ArrayList<>();
        sort_list.add("Name : A to Z");
        sort_list.add("Name : Z to A");
        sort_list.add("PRICE: LOW TO HIGH");
        sort_list.add("PRICE: HIGH TO LOW");
        sort_list.add("LATEST COLLECTION");
        sort_list.add("BEST SELLING");


        // Looked up in the dialog after setContentView, because the list lives in the dialog's
        // layout, not in the fragment's view.
        final ListView options=(ListView)listDialog.findViewById(R.id.MageNative_sortbylist);
        options.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.magenative_sortby_simple_list_item_1, sort_list));
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = sort_list.get(position);
				/* Condition apply for respective selection */
                switch (label) {
                    case "Name : A to Z":
                        sortby_key = ProductCollectionSortKeys.TITLE;
                        rev = false;
                        Log.i("Responsedata22","" + sort_list.get(position));
                        break;

                    case "Name : Z to A":
                        sortby_key = ProductCollectionSortKeys.TITLE;
                        rev = true;
                        Log.i("Responsedata22","" + sort_list.get(position));
                        break;

                    case "PRICE: LOW TO HIGH":
                        sortby_key = ProductCollectionSortKeys.PRICE;
                        rev = false;
                        break;

                    case "PRICE: HIGH TO LOW":
                        sortby_key = ProductCollectionSortKeys.PRICE;
                        rev = true;
                        break;

                    case "LATEST COLLECTION":
                        sortby_key = ProductCollectionSortKeys.CREATED;
                        rev = true;
                        break;

                    case "ID":
                        sortby_key = ProductCollectionSortKeys.ID;
                        rev = false;
                        break;

                    case "BEST SELLING":
                        sortby_key = ProductCollectionSortKeys.BEST_SELLING;
                        rev = false;
                        break;

                    default:
                        Log.i("Responsedata","default");
                        break;
                }

                // Clears the cached lists and cursors for every key, not just this one. This makes
                // fetchFirstPage miss the cache and request the first page again with the new
                // sort. p_id is cleared so the duplicate check starts over.
                MageNative_MyApplication.products.clear();
                MageNative_MainActivity.cursor.clear();
                p_id.clear();
                // The cleared cache makes fetchFirstPage send a new query with the just-set
                // sortby_key and rev, and its response replaces the adapter.
                fetchFirstPage();
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    /**
     * Must be called before the fragment resumes, which queries the collection for this key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Shows the loader, then either rebuilds the grid from the list and cursor cached for key or
     * sends the first-page query; the loader is closed once data is shown or the request ends,
     * unless the activity is already gone.
     */
    void fetchFirstPage() {
        cedNewLoader.show();
        // Keeps the user from dismissing the loader with back while data is loading.
        cedNewLoader.setCancelable(false);
        // A hit needs the list cache filled under key; infalteadapter and fetchNextPage write the
        // list and cursor caches together.
        if(MageNative_MyApplication.products.containsKey(key)) {
            // The cached list itself is given to the adapter, so products appended by
            // fetchNextPage land in the cache entry.
            adapter = new MageNative_Subcat_RecyclerView_Adapter(getActivity(), MageNative_MyApplication.products.get(key));
            // Restores the cursor so the next page continues after the last cached product instead
            // of from the start.
            cursor = MageNative_MainActivity.cursor.get(key);
            recyclerView.setAdapter(adapter);
            cedNewLoader.dismiss();
            adapter.notifyDataSetChanged();
        }else{
            GraphClient graphClient = new MageNative_Create_Graphclient(getActivity()).getGraphClient();
            // Storefront.query calls queryRootForCollection, which hands on through the builder
            // methods below; together they ask for the collection's title, description and first
            // five products, with page info, each edge's cursor and, per product, its type, first
            // variant, description, up to ten images and title.
            QueryRootQuery query = Storefront.query(MageNative_Product_List_Fragment.this::queryRootForCollection);
            QueryGraphCall call = graphClient.queryGraph(query);
            call.enqueue(new GraphCall.Callback<QueryRoot>() {
                @Override
                public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                    // The user has left the screen: there is nothing to show the result in.
                    if (getActivity() == null) {
                        return;
                    }
                    // A new list at the start of each response, so a repeated first-page query
                    // replaces the rows instead of adding to them, and the list the adapter still
                    // shows is not changed off the main thread.
                    productList = new ArrayList<>();
                    // On errors no rows are built; the messages are joined with no separator and
                    // shown in a toast unless the result is blank.
                    if (response.hasErrors()) {
                        String haserr = "";
                        for (Error error : response.errors()) {
                            // use message, locations and path for debugging purposes
                            haserr = haserr + error.message();
                            Log.e("ERROR", "hasErrors" + error.message());
                        }
                        String finalhasErr = haserr.trim();
                        if (finalhasErr.length() == 0) {
                        } else {
                            MageNative_Product_List_Fragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), finalhasErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Relies on key naming a collection: the node is cast to Collection, so
                        // any other node type throws ClassCastException.
                        Collection collectionEdge = (Collection) response.data().getNode();
                        Log.i("Response", "" + collectionEdge.getId());
                        Log.i("Response", "" + collectionEdge.getTitle());

                        ProductConnection products = collectionEdge.getProducts();
                        List<ProductEdge> productedge = products.getEdges();
                        Iterator<ProductEdge> iterator = productedge.iterator();
                        Log.i("Responsedata22", ""+productedge.size());
                        while (iterator.hasNext()) {
                            ProductEdge pEdge = iterator.next();
                            // Overwritten for each edge, so after the loop it holds the last
                            // edge's cursor, e.g. the fifth product's, which the next page request
                            // starts after.
                            cursor = pEdge.getCursor();

                    // Only the first of the up to ten fetched images is shown; a product without
                    // images gets an empty URL.
                    if (pEdge.getNode().getImages().getEdges().size() != 0) {
                        img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                    } else {
                        img = "";
                    }

                            String compare_price = "NA";
                            // Only one variant is fetched, and get(0) needs it to exist; without a
                            // compare-at price the value stays NA.
                            if (pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice() != null) {
                                compare_price = String.valueOf(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice());
                            }
                            // Each price is the currency code prefix joined to the value and run
                            // through Html.fromHtml so HTML entities in the prefix become
                            // characters; with no compare-at price the first and seventh arguments
                            // are the prefix followed by NA.
                            productList.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "type", img, pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(), Html.fromHtml(MageNative_MainActivity.currencycode + pEdge.getNode().getVariants().getEdges().get(0).getNode().getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "offer"));
                            // Records the ID so fetchNextPage can skip this product if a later
                            // page returns it again.
                            p_id.add(pEdge.getNode().getId().toString());
                        }

                        // Setting the adapter changes the RecyclerView, so it runs on the main
                        // thread.
                        MageNative_Product_List_Fragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                infalteadapter();

                            }
                        });

                    }
                    // Reached on both the error and the success path of this response.
                    cedNewLoader.dismiss();
                }

                @Override
                public void onFailure(@NonNull GraphError error) {
                    Log.e("ERROR", "Failed to execute query", error);
                    cedNewLoader.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    // Only a lost connection leads anywhere: the error page then starts as a new
                    // task that clears the current one; any other failure just closes the loader.
                    MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(getActivity());
                    if (!cedConnectionDetector.isConnectingToInternet()) {
                        Intent intent = new Intent(getActivity(), MageNative_Error_Page.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    void queryRootForCollection(Storefront.QueryRootQuery rootQuery) {
        rootQuery.node(new ID(key), this::nodeQueryOnCollection);
    }

    void nodeQueryOnCollection(Storefront.NodeQuery nodeQuery) {
        nodeQuery.onCollection(this::collectionQueryProducts);

    }

    void collectionQueryProducts(Storefront.CollectionQuery collectionQuery) {
        collectionQuery
                .title()
                .description()
                .products(this::productsArguments, this::productConnectionQuery);
    }

    void productsArguments(Storefront.CollectionQuery.ProductsArguments args) {

        // Reads the static sort settings at build time and asks for five products per page.
        args
                .sortKey(sortby_key)
                .reverse(rev)
                .first(5);
    }

    void productConnectionQuery(Storefront.ProductConnectionQuery productdata) {
        productdata
                .pageInfo(this::pageInfoQuery)
                .edges(this::productEdgeQuery);
    }

    /**
     * hasNextPage is read only by fetchNextPage's response; the first-page handler ignores it.
     */
    void pageInfoQuery(Storefront.PageInfoQuery pageInfoQuery) {
        pageInfoQuery
                .hasNextPage();
    }

    /**
     * The cursor of each edge is the value that after takes to continue paging from that product.
     */
    void productEdgeQuery(Storefront.ProductEdgeQuery edges) {
        edges
                .cursor()
                .node(this::productQuery);
    }

    void productQuery(Storefront.ProductQuery node) {
        node
                .productType()
                .variants(this::variantsArguments, this::variantConnectionQuery)
                .description()
                .images(this::imagesArguments, this::imageConnectionQuery)
                .title();
    }

    void variantsArguments(Storefront.ProductQuery.VariantsArguments args) {
        // One variant is enough: its price and compare-at price fill the row.
        args
                .first(1);
    }

    void variantConnectionQuery(Storefront.ProductVariantConnectionQuery variantConnectionQuery) {
        variantConnectionQuery
                .edges(this::variantEdgeQuery);
    }

    void variantEdgeQuery(Storefront.ProductVariantEdgeQuery variantEdgeQuery) {
        variantEdgeQuery
                .node(this::productVariantQuery);
    }

    void productVariantQuery(Storefront.ProductVariantQuery productVariantQuery) {
        productVariantQuery
                .price()
                .title()
                .compareAtPrice()
                .available();
    }

    /**
     * Up to ten images are fetched, though the row uses only the first.
     */
    void imagesArguments(Storefront.ProductQuery.ImagesArguments args) {
        args
                .first(10);
    }

    void imageConnectionQuery(Storefront.ImageConnectionQuery imageConnectionQuery) {
        imageConnectionQuery
                .edges(this::imageEdgeQuery);
    }

    void imageEdgeQuery(Storefront.ImageEdgeQuery imageEdgeQuery) {
        imageEdgeQuery
                .node(this::imageQuery);
    }

    void imageQuery(Storefront.ImageQuery imageQuery) {
        imageQuery
                .src();
    }
    //product fetch end

    private void fetchNextPage() {

        cedNewLoader.show();
        cedNewLoader.setCancelable(false);
        // Cleared before sending, so scroll events during the request do not start another one.
        paginate = false;
        final GraphClient graphClient = new MageNative_Create_Graphclient(getActivity()).getGraphClient();
        // Asks for the same fields as the first-page query through the page-prefixed copies of the
        // builder methods, with after set to the saved cursor.
        QueryRootQuery query = Storefront.query(MageNative_Product_List_Fragment.this::pageQueryRootForCollection);
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.hasErrors()) {
                    // Paging stays on, so the next scroll asks for this page again.
                    paginate = true;
                    String haserr = "";
                    for (Error error : response.errors()) {
                        // use message, locations and path for debugging purposes
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    String finalhasErr = haserr.trim();
                    if (finalhasErr.length() == 0) {
                    } else {
                        MageNative_Product_List_Fragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Collection collectionEdge = (Collection) response.data().getNode();
                    Log.i("Response", "" + collectionEdge.getId());

                    ProductConnection products = collectionEdge.getProducts();
                    List<ProductEdge> productedge = products.getEdges();
                    Iterator<ProductEdge> iterator = productedge.iterator();

                    Log.i("HasNextPage", products.getPageInfo().getHasNextPage() + "");
                    // Nothing is added only when the store reports no further page and no cursor
                    // was ever saved, so no first page had loaded; paging then stays off.
                    if (!products.getPageInfo().getHasNextPage() && (cursor == null)) {
                        Log.i("Response", "No_Products " + cursor);
                        Log.i("Response_pEdge", "" + productedge.size());

                    } else {
                        while (iterator.hasNext()) {
                            final ProductEdge pEdge = iterator.next();
                            // Advanced even for products skipped as repeats, so the next request
                            // starts after this page either way.
                            cursor = pEdge.getCursor();
                            Log.i("cursor", "" + cursor);
                            Log.i("Response", "" + pEdge.getNode().getId());

                            // Compares the string form of the ID with those already shown; only
                            // unseen products get a row.
                            if ((p_id.contains((pEdge.getNode().getId()).toString())) == false ) {
                                final String finalImg;
                                String img;
                    if (pEdge.getNode().getImages().getEdges().size() != 0) {
                        img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                    } else {
                        img = "";
                    }
                                finalImg = img;

                                // Each new product is added in its own main-thread task, which
                                // also refreshes both caches under key and turns paging back on.
                                MageNative_Product_List_Fragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keeps the cache entry pointing at the list being
                                        // extended, so a later resume shows the appended rows too.
                                        MageNative_MyApplication.products.put(key, adapter.arrayList);
                                        MageNative_MainActivity.cursor.put(key, cursor);
                                        p_id.add(pEdge.getNode().getId().toString());
                                        String compare_price = "NA";
                                        if (pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice() != null) {
                                            compare_price = String.valueOf(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice());
                                        }
                                        adapter.arrayList.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "type", finalImg, pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(), Html.fromHtml(MageNative_MainActivity.currencycode + pEdge.getNode().getVariants().getEdges().get(0).getNode().getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "offer"));
                                        adapter.notifyDataSetChanged();
                                        paginate = true;
                                    }
                                });
                            }
                        }
                        // A page that brought nothing new leaves paging on while the store has
                        // more pages.
                        if (products.getPageInfo().getHasNextPage()) {
                            // Example: the last page brings new products, whose tasks turn paging
                            // on; the next scroll returns no edges with hasNextPage false, nothing
                            // turns paging on, and no further request is sent.
                            paginate = true;
                        }
                    }
                }
                cedNewLoader.dismiss();
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                cedNewLoader.dismiss();
                // Set before the activity check so a later scroll can retry this page.
                paginate = true;
                if (getActivity() == null) {
                    return;
                }
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(getActivity());
                // With a connection the failure is only logged; without one the error page
                // replaces the current task.
                if (cedConnectionDetector.isConnectingToInternet()) {
                    getActivity();
                } else {
                    Intent intent = new Intent(getActivity(), MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Same node lookup as queryRootForCollection, but leads to the paging builders, which add the
     * after cursor.
     */
    void pageQueryRootForCollection(Storefront.QueryRootQuery rootQuery) {
        rootQuery.node(new ID(key), this::pageNodeQueryOnCollection);
    }

    void pageNodeQueryOnCollection(Storefront.NodeQuery nodeQuery) {
        nodeQuery.onCollection(this::pageCollectionQueryProducts);

    }

    void pageCollectionQueryProducts(Storefront.CollectionQuery collectionQuery) {
        collectionQuery
                .title()
                .description()
                .products(this::pageProductsArguments, this::pageProductConnectionQuery);
    }

    void pageProductsArguments(Storefront.CollectionQuery.ProductsArguments args) {

        // cursor is read when the query is built, so it must already hold the last edge's cursor
        // from the previous response.
        args
                .after(cursor)
                .sortKey(sortby_key)
                .reverse(rev)
                .first(5);
    }

    void pageProductConnectionQuery(Storefront.ProductConnectionQuery productdata) {
        productdata
                .pageInfo(this::pagePageInfoQuery)
                .edges(this::pageProductEdgeQuery);
    }

    void pagePageInfoQuery(Storefront.PageInfoQuery pageInfoQuery) {
        pageInfoQuery
                .hasNextPage();
    }

    void pageProductEdgeQuery(Storefront.ProductEdgeQuery edges) {
        edges
                .cursor()
                .node(this::pageProductQuery);
    }

    /**
     * Must ask for the same fields as productQuery, since fetchNextPage's response reads the same
     * image, variant, ID and title values.
     */
    void pageProductQuery(Storefront.ProductQuery node) {
        node
                .productType()
                .variants(this::pageVariantsArguments, this::pageVariantConnectionQuery)
                .description()
                .images(this::pageImagesArguments, this::pageImageConnectionQuery)
                .title();
    }

    void pageVariantsArguments(Storefront.ProductQuery.VariantsArguments args) {
        args
                .first(1);
    }

    void pageVariantConnectionQuery(Storefront.ProductVariantConnectionQuery variantConnectionQuery) {
        variantConnectionQuery
                .edges(this::pageVariantEdgeQuery);
    }

    void pageVariantEdgeQuery(Storefront.ProductVariantEdgeQuery variantEdgeQuery) {
        variantEdgeQuery
                .node(this::pageProductVariantQuery);
    }

    void pageProductVariantQuery(Storefront.ProductVariantQuery productVariantQuery) {
        productVariantQuery
                .price()
                .title()
                .compareAtPrice()
                .available();
    }

    void pageImagesArguments(Storefront.ProductQuery.ImagesArguments args) {
        args
                .first(10);
    }

    void pageImageConnectionQuery(Storefront.ImageConnectionQuery imageConnectionQuery) {
        imageConnectionQuery
                .edges(this::pageImageEdgeQuery);
    }

    void pageImageEdgeQuery(Storefront.ImageEdgeQuery imageEdgeQuery) {
        imageEdgeQuery
                .node(this::pageImageQuery);
    }

    void pageImageQuery(Storefront.ImageQuery imageQuery) {
        imageQuery
                .src();
    }
    //product fetch end

    private void infalteadapter() {
        // Caches the new list and cursor under key, so a later resume takes the cache branch and
        // skips the network.
        MageNative_MyApplication.products.put(key, productList);
        MageNative_MainActivity.cursor.put(key, cursor);
        // The adapter holds productList, the same list just cached under key, so later appends
        // through adapter.arrayList show up in the cache.
        adapter = new MageNative_Subcat_RecyclerView_Adapter(getActivity(), productList);
        recyclerView.setAdapter(adapter);
        // Paging turns on only once the first page is in place, so the scroll listener cannot
        // request page two before page one exists.
        paginate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first load included. Once the first response has been cached
        // this takes the cache branch.
        fetchFirstPage();
    }


}
