/*
 * Shows a store home screen: a rotating top banner with page indicator, optional middle and bottom
 * banners, and up to three horizontal product rows, each with a title and a "see all" link to the
 * full collection listing. Which source it uses depends on the "storetype" preference. For
 * "instantdemo" it asks the Storefront GraphQL API for the shop's first three collections and
 * builds banners and rows from them. Otherwise it fetches JSON from the vendor home-page endpoint;
 * fetchdata parses that JSON only when the store type is "demo". For each row, setcollection
 * queries the collection's products, and the rows are cached in the static homepage_products map
 * by collection ID, so later visits and resumes reuse the lists instead of querying again.
 */
package com.galtania.shop.MageNative_Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_IntantDemoActivities.MageNative_Configure_Page;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Home_Product_Listing_Adapter;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_Listing;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Home_Page extends MageNative_NavigationActivity {
    /**
     * Raw JSON body returned by the home-page endpoint; fetchdata parses it again every time it
     * runs in non-instantdemo mode.
     */
    String result = "";
    /**
     * Set to "stop" while the first row is requested; infalteadapter checks it to hide the loader
     * and reveal the rows once, then clears it.
     */
    String loader = "";
    String notification_url = "";
    /**
     * JSON keys read from the home-page response; banner entries are copied into maps under
     * KEY_LINK_ID, KEY_LINK_TO and the literal "banner_image".
     */
    static final String KEY_BANNER_IMAGE = "url";
    static final String KEY_LINK_TO = "link_to";
    static final String KEY_LINK_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_COLLECTION = "collections";
    static final String KEY_BANNER = "banners";
    /**
     * Static, so the tracker fetched in the most recent onCreate is shared by every instance of
     * this screen.
     */
    private static Tracker mTracker;
    private ViewPager pager;
    TextView new_arrival_title, new_arrival_see_all, new_arranged_title,
            few_new_title, new_arranged_see_all, few_new_see_all;
    /**
     * Index of the next banner RemindTask will show; it is advanced and wrapped on the UI thread.
     */
    int page = 0;
    /**
     * Static home-page endpoint, rebuilt from the shop_id string resource in each onCreate.
     */
    private static String url = "";
    RecyclerView new_arrival, few_new, new_arranged;
    MageNative_Home_Product_Listing_Adapter adapter;
    MageNative_Loader loaderH;
    JSONObject jsonObj = null;
    Timer timer;
    /**
     * Collection IDs for the three rows, in row order from the bottom up: collection1 is the first
     * row. The "see all" listeners pass them as the "ID" extra, so they stay empty until fetchdata
     * fills them.
     */
    String collection3;
    String collection2;
    String collection1;
    /**
     * Becomes true after the first fetchdata run, so onResume rebuilds the screen only once data
     * has arrived.
     */
    Boolean relod = false;
    JSONArray banner = null;
    JSONArray collections = null;
    int product_count = 0;
    /**
     * Makes sure pageSwitcher starts only one Timer, even though fetchdata runs again on each
     * resume.
     */
    Boolean timerstart = true;
    MageNative_Storetype_Session storetype;
    /**
     * Static cache from collection ID to its already reversed product list, shared by every
     * instance of this screen and recreated empty in each onCreate.
     */
    public static HashMap<String, ArrayList<MageNative_Subcat_data_model>> homepage_products;
    MageNative_PageIndicator mIndicator;
    /**
     * Instantdemo only: maps each collection's Storefront global ID to its title. As a HashMap it
     * gives no iteration order, so the order of the three rows is not fixed.
     */
    HashMap<String, String> id_tittle;
    /**
     * Instantdemo only: one banner map per collection fetched, with the numeric collection ID,
     * link type "collection" and the image URL (empty when the collection has no image).
     */
    ArrayList<HashMap<String, String>> instantdemobanners;
    int phoneresult;
    private int currentColor;
    private ViewPager MageNative_pager2, MageNative_pager3;
    /**
     * Start out as empty arrays so the length checks in fetchdata hide the middle and bottom
     * pagers when the response supplies neither.
     */
    JSONArray banner2 = new JSONArray();
    JSONArray banner3 = new JSONArray();
    LinearLayout collections_main;

    /**
     * Inflates the home layout into the frame provided by the navigation activity, wires the three
     * "see all" links, then starts the asynchronous loads. The currency format query starts before
     * the product queries, but nothing makes it finish first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_home_page,
                contentFrameLayout, true);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();

        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("HomePage");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        storetype = new MageNative_Storetype_Session(MageNative_Home_Page.this);
        Log.i("send_url_homepage", "shop_url =" + storetype.pref.getString("edt_shop_url", ""));
        id_tittle = new HashMap<String, String>();
        instantdemobanners = new ArrayList<HashMap<String, String>>();
        setCurrencycode();
        phoneresult = ContextCompat.checkSelfPermission(MageNative_Home_Page.this, Manifest.permission.READ_PHONE_STATE);
        collection3 = "";
        collection2 = "";
        collection1 = "";
        url = "https://mobileapp.vendor.example/shopifymobile/shopifyapi/homepagedata?mid=" + getResources().getString(R.string.shop_id);
        homepage_products = new HashMap<String, ArrayList<MageNative_Subcat_data_model>>();
        loaderH = new MageNative_Loader(this);
        pager = (ViewPager) findViewById(R.id.MageNative_pager);
        mIndicator = (MageNative_PageIndicator) findViewById(R.id.MageNative_indicator2);
        collections_main = findViewById(R.id.collections_main);
        collections_main.setVisibility(View.GONE);
        toolimage.setClickable(false);
        new_arrival_title = findViewById(R.id.new_arrival_title);
        new_arrival_see_all = findViewById(R.id.new_arrival_see_all);
        new_arrival_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_Home_Page.this, MageNative_Product_Listing.class);
                intent.putExtra("ID", collection1);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);

            }
        });
        new_arranged_title = findViewById(R.id.new_arranged_title);
        new_arranged_see_all = findViewById(R.id.new_arranged_see_all);
        new_arranged_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_Home_Page.this, MageNative_Product_Listing.class);
                intent.putExtra("ID", collection2);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);

            }
        });
        few_new_title = findViewById(R.id.few_new_title);
        few_new_see_all = findViewById(R.id.few_new_see_all);
        few_new_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MageNative_Home_Page.this, MageNative_Product_Listing.class);
                intent.putExtra("ID", collection3);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }
        });
        new_arrival = findViewById(R.id.new_arrival);
        new_arranged = findViewById(R.id.new_arranged);
        few_new = findViewById(R.id.few_new);
        // All three rows use a reversed horizontal layout; infalteadapter reverses each list and
        // scrolls to its last index to match.
        new_arrival.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        new_arranged.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        few_new.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        MageNative_pager2 = findViewById(R.id.MageNative_pager2);
        MageNative_pager3 = findViewById(R.id.MageNative_pager3);
        // Shown before any request starts; it is dismissed by the first product response, by error
        // callbacks, or by fetchcollection when it fails.
        loaderH.show();
        // Sends the device registration URL. It runs only from the demo branch of the home-data
        // callback, and only when subscribeToPushService has set notification_url during this same
        // onCreate.
        MageNative_Async_RequestResponse deviceRequest = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {
                Log.i("REpo", "" + output.toString());
            }
        }, MageNative_Home_Page.this);
        // Stores the endpoint's reply in result. The screen is built from it only when the store
        // type is "demo"; for any other non-instantdemo type the reply is kept but fetchdata is
        // not called from here.
        MageNative_Async_RequestResponse homeDataRequest = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {
                result = output.toString();
                if (storetype.pref.getString("storetype", "").equals("demo")) {
                    fetchdata();
                    // notification_url is only set on the launch that subscribed to push.
                    if (!notification_url.isEmpty()) {
                        deviceRequest.execute(notification_url);
                    }
                }
            }
        }, this);
        // Instantdemo stores skip the vendor endpoint entirely and build everything from
        // Storefront collections.
        if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
            MageNative_Home_Page.this.fetchcollection();
        } else {
            homeDataRequest.execute(url);
        }
        // The "firstTimeNotification" flag is false only until the first launch writes it, so the
        // topic subscription and notification_url setup run once per install. commit writes the
        // flag synchronously before subscribing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstTime = prefs.getBoolean("firstTimeNotification", false);
        if (!firstTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTimeNotification", true);
            editor.commit();
            subscribeToPushService();
        }
    }

    /**
     * Subscribes the app to the "news" messaging topic and builds the device registration URL from
     * the shop ID, the instance token and ANDROID_ID. The URL is stored in notification_url, which
     * the home-data callback in onCreate reads later.
     */
    private void subscribeToPushService() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("subscribeToPushService", "DeviceId = " + androidId);
        String token = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        Log.i("subscribeToPushService", "news");
        Log.i("subscribeToPushService", "" + token);
        notification_url = "https://mobileapp.vendor.example/index.php/shopifymobile/shopifyapi/setdevices?mid=" +
                getResources()
                        .getString(R.string.shop_id) + "&device_id=" + token + "&email=&type=android&unique_id=" + androidId;
        new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {
                Log.i("subscribeToPushService", "" + output.toString());
            }
        }, MageNative_Home_Page.this);
    }

    /**
     * Fills the banners and product rows from whichever source the store type selects. It can run
     * several times (first load, then every onResume), so it rebuilds adapters each time and
     * relies on homepage_products to avoid querying again. A missing "banners" or "collections"
     * key, or a banner without id, link_to or url, throws JSONException to the caller.
     */
    private void fetchdata() throws JSONException {
        relod = true;
        if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
            MageNative_HomePageBanner pagerbanners = new MageNative_HomePageBanner(getSupportFragmentManager(), MageNative_Home_Page.this, instantdemobanners);
            pager.setAdapter(pagerbanners);
            mIndicator.setViewPager(pager);
            // Only the first three entries fill rows; any further entries are counted but ignored.
            // For example, with entries A, B, C, D, A goes to new_arrival, B to new_arranged, C to
            // few_new, and D is skipped.
            Iterator<Map.Entry<String, String>> it = id_tittle.entrySet().iterator();
            int count = 0;
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                String key = pair.getKey();
                String value = pair.getValue();
                count++;
                if (count == 1) {
                    // "stop" is set synchronously, before any product query answers. The first
                    // response to arrive afterwards reveals collections_main.
                    loader = "stop";
                    new_arrival_title.setVisibility(View.VISIBLE);
                    new_arrival_title.setText(value);
                    setcollection(key, new_arrival);
                    collection1 = key;
                } else if (count == 2) {
                    new_arranged_title.setVisibility(View.VISIBLE);
                    new_arranged_title.setText(value);
                    setcollection(key, new_arranged);
                    collection2 = key;
                } else if (count == 3) {
                    few_new_title.setVisibility(View.VISIBLE);
                    few_new_title.setText(value);
                    setcollection(key, few_new);
                    collection3 = key;
                }
            }
        } else {
            // Demo path: parses the stored endpoint reply that onCreate's callback saved in
            // result.
            jsonObj = new JSONObject(result);
            banner = jsonObj.getJSONArray(KEY_BANNER);
            // "bannersAdditional" comes either as an array, which means no extra banners, or as an
            // object whose optional "middle" and "bottom" arrays feed pager2 and pager3. A missing
            // key throws JSONException.
            if (jsonObj.get("bannersAdditional") instanceof JSONArray) {
                Log.i("REpo", "Banner optional empty : ");

            } else {
                if (jsonObj.getJSONObject("bannersAdditional").has("bottom")) {
                    banner3 = jsonObj.getJSONObject("bannersAdditional").getJSONArray("bottom");
                }
                if (jsonObj.getJSONObject("bannersAdditional").has("middle")) {
                    banner2 = jsonObj.getJSONObject("bannersAdditional").getJSONArray("middle");
                }
            }
            // With no top banners the main pager is hidden. The auto-scroll timer is then not
            // started from here, and the indicator is not attached.
            if (banner.length() != 0) {
                Log.i("data11", "" + banner);
                ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < banner.length(); i++) {
                    HashMap<String, String> bannerdata = new HashMap<String, String>();
                    JSONObject c = banner.getJSONObject(i);
                    String id = c.getString(KEY_LINK_ID);
                    String link_to = c.getString(KEY_LINK_TO);
                    String banner_image = c.getString(KEY_BANNER_IMAGE);
                    bannerdata.put(KEY_LINK_ID, id);
                    bannerdata.put(KEY_LINK_TO, link_to);
                    bannerdata.put("banner_image", banner_image);
                    Log.i("processFinish", bannerdata + "");
                    banners.add(bannerdata);
                }

                MageNative_HomePageBanner pagerbanners = new MageNative_HomePageBanner(getSupportFragmentManager(), MageNative_Home_Page.this, banners);
                pager.setAdapter(pagerbanners);
                // Within this class, only this branch calls pageSwitcher, with a 3 second period,
                // and timerstart keeps later resumes from adding more timers.
                if (timerstart) {
                    MageNative_Home_Page.this.pageSwitcher(3);
                    timerstart = false;
                }
                pagerbanners.notifyDataSetChanged();
                mIndicator.setViewPager(pager);
            } else {
                pager.setVisibility(View.GONE);
            }
            // The middle and bottom banners use their own adapter classes, do not rotate
            // automatically and have no page indicator.
            if (banner2.length() != 0) {
                ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
                Log.i("data11", "" + banner2);
                for (int i = 0; i < banner2.length(); i++) {
                    HashMap<String, String> bannerdata = new HashMap<String, String>();
                    JSONObject c = banner2.getJSONObject(i);
                    String id = c.getString(KEY_LINK_ID);
                    String link_to = c.getString(KEY_LINK_TO);
                    String banner_image = c.getString(KEY_BANNER_IMAGE);
                    bannerdata.put(KEY_LINK_ID, id);
                    bannerdata.put(KEY_LINK_TO, link_to);
                    bannerdata.put("banner_image", banner_image);
                    Log.i("processFinish", bannerdata + "");
                    banners.add(bannerdata);
                }
                MageNative_HomePageBanner2 pagerbanners = new MageNative_HomePageBanner2(getSupportFragmentManager(), MageNative_Home_Page.this, banners);
                MageNative_pager2.setVisibility(View.VISIBLE);
                MageNative_pager2.setAdapter(pagerbanners);
                pagerbanners.notifyDataSetChanged();
            } else {
                MageNative_pager2.setVisibility(View.GONE);
            }
            if (banner3.length() != 0) {
                ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
                Log.i("data11", "" + banner3);
                for (int i = 0; i < banner3.length(); i++) {
                    HashMap<String, String> bannerdata = new HashMap<String, String>();
                    JSONObject c = banner3.getJSONObject(i);
                    String id = c.getString(KEY_LINK_ID);
                    String link_to = c.getString(KEY_LINK_TO);
                    String banner_image = c.getString(KEY_BANNER_IMAGE);
                    bannerdata.put(KEY_LINK_ID, id);
                    bannerdata.put(KEY_LINK_TO, link_to);
                    bannerdata.put("banner_image", banner_image);
                    Log.i("processFinish", bannerdata + "");
                    banners.add(bannerdata);
                }
                MageNative_HomePageBanner3 pagerbanners = new MageNative_HomePageBanner3(getSupportFragmentManager(), MageNative_Home_Page.this, banners);
                MageNative_pager3.setAdapter(pagerbanners);
                MageNative_pager3.setVisibility(View.VISIBLE);
                pagerbanners.notifyDataSetChanged();
            } else {
                MageNative_pager3.setVisibility(View.GONE);
            }
            // Collections are shown in array order, up to three. Unlike the instantdemo path, the
            // IDs here are numeric and must be turned into Storefront node IDs before querying.
            collections = jsonObj.getJSONArray(KEY_COLLECTION);
            Log.i("processFinish", collections + "");
            int count = 0;
            for (int i = 0; i < collections.length(); i++) {
                JSONObject c = collections.getJSONObject(i);
                String id = c.getString("id");
                String title = c.getString("title");
                // Storefront node IDs are Base64-encoded global IDs
                byte[] data = Base64.encode(("gid://shopify/Collection/" + id).getBytes(), Base64.DEFAULT);
                try {
                    id = new String(data, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                count++;
                if (count == 1) {
                    loader = "stop";
                    new_arrival_title.setVisibility(View.VISIBLE);
                    new_arrival_title.setText(title);
                    setcollection(id, new_arrival);
                    collection1 = id;
                } else if (count == 2) {
                    new_arranged_title.setVisibility(View.VISIBLE);
                    new_arranged_title.setText(title);
                    setcollection(id, new_arranged);
                    collection2 = id;
                } else if (count == 3) {
                    few_new_title.setVisibility(View.VISIBLE);
                    few_new_title.setText(title);
                    setcollection(id, few_new);
                    collection3 = id;
                }
            }
        }
    }

    /**
     * Puts a collection's products into the given row. A cached list is shown at once; otherwise a
     * Storefront node query fetches the first 10 products, each with its first variant's price
     * data and up to 20 image URLs, and infalteadapter later fills the row on the UI thread. The
     * query IDs the collection by key, so key must be a Base64 Storefront global ID.
     */
    private void setcollection(final String key, final RecyclerView recyclerView) {
        final ArrayList<MageNative_Subcat_data_model> rowProducts = new ArrayList<>();
        // Cached lists were already reversed by infalteadapter, so scrolling to the last index
        // gives the same starting view as a fresh load.
        if (homepage_products.containsKey(key)) {

            adapter = new MageNative_Home_Product_Listing_Adapter(MageNative_Home_Page.this, homepage_products.get(key));
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(homepage_products.get(key).size() - 1);

        } else {
            GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
            Storefront.QueryRootQuery query = Storefront.query(root -> root
                    .node(new ID(key), node -> node
                            .onCollection(col -> col
                                    .title()
                                    .description()
                                    .products(args -> args
                                                    .first(10)
                                            , connection -> connection
                                                    .pageInfo(page -> page
                                                            .hasNextPage())
                                                    .edges(edge -> edge
                                                            .cursor()
                                                            .node(products -> products
                                                                    .productType()
                                                                    .variants(variantArgs -> variantArgs
                                                                            .first(1), variants -> variants
                                                                            .edges(variantEdge -> variantEdge
                                                                                    .node(variantnode -> variantnode
                                                                                            .price()
                                                                                            .title()
                                                                                            .compareAtPrice()
                                                                                            .available())))
                                                                    .description()
                                                                    .images(imageArgs -> imageArgs
                                                                            .first(20), images -> images
                                                                            .edges(imageedge -> imageedge
                                                                                    .node(imageNode -> imageNode
                                                                                            .src())))
                                                                    .title()
                                                            )
                                                    )
                                    )
                            )
                    )
            );

            // enqueue returns at once, so fetchdata can request all three rows back to back; their
            // responses can arrive in any order.
            QueryGraphCall call = graphClient.queryGraph(query);
            call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                @Override
                public void onResponse(@NonNull final GraphResponse<Storefront.QueryRoot> response) {
                    // All error messages are joined without separators into one toast. No row is
                    // filled, but the loader is still dismissed below.
                    if (response.hasErrors()) {
                        List<com.shopify.graphql.support.Error> arr = response.errors();
                        Iterator<com.shopify.graphql.support.Error> iter = arr.iterator();
                        String haserr = "";
                        while (iter.hasNext()) {
                            com.shopify.graphql.support.Error e = iter.next();
                            haserr = haserr + e.message();
                            Log.e("ERROR", "hasErrors" + e.message());
                        }
                        final String finalhasErr = haserr.trim();
                        if (finalhasErr.length() != 0) {
                            MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Home_Page.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // The node is cast to Collection, so key must point at a collection. If
                        // the node comes back null, only a log line is written and the row stays
                        // empty.
                        Storefront.Collection collection = (Storefront.Collection) response.data().getNode();
                        if (collection != null) {
                            Log.i("Response1", "" + collection.getId());
                            Log.i("Response1", "" + collection.getTitle());
                            Storefront.ProductConnection products = collection.getProducts();
                            List<Storefront.ProductEdge> productedge = products.getEdges();
                            Iterator<Storefront.ProductEdge> iterator = productedge.iterator();
                            Log.i("key", "" + key);
                            while (iterator.hasNext()) {
                                String img = "";
                                Storefront.ProductEdge pEdge = iterator.next();
                                // Products without images get an empty image URL; only the first
                                // image is used, although up to 20 are requested.
                                if (pEdge.getNode().getImages().getEdges().size() != 0) {
                                    img = pEdge.getNode().getImages().getEdges().get(0).getNode().getSrc();
                                }
                                String compare_price = "NA";
                                // The first variant is read without a size check, so every product
                                // must have at least one variant. Without a compare-at price, the
                                // string "NA" is used and still gets the currency prefix; with
                                // format "$", for example, it becomes "$NA".
                                if (pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice() != null) {
                                    compare_price = String.valueOf(pEdge.getNode().getVariants().getEdges().get(0).getNode().getCompareAtPrice());
                                }
                                // Prices are prefixed with whatever
                                // MageNative_MainActivity.currencycode holds when this response
                                // runs. If setCurrencycode has not finished yet, the prefix is the
                                // earlier value. Html.fromHtml decodes entities the money format
                                // may contain.
                                rowProducts.add(new MageNative_Subcat_data_model(Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "type", img, pEdge.getNode().getId().toString(), pEdge.getNode().getTitle(), Html.fromHtml(MageNative_MainActivity.currencycode + pEdge.getNode().getVariants().getEdges().get(0).getNode().getPrice()).toString(), Html.fromHtml(MageNative_MainActivity.currencycode + compare_price).toString(), "offer"));
                            }
                            // GraphQL callbacks are not on the main thread, so adapter and view
                            // changes are posted to the UI thread.
                            MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    infalteadapter(recyclerView, key, rowProducts);
                                }
                            });
                        } else {
                            Log.i("REpo", "collection not found " + collection);
                        }
                    }
                    // Runs for both error and success responses, so any row's reply ends the
                    // loading overlay, even if other rows are still pending.
                    loaderH.dismiss();
                }

                @Override
                public void onFailure(@NonNull GraphError error) {
                    Log.e("ERROR", "onFailure :", error);
                    loaderH.dismiss();
                    error.printStackTrace();
                    MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Home_Page.this);
                    if (cedConnectionDetector.isConnectingToInternet()) {
                        MageNative_Home_Page.this.invalidateOptionsMenu();
                    } else {
                        Intent myIntent = new Intent(MageNative_Home_Page.this, MageNative_Error_Page.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    }
                }
            });
        }

    }

    /**
     * Saves a fetched row and attaches it. The list is reversed before caching; combined with the
     * reversed layout and the scroll to the last index, the first product returned by the query
     * sits at the start of the row. For example, products P1, P2, P3 are stored as P3, P2, P1, and
     * position 2 (P1) is scrolled into view.
     */
    private void infalteadapter(RecyclerView recyclerView, String key, ArrayList<MageNative_Subcat_data_model> rowProducts) {
        // The loader and the collections block are handled once, on the first response after the
        // first collection has been requested. The value is then cleared so later responses skip
        // this step.
        if (loader.equals("stop")) {
            loaderH.dismiss();
            collections_main.setVisibility(View.VISIBLE);
            loader = "";
        }
        Collections.reverse(rowProducts);
        homepage_products.put(key, rowProducts);
        adapter = new MageNative_Home_Product_Listing_Adapter(MageNative_Home_Page.this, rowProducts);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(rowProducts.size() - 1);
        product_count = 0;
    }

    /**
     * Starts a Timer that runs RemindTask every given number of seconds, first after one period;
     * seconds is multiplied into milliseconds, so 3 gives 3000 ms. onDestroy cancels it.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), seconds * 1000, seconds * 1000);
    }

    /**
     * Reads the shop's money format and strips the "{{amount}}" placeholder to get a currency
     * prefix, stored in the static MageNative_MainActivity.currencycode that product rows read.
     * For example, "${{amount}}" becomes "$". It runs asynchronously from onCreate and does not
     * block the product queries.
     */
    void setCurrencycode() {
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        Storefront.QueryRootQuery query = Storefront.query(rootQueryBuilder -> rootQueryBuilder.
                shop(shopQueryDefinition -> shopQueryDefinition
                        .moneyFormat()));
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> arr = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iter = arr.iterator();
                    String haserr = "";
                    while (iter.hasNext()) {
                        com.shopify.graphql.support.Error e = iter.next();
                        haserr = haserr + e.message();
                        Log.e("ERROR", "hasErrors" + e.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Home_Page.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Only the placeholder is removed; any other text in the format, such as a
                    // currency code after the amount, stays in the prefix.
                    MageNative_MainActivity.currencycode = response.data().getShop().getMoneyFormat().replace("{{amount}}", "").trim();
                }
            }

            @Override
            public void onFailure(@NonNull final GraphError error) {
                loaderH.dismiss();
                Log.e("ERROR", " ONFailure " + error.getMessage());
                MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exact HTTP 404 and 403 messages, shown only when the "paid" resource is
                        // "false", send the user to the configuration page with a URL or key hint.
                        // Any other failure just shows its message.
                        if (error.getMessage().trim().equals("HTTP 404 Not Found") && getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
                            Toast.makeText(MageNative_Home_Page.this, getResources().getString(R.string.pleasecheckyoururl), Toast.LENGTH_SHORT).show();
                            Intent reconfigure = new Intent(MageNative_Home_Page.this, MageNative_Configure_Page.class);
                            startActivity(reconfigure);
                            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                        } else if (error.getMessage().trim().equals("HTTP 403 Forbidden") && getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
                            Toast.makeText(MageNative_Home_Page.this, getResources().getString(R.string.pleasecheckyourkey), Toast.LENGTH_SHORT).show();
                            Intent reconfigure = new Intent(MageNative_Home_Page.this, MageNative_Configure_Page.class);
                            startActivity(reconfigure);
                            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                        } else {
                            Toast.makeText(MageNative_Home_Page.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // This check runs after the toast is posted, whichever branch the toast took, so
                // an offline device may open both the configuration page and the Error page.
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Home_Page.this);
                if (cedConnectionDetector.isConnectingToInternet()) {
                    MageNative_Home_Page.this.invalidateOptionsMenu();
                } else {
                    Intent myIntent = new Intent(MageNative_Home_Page.this, MageNative_Error_Page.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }

    /**
     * Instantdemo data source: fetches the shop's first three collections with titles and images,
     * fills id_tittle and instantdemobanners, then runs fetchdata on the UI thread to build the
     * banner pager and rows.
     */
    private void fetchcollection() {
        loaderH.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        // first(3) matches the three rows fetchdata can fill.
        Storefront.QueryRootQuery query = Storefront.query(rootQueryBuilder -> rootQueryBuilder
                .shop(shopQueryDefinition -> shopQueryDefinition
                        .name()
                        .collections(args -> args.first(3), collectons -> collectons
                                .edges(edges -> edges
                                        .node(node -> node
                                                .title()
                                                .image(image -> image.src())
                                        )
                                )
                        )
                )
        );
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> arr = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iter = arr.iterator();
                    String haserr = "";
                    while (iter.hasNext()) {
                        com.shopify.graphql.support.Error e = iter.next();
                        haserr = haserr + e.message();
                        Log.e("ERROR", "hasErrors" + e.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Home_Page.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    loaderH.dismiss();
                } else {
                    Iterator<Storefront.CollectionEdge> iterator = response.data().getShop().getCollections().getEdges().iterator();
                    while (iterator.hasNext()) {
                        String imageurl = "";
                        HashMap<String, String> instantbanner = new HashMap<String, String>();
                        Storefront.CollectionEdge edge = iterator.next();
                        Log.i("Response", "instantdemo : " + edge.getNode().getTitle() + "\n" + edge.getNode().getId());
                        if (edge.getNode().getImage() != null) {
                            Log.i("Response", "instantdemo : " + edge.getNode().getImage().getSrc());
                            imageurl = edge.getNode().getImage().getSrc();
                        }
                        // Keyed by the global ID as returned, which setcollection can pass
                        // straight to the node query.
                        id_tittle.put(String.valueOf(edge.getNode().getId()), edge.getNode().getTitle());
                        String globalId = String.valueOf(edge.getNode().getId());
                        byte[] data = Base64.decode(globalId.getBytes(), Base64.DEFAULT);
                        try {
                            globalId = new String(data, "UTF-8").trim();
                            String[] datavalue = globalId.split("/");
                            String valueid = datavalue[datavalue.length - 1];
                            instantbanner.put(KEY_LINK_ID, valueid);
                            instantbanner.put(KEY_LINK_TO, "collection");
                            instantbanner.put("banner_image", imageurl);
                            instantdemobanners.add(instantbanner);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // fetchdata touches views, so it is posted to the UI thread. A
                        // JSONException there is only logged, since the instantdemo branch reads
                        // no JSON.
                        MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fetchdata();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "onFailure :" + error.getMessage());
                loaderH.dismiss();
            }
        });
    }

    /**
     * Timer task that advances the top banner pager one page per tick. Because Timer threads
     * cannot touch views, each step is posted to the UI thread.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            if (MageNative_Home_Page.this != null) {
                MageNative_Home_Page.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                            // Instantdemo wrap: page resets to 0 only once it exceeds the banner
                            // count. With 3 banners, for example, pages 0, 1, 2 and 3 are set
                            // before the reset.
                            if (page > instantdemobanners.size()) {
                                page = 0;
                                pager.setCurrentItem(page++);
                            } else {
                                pager.setCurrentItem(page++);
                            }
                        } else {
                            // Demo wrap: cycles 0 to banner.length minus 1. With 3 banners the
                            // pager shows 0, 1, 2, 0, 1, and so on, and page always holds the next
                            // index to show.
                            if (page <= (banner.length() - 1)) {
                                pager.setCurrentItem(page);
                                page++;
                            } else {
                                page = 0;
                                pager.setCurrentItem(page);
                                page++;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves currentColor across recreation; onRestoreInstanceState reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentColor = savedInstanceState.getInt("currentColor");
    }

    /**
     * Rebuilds the screen on every resume after the first successful load. Rows already in
     * homepage_products are redrawn from cache without new queries; in demo mode the stored result
     * is parsed again. The toolbar image stays non-clickable on this screen.
     */
    @Override
    protected void onResume() {
        Log.i("onResume", "MageNative_Home_Page");
        if (relod) {
            try {
                fetchdata();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        toolimage.setClickable(false);
        super.onResume();
    }

    /**
     * Stops the banner timer so RemindTask no longer posts work to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The home/up item is consumed without any action; every other item goes to the navigation
     * activity's handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
