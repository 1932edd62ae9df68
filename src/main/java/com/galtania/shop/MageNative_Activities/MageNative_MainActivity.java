/*
 * Acts as the app's launch screen: it checks connectivity, then picks a route from build resources
 * and stored preferences, and finally forwards to the home page, a product page, a deep-linked
 * target or a notification target after a splash delay. In the paid build a remote status call
 * stores a run/stop flag and fetches category menus before runAppp decides whether to continue.
 * show() checks the stored customer token and either renews it through customerlogin() or goes
 * straight to homepage(). setCurrencycode() runs in parallel and fills the static currency symbol
 * whenever its Storefront query answers, with no ordering against navigation.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_IntantDemoActivities.MageNative_StoreSelection;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_Network.Magenative_NetConn;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_Listing;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Notification_Session;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Product_Model;
import com.galtania.shop.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_MainActivity extends MageNative_NavigationActivity {
    /**
     * Filled asynchronously by setCurrencycode(), so anything that reads it before the query
     * returns sees the empty string.
     */
    public static String currencycode = "";
    public static String chekouttoken = "";
    /**
     * Shared static flag; runAppp sets it back to true each time the paid build is allowed to run.
     */
    public static Boolean chkAccount = true;
    /**
     * Set to "optional" only when the stored store type is "instantdemo"; otherwise it keeps
     * whatever value it already had.
     */
    public static String acc_required = "";
    MageNative_Storetype_Session storetype;
    /**
     * Static so other screens can reach the notification session; it is rebuilt with this
     * activity's context on every onCreate.
     */
    public static MageNative_Notification_Session save_n_ID;
    String product_id = "", url = "";
    /**
     * Delay in milliseconds before homepage() navigates; the store-selection branches use their
     * own fixed 3000 ms delay instead.
     */
    private static int SPLASH_TIME_OUT = 2500;
    /**
     * The static wishlist and cursor map are replaced with empty instances on every launch, which
     * discards earlier contents.
     */
    public static ArrayList<MageNative_Wishlist_Product_Model> wish_items;
    MageNative_Save_Current_Date savecurrdate;
    public static HashMap<String, String> cursor;
    MageNative_SessionManagement mageNative_sessionManagement;

    /**
     * Runs all the startup branching; every path ends by starting another activity, either
     * directly or after a delay or a network reply.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        save_n_ID = new MageNative_Notification_Session(MageNative_MainActivity.this);
        mageNative_sessionManagement = new MageNative_SessionManagement(MageNative_MainActivity.this);
        storetype = new MageNative_Storetype_Session(MageNative_MainActivity.this);
        wish_items = new ArrayList<>();
        cursor = new HashMap<>();
        // The flags make the splash layout fullscreen and let the window draw the system bar
        // background instead of a translucent status bar.
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // make the window fullscreen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.magenative_activity_main);
        savecurrdate = new MageNative_Save_Current_Date(MageNative_MainActivity.this);


        Log.i("REpo","demomostat" + storetype.pref.getBoolean("firstTime", false) + "\n" + getResources().getString(R.string.paid)+"\n"+storetype.pref.getString("option", ""));

        new Magenative_NetConn();
        // With no connection the whole flow is skipped and the error page opens instead.
        if (Magenative_NetConn.isInternetAvailable(MageNative_MainActivity.this)) {
            // The resource string is compared after lowercasing and trimming, so " True " also
            // selects the paid path.
            if (getResources().getString(R.string.paid).toLowerCase().trim().equals("true")) {
                final String paidcheck = "https://appstatus.example/index.php/shopifymobile/shopifyapi/getstatus?mid=" + getResources().getString(R.string.shop_id) + "&device_type=android";
                final MageNative_Async_RequestResponse finalRequestResponse = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        JSONObject obj = new JSONObject(output.toString());
                        // Only "active" and "free" store "run"; any other status, including an
                        // unexpected one, stores "stop", which runAppp later reads.
                        if (obj.getString("status").equals("active") || (obj.getString("status").equals("free"))) {
                            savecurrdate.editor.putString("runApp", "run");
                            savecurrdate.editor.commit();
                            Log.i("REpo", "App Status : " + obj.getString("status"));
                        } else {
                            savecurrdate.editor.putString("runApp", "stop");
                            savecurrdate.editor.commit();
                            Log.i("REpo", "App Status : " + obj.getString("status"));
                        }

                        String getCatURL = "http://appstatus.example/shopifymobile/shopifyapi/getcategorymenus?mid="+getResources().getString(R.string.shop_id);

                        final MageNative_Async_RequestResponse getcategoriesRequest = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {

                                    @Override
                                    public void processFinish(Object output) throws JSONException {
                                        // The category menu reply is kept as a raw string on the
                                        // application class, and runAppp runs only after this
                                        // second request returns.
                                        MageNative_MyApplication.categories = output.toString();
                                        Log.i("REpo", "category result : " + MageNative_MyApplication.categories);
                                        runAppp();
                                    }
                                }, MageNative_MainActivity.this);
                        getcategoriesRequest.execute(getCatURL);
                    }
                }, MageNative_MainActivity.this);
                finalRequestResponse.execute(paidcheck);
            } else if (!storetype.pref.getBoolean("firstTime", false) && getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent intent = new Intent(MageNative_MainActivity.this, MageNative_StoreSelection.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.magenative_slide_in_right,
                                R.anim.magenative_slide_out_left);
                        SharedPreferences.Editor editor = storetype.pref.edit();
                        editor.putBoolean("firstTime", true);
                        editor.commit();
                        // close this activity
                        finish();
                    }
                }, 3000);
            } else if (storetype.pref.getString("option", "notselected").equals("notselected")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent intent = new Intent(MageNative_MainActivity.this, MageNative_StoreSelection.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.magenative_slide_in_right,
                                R.anim.magenative_slide_out_left);
                        // close this activity
                        finish();
                        SharedPreferences.Editor editor = storetype.pref.edit();
                        editor.putBoolean("firstTime", true);
                        editor.commit();
                    }
                }, 3000);
            } else {
                // Instant demo stores take their shop address from the saved "edt_shop_url"
                // preference, while other stores use the built-in shop URL resource.
                if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                    acc_required = "optional";
                }
                // A data URI means the app was opened from a link; only product links on the
                // active shop host are accepted.
                if (getIntent().getDataString() != null) {
                    String shop_addr;
                    if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                        shop_addr = storetype.pref.getString("edt_shop_url", "");
                    } else {
                        shop_addr = getResources().getString(R.string.shopify_url);
                    }
                    // The match is a case-insensitive substring test, so query strings or extra
                    // path segments after "/products/" still match.
                    String s = "https://" + shop_addr + "/products/";
                    String link = getIntent().getDataString();
                    if (link.toLowerCase().contains(s.toLowerCase())) {
                        // split drops trailing empty strings, so ".../products/blue-shirt/" and
                        // ".../products/blue-shirt" both yield "blue-shirt" as the product handle.
                        String[] datavalue = link.split("/");
                        String valueid = datavalue[datavalue.length - 1];
                        Log.i("Productid", "" + valueid);
                        product_id = valueid;
                    } else {
                        Toast.makeText(MageNative_MainActivity.this, getResources().getString(R.string.productnotfound), Toast.LENGTH_SHORT).show();
                    }
                }
                // Navigation and the currency query start together; show() does not wait for the
                // currency code.
                show();
                setCurrencycode();
            }
        } else {
            // NEW_TASK together with CLEAR_TASK removes the existing task's activities, this one
            // included, so Back does not return here.
            Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Error_Page.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
    //get Current Date
    public String getcurrentdate() {
        // Formats today in the device's default time zone and locale as two-digit day, two-digit
        // month and four-digit year, joined by hyphens.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
        String formatedDate = format1.format(calendar.getTime());
        return formatedDate;
    }


    /**
     * Called from the category request callback in the paid build; it either continues the normal
     * launch or sends the user to the expired page.
     */
    void runAppp() {
        // A missing "runApp" key counts as "run", so the app is only blocked after the status call
        // has stored "stop".
        if (savecurrdate.pref.getString("runApp", "run").equals("run")) {
            Log.i("REpo", "RunAppAppStatus : running");
            // Marks the paid build as a selected demo store, so later launches find "option"
            // already set to "selected".
            storetype.editor.putString("storetype", "demo");
            storetype.editor.putString("option", "selected");
            storetype.editor.commit();
            if (getIntent().getDataString() != null) {
                String shop_addr;
                if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                    shop_addr = storetype.pref.getString("edt_shop_url", "");
                } else {
                    shop_addr = getResources().getString(R.string.shopify_url);
                }
                String s = "https://" + shop_addr + "/products/";
                String link = getIntent().getDataString();
                if (link.toLowerCase().contains(s.toLowerCase())) {
                    String[] datavalue = link.split("/");
                    String valueid = datavalue[datavalue.length - 1];
                    Log.i("Productid", "" + valueid);
                    product_id = valueid;
                } else {
                    Toast.makeText(MageNative_MainActivity.this, getResources().getString(R.string.productnotfound), Toast.LENGTH_SHORT).show();
                }
            }
            show();
            setCurrencycode();
            // Set after show() and setCurrencycode() have been started, not after they finish,
            // since both work asynchronously.
            chkAccount = true;
        } else {

            Log.i("REpo", "App Status : Stopped");
            Toast.makeText(this, getResources().getString(R.string.appexpired), Toast.LENGTH_SHORT).show();
            // Clearing the task and finishing leave only the expired page on the back stack.
            Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Expired_Page.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Routes a logged-in customer through token renewal when the stored expiry has passed;
     * everyone else goes straight to homepage().
     */
    void show() {
        if (mageNative_sessionManagement.islogin()) {
            // The current time is taken in UTC, and the stored expiry string is parsed by Joda's
            // ISO parser with its own offset, so the comparison is on instants and not local clock
            // text.
            DateTime dt = new DateTime(DateTimeZone.UTC);
            DateTime dateTime = new DateTime(mageNative_sessionManagement.getaccesstokenexpire());
            final int compare = dt.compareTo(dateTime);
            // A positive result means now is later than the expiry, so the token is renewed with
            // the saved credentials before navigating.
            if (compare > 0) {
                Log.i("data", "Token expire");
                customerlogin();
            } else {
                Log.i("data", "Token id valid");
                homepage();
            }

        } else {
            Log.i("data", "Not Logged in");
            homepage();
        }
    }


    /**
     * Picks the destination in priority order: a deep-linked product handle first, then a
     * notification payload, otherwise the home page.
     */
    private void homepage() {

        // Posting to the main looper lets the GraphQL callbacks in customerlogin() call this
        // method from their own thread and still start activities on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // product_id stays empty unless onCreate or runAppp matched a product link in the
                // launch URI.
                if (product_id.isEmpty()) {
                    if (getIntent().getStringExtra("fromnotification") != null) {
                        String notification_data = getIntent().getStringExtra("fromnotification");
                        try {
                            // The notification extra must hold JSON shaped like data.payload with
                            // "link_type" and "link_id"; a missing key throws JSONException, which
                            // is logged and still leads to finish().
                            JSONObject jsonObj = new JSONObject(notification_data);
                            JSONObject data = jsonObj.getJSONObject("data");
                            JSONObject payload = data.getJSONObject("payload");
                            String link_type = payload.getString("link_type");
                            if (link_type.equals("web_address")) {
                                Intent weblink = new Intent(MageNative_MainActivity.this, MageNative_Web_View.class);
                                weblink.putExtra("link", payload.getString("link_id"));
                                weblink.putExtra("fromnotification", payload.getString("link_id"));
                                startActivity(weblink);
                                overridePendingTransition(R.anim.magenative_slide_in_right,
                                        R.anim.magenative_slide_out_left);
                                Log.i("Notification_data", "fromnotification " + payload.getString("link_id"));
                            } else if (link_type.equals("collection")) {
                                Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Product_Listing.class);
                                String globalId = "gid://shopify/Collection/" + payload.getString("link_id");
                                // The numeric collection id becomes a Storefront global ID and is
                                // Base64 encoded; Base64.DEFAULT appends a newline, which trim()
                                // removes before the value is passed on.
                                byte[] encoded = Base64.encode(globalId.getBytes(), Base64.DEFAULT);
                                try {
                                    globalId = new String(encoded, "UTF-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("ID", globalId);
                                intent.putExtra("fromnotification", globalId);
                                startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in_right,
                                        R.anim.magenative_slide_out_left);
                            } else if (link_type.equals("product")) {
                                Intent prod_link = new Intent(MageNative_MainActivity.this, MageNative_ProductView.class);
                                String globalId = "gid://shopify/Product/" + payload.getString("link_id");
                                byte[] encoded = Base64.encode(globalId.getBytes(), Base64.DEFAULT);
                                try {
                                    globalId = new String(encoded, "UTF-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                prod_link.putExtra("product_id", globalId);
                                prod_link.putExtra("fromnotification", globalId);
                                startActivity(prod_link);
                                overridePendingTransition(R.anim.magenative_slide_in_right,
                                        R.anim.magenative_slide_out_left);
                            } else {
                                Log.i("Notification_data", "else type = " + payload.getString("link_type") + "\n id= " + payload.getString("link_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs for every link_type; any type other than the three handled ones is
                        // only logged, and no new screen is started.
                        finish();
                    } else {
                        Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Home_Page.class);
                        startActivity(intent);
                        finish();
                    }


                } else {
                    // Deep links pass the URL handle under "product_handle", whereas notifications
                    // pass an encoded global ID under "product_id".
                    Intent intent = new Intent(MageNative_MainActivity.this, MageNative_ProductView.class);
                    intent.putExtra("product_handle", product_id);
                    Log.i("product_handle", "" + product_id);
                    startActivity(intent);
                    // close this activity
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }


    /**
     * Asks the Storefront API for the shop's money format and reduces it to the currency symbol
     * stored in the static currencycode.
     */
    void setCurrencycode() {
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_MainActivity.this).getGraphClient();
        Storefront.QueryRootQuery query = Storefront.query(root -> root
                .shop(shop -> shop.moneyFormat()));
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // GraphQL errors are joined into one toast shown on the UI thread, and
                // currencycode keeps its previous value.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> err = response.errors();
                    String haserr = "";
                    for (com.shopify.graphql.support.Error e : err) {
                        haserr = haserr + e.message();
                        Log.e("ERROR", "hasErrors" + e.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_MainActivity.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } else {
                    // Removing the "{{amount}}" placeholder leaves the symbol, so a format of
                    // "${{amount}}" becomes "$", and "{{amount}} kr" becomes "kr" after trimming.
                    currencycode = response.data().getShop().getMoneyFormat().replace("{{amount}}", "").trim();
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {

                // A failure while the device is still online only refreshes the options menu; only
                // a lost connection opens the error page.
                Log.e("ERROR", " ONFailure " + error.getMessage());
                MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(MageNative_MainActivity.this);
                if (cd.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renews the customer access token using the email and password kept in the session store.
     */
    public void customerlogin() {
        final GraphClient graphclient = new MageNative_Create_Graphclient(MageNative_MainActivity.this).getGraphClient();
        // The mutation asks for user errors and for the new token with its expiry, which are the
        // only fields read in the callback.
        final Storefront.CustomerAccessTokenCreateInput customer = new Storefront.CustomerAccessTokenCreateInput(mageNative_sessionManagement.getemail(), mageNative_sessionManagement.getpassword());
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation
                .customerAccessTokenCreate(customer, customerdata -> customerdata
                        .userErrors(usererror -> usererror.field()
                                .message())
                        .customerAccessToken(custaccess -> custaccess.accessToken()
                                .expiresAt())));
        MutationGraphCall call = graphclient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // GraphQL errors leave the old token in place, and navigation continues to
                // homepage() anyway.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> err = response.errors();
                    String haserr = "";
                    for (com.shopify.graphql.support.Error e : err) {
                        haserr = haserr + e.message();
                        Log.e("ERROR", "hasErrors" + e.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_MainActivity.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    homepage();
                } else {
                    // User errors, such as rejected credentials, are shown as one joined toast;
                    // the stored token and expiry are left unchanged before going home.
                    List<Storefront.UserError> errors = response.data().getCustomerAccessTokenCreate().getUserErrors();
                    if (errors.size() > 0) {
                        String er = "";
                        for (Storefront.UserError e : errors) {
                            Log.e("USERerrors", "" + e.getMessage());
                            er = er + e.getMessage();
                        }
                        final String finalErr = er.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_MainActivity.this, finalErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        homepage();
                    } else {
                        Log.i("Response_ExpiresAt", "" + response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt());
                        // The token and its expiry string are saved together, so the next show()
                        // compares against the new expiry.
                        mageNative_sessionManagement.saveaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getAccessToken());
                        mageNative_sessionManagement.saveexpireaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt().toString());
                        homepage();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                MageNative_ConnectionDetector cd = new MageNative_ConnectionDetector(MageNative_MainActivity.this);
                // When the device is offline the error page replaces the task and homepage() is
                // not called; any other network failure still continues to the home page.
                if (!cd.isConnectingToInternet()) {
                    Intent intent = new Intent(MageNative_MainActivity.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    homepage();
                }
            }
        });
    }

}
