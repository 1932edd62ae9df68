/*
 * Shows the shopping cart screen: stored cart preferences are read, and each key other than
 * "cartcount" is treated as a variant ID. Each variant is fetched from the Shopify Storefront
 * GraphQL API and turned into a row. The row's price times the stored quantity is added to a
 * running total. Rows, the adapter, the total and the first-row flag are shared between the
 * network callbacks and are changed only inside runOnUiThread posts. The place-order button sends
 * the shopper to address entry or login, depending on MageNative_MainActivity.acc_required and the
 * login session.
 */
package com.galtania.shop.MageNative_CartActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galtania.shop.MageNative_AddressActivites.MageNative_Checkout_Address;
import com.galtania.shop.MageNative_Customer.MageNative_Login;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inherits the navigation screen and inflates its own layout into the parent's frame container. It
 * also relies on inherited members such as loginSession, shoppingCart, notifCount and builder.
 */
public class MageNative_CartListing extends MageNative_NavigationActivity {
    RecyclerView recyclerView;
    Button placeOrder;
    TextView item_Count;
    TextView total, delivery, totalpayable, subtotal;
    /**
     * Rows handed to the adapter when the first product response is posted; later rows go through
     * adapter.arrayList instead.
     */
    ArrayList<MageNative_CartListing_data_model> cartItems;
    /**
     * Image URL of the latest response, copied into a final local before the UI post so the
     * Runnable captures that response's value.
     */
    String img;
    MageNative_CartSession cart;
    MageNative_Loader loader;
    final Context context = this;
    private CheckBox guest;
    private CheckBox user;
    LinearLayout cart_main;
    ImageView clear_cart;
    MageNative_CartListing_Adapter adapter;
    MageNative_SessionManagement cedSessionManagement_login ;
    /**
     * Running sum of price times quantity over all responses, never reduced here. For example, 2 ×
     * 10.50 plus 1 × 4.00 gives 25.00.
     */
    Double itemtotal = 0.0;
    /**
     * Stays 0 until the first UI post has built the adapter, then selects the append branch.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate must run first so the frame container exists to inflate into.
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_cartlisting, content, true);
        recyclerView = (RecyclerView) findViewById(R.id.cart_product);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CartListing Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // With reverseLayout set to true, item 0 is laid out at the bottom edge and later rows
        // stack above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        placeOrder = (Button) findViewById(R.id.place_order);
        item_Count = (TextView) findViewById(R.id.item_Count);
        total = (TextView) findViewById(R.id.total1);
        subtotal = (TextView) findViewById(R.id.subtotal);
        delivery = (TextView) findViewById(R.id.delivery);
        totalpayable = (TextView) findViewById(R.id.totalpayable);
        cart_main = (LinearLayout) findViewById(R.id.cart_main);
        clear_cart = (ImageView) findViewById(R.id.clear_cart);
        // Hidden until the first product response is posted, so an empty summary never shows while
        // requests are in flight.
        cart_main.setVisibility(View.GONE);
        cartItems = new ArrayList<>();
        loader = new MageNative_Loader(this);
        recyclerView.setNestedScrollingEnabled(false);
        cart = new MageNative_CartSession(MageNative_CartListing.this);
        cedSessionManagement_login = new MageNative_SessionManagement(MageNative_CartListing.this);
        // A stored count of "0", or a missing one (the default), counts as an empty cart. The
        // empty-cart screen is opened and this activity is finished.
        if (cart.pref.getString("cartcount", "0").trim().equals("0")) {
            Intent i = new Intent(MageNative_CartListing.this, MageNative_Cart_Empty.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            finish();
        }
        if (cart.isCartSet()) {
            Log.i("cart", "Cart is set");
            Map<String, ?> pref = cart.getpref();
            // Every preference key except "cartcount" is a variant ID whose value is its quantity,
            // and each gets its own request. For example, {cartcount: "3", idA: "2", idB: "1"}
            // sends two fetches and shows "3 items".
            for (Map.Entry<String, ?> entry : pref.entrySet()) {
                Log.d("cart", entry.getKey() + ": " + entry.getValue().toString());
                if (!(entry.getKey().equals("cartcount"))) {
                    item_Count.setText(cart.getpref().get("cartcount").toString() + " items");
                    fetchProduct(entry.getKey());
                }
            }
        } else {
            Log.i("cart", "Cart not set");
        }
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot open several checkout screens. Each branch, the
                // dialog and onResume turn it back on.
                placeOrder.setEnabled(false);
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_CartListing.this, R.anim.change_button_bg));
                Log.i("REpo", "placeorder" + MageNative_MainActivity.acc_required + "\n");
                // Three cases: "optional" offers guest or login, "required" forces login, and any
                // other value goes straight to guest checkout.
                if (MageNative_MainActivity.acc_required.equals("optional")) {
                    if (cedSessionManagement_login.islogin()) {
                        placeOrder.setEnabled(true);
                        Intent i = new Intent(MageNative_CartListing.this, MageNative_Checkout_Address.class);
                        i.putExtra("add_id", "old_user");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                        finish();
                    } else {
                        // Not logged in while accounts are optional, so the shopper chooses
                        // between guest checkout and logging in.
                        showdialog();
                    }
                } else if (MageNative_MainActivity.acc_required.equals("required")) {
                    if (cedSessionManagement_login.islogin()) {
                        Intent i = new Intent(MageNative_CartListing.this, MageNative_Checkout_Address.class);
                        placeOrder.setEnabled(true);
                        i.putExtra("add_id", "old_user");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                        finish();
                    } else {
                        // This activity is not finished, so coming back from login returns here
                        // and onResume re-enables the button.
                        placeOrder.setEnabled(true);
                        Intent i = new Intent(MageNative_CartListing.this, MageNative_Login.class);
                        i.putExtra("add_id", "user");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    }
                } else {
                    // Any acc_required value other than "optional" or "required" lands here,
                    // including an empty one.
                    Log.i("add_id", "else" + MageNative_MainActivity.acc_required);
                    Intent i = new Intent(MageNative_CartListing.this, MageNative_Checkout_Address.class);
                    i.putExtra("add_id", "guest");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    finish();
                }
            }
        });
    }

    private void showdialog() {
        // Re-enabled before the dialog shows, because cancelling the dialog leads to no other path
        // that would enable it.
        placeOrder.setEnabled(true);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magenative_user_type);
        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.chooselogin));
        guest = (CheckBox) dialog.findViewById(R.id.guest);
        user = (CheckBox) dialog.findViewById(R.id.user);
        // Looks up a platform drawable by name at runtime; the same resource ID is applied to both
        // boxes.
        int resourceId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        guest.setButtonDrawable(resourceId);
        user.setButtonDrawable(resourceId);
        // Fires on the first change of check state: it opens guest address entry, then closes the
        // dialog and this screen.
        guest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent i = new Intent(MageNative_CartListing.this, MageNative_Checkout_Address.class);
                i.putExtra("add_id", "guest");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                dialog.dismiss();
                finish();
            }
        });
        // Opens login marked as "user" and finishes this screen, unlike the "required" branch of
        // the button, which keeps it open.
        user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent i = new Intent(MageNative_CartListing.this, MageNative_Login.class);
                i.putExtra("add_id", "user");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                dialog.dismiss();
                finish();
            }
        });
        // The animation style is set on the window before show() so the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();

    }

    /**
     * vid serves both as the Storefront node ID and as the preference key for this line's
     * quantity. Each call shows the loader and builds a new GraphClient.
     */
    private void fetchProduct(final String vid) {
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_CartListing.this).getGraphClient();
        // Looks up the variant by id, with its product's title and first two images
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .node(new ID(vid), nextQuery -> nextQuery
                        .onProduct(nodes -> nodes
                                .title())
                        .onProductVariant(node -> node
                                .title().price().image(imageQuery -> imageQuery.src()).availableForSale().product(productQuery -> queryProductTitleAndImages(productQuery))))
        );
        QueryGraphCall call = graphClient.queryGraph(query);
        // The callback results are posted through runOnUiThread before any view or row is touched.
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull final GraphResponse<Storefront.QueryRoot> response) {
                loader.dismiss();
                if (response.hasErrors()) {
                    // Error messages are joined with no separator, and a toast appears only when
                    // the joined text is not blank.
                    String haserr = "";
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    for (com.shopify.graphql.support.Error error : errors) {
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_CartListing.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // The node is cast to a variant, matching the onProductVariant fields the
                    // query asks for.
                    final Storefront.ProductVariant variant = (Storefront.ProductVariant) response.data().getNode();
                    // A variant the store no longer has comes back as no node; its line is skipped.
                    if (variant == null) {
                        return;
                    }
                    Log.i("CartListing", "collectionEdge.product" + variant.getProduct().getTitle());
                    Log.i("CartListing", "collectionEdge " + variant.getTitle() + "\n" + variant.getPrice());
                    // Uses the product's first image, or an empty string when the product has
                    // none.
                    if (variant.getProduct().getImages().getEdges().size() != 0) {
                        Storefront.ImageEdge imagedge = variant.getProduct().getImages().getEdges().get(0);
                        img = imagedge.getNode().getSrc();
                    } else {
                        img = "";
                    }
                    // Only the first response to arrive builds the adapter around cartItems;
                    // later responses append to the adapter's list and notify it. Responses arrive
                    // in network order, not cart order. The list the adapter shows is changed only
                    // on the main thread.
                    final String image = img;
                    if (count == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A row holds the image, product ID, variant ID, product title,
                                // the variant title in parentheses, the price text and the stored
                                // quantity string.
                                cartItems.add(new MageNative_CartListing_data_model(image, variant.getProduct().getId().toString(), vid, variant.getProduct().getTitle(), "(" + variant.getTitle() + ")", Html.fromHtml(String.valueOf(variant.getPrice())).toString(), cart.getpref().get(vid).toString()));
                                cart_main.setVisibility(View.VISIBLE);
                                // Line total is price times the trimmed stored quantity. For
                                // example, a price of 12.5 with "2" stored adds 25.0.
                                itemtotal = itemtotal + variant.getPrice().doubleValue() * Double.valueOf(cart.getpref().get(vid).toString().trim());
                                // The total is rounded half-even to two decimals and prefixed with
                                // the currency code, so 37.5 shows as the code followed by
                                // "37.50". Total and subtotal always show the same value.
                                total.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(itemtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                                subtotal.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(itemtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                                // The adapter is built here, and count is then raised so that
                                // later posts take the append branch.
                                infalteadapter();
                                count++;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same row layout as the first branch, but the price text comes
                                // from the price's own toString rather than through Html.fromHtml.
                                adapter.arrayList.add(new MageNative_CartListing_data_model(image, variant.getProduct().getId().toString(), vid, variant.getProduct().getTitle(), "(" + variant.getTitle() + ")", variant.getPrice().toString(), cart.getpref().get(vid).toString()));
                                cart_main.setVisibility(View.VISIBLE);
                                itemtotal = itemtotal + variant.getPrice().doubleValue() * Double.valueOf(cart.getpref().get(vid).toString().trim());
                                total.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(itemtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                                subtotal.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(itemtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                                // Redraws the whole list, since the position of the new row is not
                                // tracked.
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                loader.dismiss();
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_CartListing.this);
                // When a connection exists, only the options menu is rebuilt, which refreshes the
                // cart badge. Otherwise the error page opens on a cleared task.
                if (cedConnectionDetector.isConnectingToInternet()) {
                    MageNative_CartListing.this.invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_CartListing.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }

    /**
     * Selects only the src field of each image edge's node.
     */
    static void queryImageEdgeNode(Storefront.ImageEdgeQuery edgeQuery) {
        edgeQuery.node(imageQuery -> imageQuery.src());
    }

    /**
     * Limits the product's images to the first two; only the first is used in onResponse.
     */
    static void setImagesArguments(Storefront.ProductQuery.ImagesArguments args) {
        args.first(2);
    }
    /**
     * Asks for the product title plus its image connection, built from the two helpers below.
     */
    static void queryProductTitleAndImages(Storefront.ProductQuery productQuery) {
        productQuery
                .title()
                .images(MageNative_CartListing::setImagesArguments, MageNative_CartListing::queryImageEdges);
    }
    /**
     * Requests the edges of the image connection, each with its node's src.
     */
    static void queryImageEdges(Storefront.ImageConnectionQuery connectionQuery) {
        connectionQuery
                .edges(edgeQuery -> queryImageEdgeNode(edgeQuery));
    }

    /**
     * Wraps cartItems in a new adapter and attaches it. It is called from the first response's UI
     * post, once count has been checked.
     */
    private void infalteadapter() {
        adapter = new MageNative_CartListing_Adapter(MageNative_CartListing.this, cartItems);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        // Re-enables place order after returning from login or any other screen that left it
        // disabled.
        placeOrder.setEnabled(true);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu and cart badge view. The cart item is disabled
        // because the shopper is already on the cart screen.
        if (loginSession.islogin()) {
            getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
            final MenuItem alertMenuItem = menu.findItem(R.id.MageNative_action_cart);
            MenuItemCompat.setActionView(alertMenuItem, R.layout.magenative_feed_update_count);
            notifCount = MenuItemCompat.getActionView(alertMenuItem);
            alertMenuItem.setEnabled(false);
        } else {
            getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
            final MenuItem alertMenuItem = menu.findItem(R.id.MageNative_action_cart);
            alertMenuItem.setEnabled(false);
            MenuItemCompat.setActionView(alertMenuItem, R.layout.magenative_feed_update_count);
            notifCount = MenuItemCompat.getActionView(alertMenuItem);
        }
        // The badge shows "0" when no cart is stored, else the stored cartcount text.
        if (shoppingCart.isCartSet() == false) {
            TextView hot = (TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot);
            hot.setText("0");
        } else {
            TextView hot = (TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot);
            hot.setText(Html.fromHtml(shoppingCart.getpref().get("cartcount").toString()));
        }
        // The leading spaces pad the title; the ImageSpan replaces the first character with the
        // bell icon.
        builder = new SpannableStringBuilder("     Notification");
        builder.setSpan(new ImageSpan(this, R.drawable.ic_notificationbell1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Item ID 3 is the notification entry; its spanned title is set after it is added.
        menu.add(0, 3, 0, "notification").setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(3).setTitle(builder);

        // The settings entry (ID 2) is added only when the paid string resource reads "false",
        // ignoring case and surrounding spaces.
        if (getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
            builder = new SpannableStringBuilder("     Settings");
            builder.setSpan(new ImageSpan(this, R.drawable.ic_settings), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.add(0, 2, 0, "settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            menu.findItem(2).setTitle(builder);
        }
        // Returning true makes the menu display.
        return true;
    }
}
