/*
 * Shows one store product: it reads a product id or handle from the launching intent, queries the
 * Storefront GraphQL API for the title, descriptions, up to 10 images, up to 10 variants and the
 * options, and fills the screen from the answer in fetchData. For products with several variants
 * it builds option pickers whose picks go to checkVariantArray, which joins the chosen values into
 * a variant title, looks it up in varID, and sets the price and the chooseVariant gate.
 * Add-to-cart and buy-now first create a checkout for the wanted quantity to test that the variant
 * can be bought, then hand it to the cart session; buy-now then opens the cart. While such a check
 * runs, both buy sections and the cartclick flag stay locked until a callback or onResume unlocks
 * them. The page also draws a QR code of the product URL and offers a share action, a wishlist
 * toggle and a cart badge in the menu.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_CircleMageNativePageIndicator1;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_CartActivities.MageNative_CartListing;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds its content inside the parent's frame container, so the navigation chrome comes from the
 * parent activity, as do the loginSession, shoppingCart, notifCount and builder members used by
 * the menu code, which this class does not declare.
 */
public class MageNative_ProductView extends MageNative_NavigationActivity {
    /**
     * Side length in pixels that generateCODE asks the QR writer for, also used there as the row
     * stride when copying pixels into the bitmap.
     */
    public static final int WIDTH = 500;
    /**
     * Scales width from 1 to 0 with height fixed, pivoting at the parent's centre. With flipIn (0
     * to 1) this forms an 80 ms horizontal flip.
     */
    ScaleAnimation flipOut = new ScaleAnimation(1, 0, 1, 1,
            Animation.RELATIVE_TO_PARENT, 0.5f,
            Animation.RELATIVE_TO_PARENT, 0.5f);
    /**
     * Reveal half of the flip: width grows from 0 to full around the same centre pivot; initView
     * gives it 80 ms and plays it once flipOut ends.
     */
    ScaleAnimation flipIn = new ScaleAnimation(0, 1, 1, 1,
            Animation.RELATIVE_TO_PARENT, 0.5f,
            Animation.RELATIVE_TO_PARENT, 0.5f);
    TextView productName, compareprice;
    /**
     * Image shown in the pager's place during the add-to-cart flip; showPager and showFlipImage
     * keep exactly one of the two visible.
     */
    ImageView addtocartflip;
    /**
     * intent_product_id is the loaded product's GraphQL id and the wishlist key; variant is the
     * title of the chosen variant and the key into varID; v1, v2 and v3 hold the values picked for
     * the first three options; img is scratch space while fetchData walks the variants.
     */
    String intent_product_id = "", img = "", variant = "", v1 = "", v2 = "", v3 = "";
    /**
     * Number of product options, set when the pickers are built; checkVariantArray uses it to
     * decide how many of v1, v2 and v3 to join.
     */
    int no_of_opt = 0;
    /**
     * product_url is the public product page address built in fetchData, read by the QR code and
     * the share text; product_handle is copied from the intent.
     */
    String product_url = "", product_handle = "";
    MageNative_Storetype_Session storetype;
    TextView variant_title;
    LinearLayout showDetails;
    String product_id;
    ViewPager pager;
    ImageView share_product;
    ImageView wish_icon;
    /**
     * True while the picked options do not name a known variant, and both buy sections then refuse
     * with a toast. Multi-variant products start at true once loaded; single-variant products
     * start at false.
     */
    Boolean chooseVariant = false;
    /**
     * False while an add-to-cart or buy-now check is in flight, so the cart badge ignores taps
     * until a callback or onResume sets it back.
     */
    Boolean cartclick = true;
    TextView up_quant, down_quant, item_des, choose_opt;
    TextView quant;
    ImageView qr_img;
    ArrayList<String> option_values;
    ArrayList<String> colorArray;
    /**
     * Image sources for the slider, passed as is to MageNative_ProductViewImagSlider once
     * fetchData has filled it.
     */
    ArrayList<String> imageUrls;
    ImageView close;
    MageNative_ProductViewImagSlider productimagesSliderAdapter;
    TextView MageNative_atc;
    RelativeLayout addtobagsection, buysection, main_product_view;
    WebView MageNative_description;
    MageNative_CartSession cart;
    MageNative_Loader loader;
    MageNative_Wishlist_Session cws;
    /**
     * Variant details keyed by variant title, for example a key of the form "M / Red"; the buy
     * handlers read the chosen variant's id here.
     */
    HashMap<String, Variants> varID;
    /**
     * Variant price strings under the same trimmed titles, read by checkVariantArray for the price
     * label.
     */
    HashMap<String, String> variantArray;
    TextView offerPrice;
    /**
     * Maps lowercase colour option values to colour resource ids stored as strings; it is the
     * shared map held by the application class.
     */
    HashMap<String, String> colorbank;
    MageNative_CircleMageNativePageIndicator1 mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // The product layout is inflated into the parent's frame container first, because every
        // findViewById below looks for views that come from it.
        getLayoutInflater().inflate(R.layout.magenative_product_view, contentFrameLayout, true);
        showDetails = findViewById(R.id.show_details);
        close = findViewById(R.id.MageNative_close);
        qr_img = findViewById(R.id.qr_image);
        share_product = findViewById(R.id.share_product);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        // Sends one screen-view hit under a fixed screen name each time the page is created.
        final Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Product View Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        item_des = findViewById(R.id.item_des);
        imageUrls = new ArrayList<>();
        // Holds one empty entry until a product loads; fetchData clears and refills the list.
        imageUrls.add("");
        loader = new MageNative_Loader(this);
        // The loader stays up until a product query answers; fetchData, productNotFound or a
        // failure callback dismisses it.
        loader.show();
        cart = new MageNative_CartSession(this);
        pager = findViewById(R.id.MageNative_productimages);
        mIndicator = findViewById(R.id.img_indicator);
        productName = findViewById(R.id.MageNative_productname);
        MageNative_atc = findViewById(R.id.MageNative_atc);
        MageNative_description = findViewById(R.id.MageNative_description);
        variant_title = findViewById(R.id.variant);
        up_quant = findViewById(R.id.up_quant);
        quant = findViewById(R.id.quant);
        compareprice = findViewById(R.id.compareprice);
        down_quant = findViewById(R.id.down_quant);
        offerPrice = findViewById(R.id.offer_price);
        choose_opt = findViewById(R.id.choose_opt);
        choose_opt.setVisibility(View.GONE);
        addtobagsection = findViewById(R.id.MageNative_addtobagsection);
        buysection = findViewById(R.id.MageNative_buysection);
        main_product_view = findViewById(R.id.main_product_view);
        // Product content stays hidden until fetchData has data to put into it.
        main_product_view.setVisibility(View.GONE);
        option_values = new ArrayList<>();
        colorArray = new ArrayList<>();
        varID = new HashMap<>();
        variantArray = new HashMap<>();
        wish_icon = findViewById(R.id.wish_icon);
        // Kept disabled until fetchData has set intent_product_id, since the toggle below uses
        // that id.
        wish_icon.setEnabled(false);
        cws = new MageNative_Wishlist_Session(this);
        final MageNative_SessionManagement cedSessionManagement_login = new MageNative_SessionManagement(this);
        colorbank = MageNative_MyApplication.colorbank;
        storetype = new MageNative_Storetype_Session(this);
        // initView must run before any buy tap, because the add-to-cart flip uses addtocartflip
        // and the end listener that initView installs on flipOut.
        initView();
        share_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Add data to the intent, the receiving app will decide what to do with it.
                String shareString = new StringBuilder()
                        .append(" ")
                        .append(getResources().getString(R.string.hey)).append(" ")
                        .append(productName.getText().toString()).append("  ")
                        .append(getResources().getString(R.string.on))
                        .append(getResources().getString(R.string.app_name))
                        .append("\n ")
                        .append(product_url).append(" ")
                        .append(getResources().getString(R.string.app_name).replace(" ", "_").trim()).toString();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        shareString);
                MageNative_ProductView.this.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.shareproduct)));
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }
        });
        up_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                // Parses the shown count and adds one with no upper bound here; the checkout test
                // at add time decides whether the quantity can be bought.
                quant.setText(String.valueOf(Integer.valueOf(quant.getText().toString()) + 1));
            }
        });
        down_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                // Keeps the count at 1 or more: 3 becomes 2, while 1 or anything lower is reset to
                // 1.
                if (Integer.valueOf(quant.getText().toString()) > 1) {
                    quant.setText(String.valueOf(Integer.valueOf(quant.getText().toString()) - 1));
                } else {
                    quant.setText("" + 1);
                }
            }
        });
        addtobagsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseVariant) {
                    Toast.makeText(MageNative_ProductView.this, getResources().getString(R.string.chooseoption), Toast.LENGTH_SHORT).show();
                } else {
                    // Locks both sections and the cart badge until checkqtyavailable's callback
                    // unlocks them, so a second tap cannot start a parallel check.
                    cartclick = false;
                    addtobagsection.setEnabled(false);
                    buysection.setEnabled(false);
                    // Flips whichever of the pager or the flip image is showing. flipOut's end
                    // listener swaps them and plays the reveal.
                    if (pager.getVisibility() == View.VISIBLE) {
                        pager.startAnimation(flipOut);
                    } else {
                        addtocartflip.startAnimation(flipOut);
                    }
                    v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                    int qty = Integer.valueOf(quant.getText().toString());
                    // chooseVariant being false means varID holds the key in variant, so vnt is
                    // found here. Multi-variant products clear the flag only after
                    // checkVariantArray finds the key, and single-variant products store and
                    // select the same untrimmed title.
                    Variants vnt = varID.get(variant);
                    Log.i(variant, vnt.vid + "\n" + vnt.title + "\n" + vnt.price);
                    // The label reads "adding" until the check's callback puts the add-to-cart
                    // text back.
                    MageNative_atc.setText(getResources().getString(R.string.adding));
                    // A variant already in the cart is tested at its combined quantity: 2 saved
                    // plus 3 chosen asks the checkout for 5, and that total is what gets saved.
                    if (cart.pref.contains(vnt.vid)) {
                        checkqtyavailable(Integer.valueOf(cart.pref.getString(vnt.vid, "0").toString().trim()) + qty, vnt.vid);
                    } else {
                        checkqtyavailable(qty, vnt.vid);
                    }
                }
            }
        });
        buysection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseVariant) {
                    Toast.makeText(MageNative_ProductView.this, getResources().getString(R.string.chooseoption), Toast.LENGTH_SHORT).show();
                } else {
                    // Same gate, locking and combined-quantity rule as add-to-cart, but it shows
                    // the loader instead of the flip, and on success checkqtyavailableBuyNow opens
                    // the cart.
                    cartclick = false;
                    addtobagsection.setEnabled(false);
                    buysection.setEnabled(false);
                    v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                    int qty = Integer.valueOf(quant.getText().toString());
                    Variants vnt = varID.get(variant);
                    Log.i(variant, vnt.vid + "\n" + vnt.title + "\n" + vnt.price);
                    loader.show();
                    if (cart.pref.contains(vnt.vid)) {
                        checkqtyavailableBuyNow(Integer.valueOf(cart.pref.getString(vnt.vid, "0").toString().trim()) + qty, vnt.vid);
                    } else {
                        checkqtyavailableBuyNow(qty, vnt.vid);
                    }
                }
            }
        });
        wish_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users can toggle. The icon and the toast follow the new state of
                // intent_product_id in the wishlist session.
                if (cedSessionManagement_login.islogin()) {
                    if (cws.isProductAlreadyPresent(intent_product_id)) {
                        cws.removeproduct(intent_product_id);
                        wish_icon.setImageResource(R.drawable.wish);
                        Toast.makeText(MageNative_ProductView.this, productName.getText().toString().toUpperCase() + " " + getResources().getString(R.string.removedwishlist), Toast.LENGTH_SHORT).show();
                    } else {
                        cws.addProduct(intent_product_id);
                        wish_icon.setImageResource(R.drawable.wishred);
                        Toast.makeText(MageNative_ProductView.this, productName.getText().toString().toUpperCase() + " " + getResources().getString(R.string.addedtowish), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MageNative_ProductView.this, getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The intent may carry a handle, an id or both. Each extra that is present starts its own
        // query, and each answer goes through fetchData.
        if (getIntent().getStringExtra("product_handle") != null) {
            product_handle = getIntent().getStringExtra("product_handle");
            fetchProductWithHandle(product_handle);
        }
        if (getIntent().getStringExtra("product_id") != null) {
            product_id = getIntent().getStringExtra("product_id");
            fetchProductwithId();
        }
    }

    /**
     * Creates a checkout with one line of qty units of the variant as an availability test, asking
     * only for the checkout's web URL and its user errors. On a clean answer the quantity goes to
     * cart.saveCart. On GraphQL or user errors their messages are joined and, when non-blank,
     * shown in a toast while the label, both sections and cartclick are reset.
     */
    private void checkqtyavailable(final int qty, final String product_vid) {
        List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<>();
        //getCreate graphClient class which returns GraphClient
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        // create checkout input which accepts line items
        Storefront.CheckoutCreateInput input = new Storefront.CheckoutCreateInput();
        // The variant's GraphQL id is wrapped as an ID; qty is the total the caller computed,
        // including any amount already in the cart.
        Storefront.CheckoutLineItemInput itemInput = new Storefront.CheckoutLineItemInput(qty, new ID(product_vid));
        checkoutLineItemInputs.add(itemInput);
        input.setLineItems(checkoutLineItemInputs);
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutquery -> mutquery
                .checkoutCreate(input, checkoutquery -> checkoutquery
                        .checkout(chek -> chek.webUrl())
                        .userErrors(userErrorQuery -> userErrorQuery
                                .message().field()
                        )));
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // Closes the loader whatever the outcome.
                loader.dismiss();
                // Top-level GraphQL errors: messages are joined without separators, so "A" and "B"
                // give "AB", and they are shown only if the result is non-blank after trimming.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    final Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        final com.shopify.graphql.support.Error error = iterator.next();
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_ProductView.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                invalidateOptionsMenu();
                                MageNative_atc.setText(getResources().getString(R.string.addtocart));
                                addtobagsection.setEnabled(true);
                                buysection.setEnabled(true);
                                cartclick = true;
                            }
                        });
                    }
                } else {
                    // With no transport errors the mutation's userErrors decide; an empty list
                    // means the checkout accepted the quantity.
                    List<Storefront.UserError> errors = response.data().getCheckoutCreate().getUserErrors();
                    if (errors.size() > 0) {
                        Iterator<Storefront.UserError> userErrorIterator = errors.iterator();
                        String err = "";
                        while (userErrorIterator.hasNext()) {
                            final Storefront.UserError error = userErrorIterator.next();
                            Log.e("USERerrors", "" + error.getMessage());
                            err = err + error.getMessage();
                        }
                        final String finalErr = err.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_ProductView.this, finalErr, Toast.LENGTH_SHORT).show();
                                    invalidateOptionsMenu();
                                    MageNative_atc.setText(getResources().getString(R.string.addtocart));
                                    addtobagsection.setEnabled(true);
                                    buysection.setEnabled(true);
                                    cartclick = true;
                                }
                            });
                        }
                    } else {
                        Log.i("available", "" + product_vid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The save runs before invalidateOptionsMenu, so the rebuilt menu
                                // reads the badge count after the save.
                                cart.saveCart(product_vid, qty);
                                MageNative_atc.setText(getResources().getString(R.string.addtocart));
                                addtobagsection.setEnabled(true);
                                buysection.setEnabled(true);
                                cartclick = true;
                                invalidateOptionsMenu();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                loader.dismiss();
                Log.e("ERROR", "Network Failure", error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addtobagsection.setEnabled(true);
                        buysection.setEnabled(true);
                        cartclick = true;
                    }
                });
                final MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_ProductView.this);
                if (cedConnectionDetector.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_ProductView.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }

    /**
     * Runs the same checkout-based availability test as checkqtyavailable. On success it also
     * opens the cart listing. Its error paths leave the button label alone, because the buy-now
     * tap never changed it.
     */
    private void checkqtyavailableBuyNow(final int qty, final String product_vid) {
        List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<>();
        //getCreate graphClient class which returns GraphClient
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        // create checkout input which accepts line items
        Storefront.CheckoutCreateInput input = new Storefront.CheckoutCreateInput();
        Storefront.CheckoutLineItemInput itemInput = new Storefront.CheckoutLineItemInput(qty, new ID(product_vid));
        checkoutLineItemInputs.add(itemInput);
        input.setLineItems(checkoutLineItemInputs);
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutquery -> mutquery
                .checkoutCreate(input, checkoutquery -> checkoutquery
                        .checkout(chek -> chek.webUrl())
                        .userErrors(userErrorQuery -> userErrorQuery
                                .message().field()
                        )));
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                loader.dismiss();
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    final Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        final com.shopify.graphql.support.Error error = iterator.next();
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_ProductView.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                addtobagsection.setEnabled(true);
                                buysection.setEnabled(true);
                                cartclick = true;
                            }
                        });
                    }
                } else {
                    List<Storefront.UserError> errors = response.data().getCheckoutCreate().getUserErrors();
                    if (errors.size() > 0) {
                        Iterator<Storefront.UserError> userErrorIterator = errors.iterator();
                        String err = "";
                        while (userErrorIterator.hasNext()) {
                            final Storefront.UserError error = userErrorIterator.next();
                            Log.e("USERerrors", "" + error.getMessage());
                            err = err + error.getMessage();
                        }
                        final String finalErr = err.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_ProductView.this, finalErr, Toast.LENGTH_SHORT).show();
                                    addtobagsection.setEnabled(true);
                                    buysection.setEnabled(true);
                                    cartclick = true;
                                }
                            });
                        }
                    } else {
                        Log.i("available", "" + product_vid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The quantity is saved before the cart listing starts, so the
                                // cart screen opens with this variant already stored.
                                cart.saveCart(product_vid, qty);
                                addtobagsection.setEnabled(true);
                                buysection.setEnabled(true);
                                cartclick = true;
                                invalidateOptionsMenu();
                                Intent intent = new Intent(MageNative_ProductView.this, MageNative_CartListing.class);
                                // With SINGLE_TOP, a cart listing already on top of the stack is
                                // reused instead of a second copy being stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                loader.dismiss();
                Log.e("ERROR", "Network Failure", error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addtobagsection.setEnabled(true);
                        buysection.setEnabled(true);
                        cartclick = true;
                    }
                });
                final MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_ProductView.this);
                if (cedConnectionDetector.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_ProductView.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up product_id through the generic node query and reads the node as a product. It asks
     * for the title, handle, both descriptions, tags, the first 10 image sources and the first 10
     * variants with price, title, compare-at price, image and both availability flags, plus every
     * option's name and values.
     */
    private void fetchProductwithId() {
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        final Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .node(new ID(product_id), nodeQuery -> nodeQuery
                        .onProduct(productQuery -> productQuery
                                .title()
                                .handle()
                                .description()
                                .descriptionHtml()
                                .tags()
                                .images(imagesArgs -> imagesArgs
                                        .first(10), imageConnectionQuery -> imageConnectionQuery
                                        .edges(imageEdgeQuery -> imageEdgeQuery
                                                .node(imageQuery -> imageQuery
                                                        .src())))
                                .variants(variantsArgs -> variantsArgs
                                        .first(10), variantConnectionQuery -> variantConnectionQuery
                                        .edges(variantEdgeQuery -> variantEdgeQuery
                                                .node(productVariantQuery -> productVariantQuery
                                                        .price()
                                                        .title()
                                                        .compareAtPrice()
                                                        .image(variantImageQuery -> variantImageQuery
                                                                .src())
                                                        .available()
                                                        .availableForSale()
                                                )))
                                .options(productOptionQuery -> productOptionQuery
                                        .name()
                                        .values()
                                )))
        );
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // An error response or an absent node both lead to productNotFound; otherwise the
                // product goes to fetchData.
                final Storefront.Product collectionEdge = response.hasErrors() ? null : (Storefront.Product) response.data().getNode();
                if (collectionEdge == null) {
                    productNotFound();
                    return;
                }
                fetchData(collectionEdge);
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // Unlike the checkout failure paths there are no buttons to unlock here; only the
                // loader, the menu and the offline redirect are handled.
                Log.e("ERROR", "Failed to execute query", error);
                loader.dismiss();
                final MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_ProductView.this);
                if (cedConnectionDetector.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_ProductView.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }

    /**
     * Requests the same product fields as fetchProductwithId except tags and availableForSale,
     * looked up by handle under the shop root instead of by node id.
     */
    void fetchProductWithHandle(String handle_id) {
        Log.i("handle", "" + handle_id);
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();
        // The handle reaches the query lambda through this one-element array.
        final String handle[] = new String[1];
        handle[0] = handle_id;
        final Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .shop(shopQuery -> shopQuery
                        .productByHandle(handle[0], productQuery -> productQuery
                                .title()
                                .handle()
                                .description()
                                .descriptionHtml()
                                .images(imagesArgs -> imagesArgs
                                        .first(10), imageConnectionQuery -> imageConnectionQuery
                                        .edges(imageEdgeQuery -> imageEdgeQuery
                                                .node(imageQuery -> imageQuery
                                                        .src())))
                                .variants(variantsArgs -> variantsArgs
                                        .first(10), variantConnectionQuery -> variantConnectionQuery
                                        .edges(variantEdgeQuery -> variantEdgeQuery
                                                .node(productVariantQuery -> productVariantQuery
                                                        .price()
                                                        .title()
                                                        .compareAtPrice()
                                                        .image(variantImageQuery -> variantImageQuery
                                                                .src())
                                                        .available()
                                                )))
                                .options(productOptionQuery -> productOptionQuery
                                        .name()
                                        .values()
                                )))
        );
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                // A null product, for example from a handle that matches nothing, goes to
                // productNotFound just like an error response.
                final Storefront.Product collectionEdge = response.hasErrors() ? null : response.data().getShop().getProductByHandle();
                if (collectionEdge == null) {
                    productNotFound();
                    return;
                }
                fetchData(collectionEdge);
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                loader.dismiss();
                final MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_ProductView.this);
                if (cedConnectionDetector.isConnectingToInternet()) {
                    invalidateOptionsMenu();
                } else {
                    Intent intent = new Intent(MageNative_ProductView.this, MageNative_Error_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
    }

    /**
     * No product came back (unknown id or handle, or the query returned errors): the loader is
     * closed and the user told.
     */
    private void productNotFound() {
        loader.dismiss();
        // The toast is posted to the UI thread because this method is called from the query
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MageNative_ProductView.this, getResources().getString(R.string.productnotfound), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the page from one product. It records the product id, sets the wishlist icon, collects
     * the image sources, then takes one of two paths by variant count. With more than one variant
     * it builds the option pickers and leaves chooseVariant set until a full combination is
     * picked; with one variant that variant is selected at once. Both paths build the product URL
     * and QR code, show the price, name and description, and attach the image slider on the UI
     * thread.
     */
    private void fetchData(final Storefront.Product collectionEdge) {
        // The list is refilled from this product's images. If there are none, one empty entry
        // keeps the slider at one page and keeps imageUrls.get(0) valid below.
        imageUrls.clear();
        // Only the first 10 variants were requested, so varID and variantArray cover at most
        // those.
        final Storefront.ProductVariantConnection connection = collectionEdge.getVariants();
        List<Storefront.ProductVariantEdge> variantEdge = connection.getEdges();
        Log.i("variants_count", variantEdge.size() + " handle " + collectionEdge.getHandle());
        Log.i("product_id", collectionEdge.getId() + "\n" + product_id);
        // Wishlist key for this page; the icon is enabled only after this is set, so the toggle
        // never acts on an empty id.
        intent_product_id = collectionEdge.getId().toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cws.isProductAlreadyPresent(intent_product_id)) {
                    wish_icon.setImageResource(R.drawable.wishred);
                    wish_icon.setEnabled(true);
                } else {
                    wish_icon.setImageResource(R.drawable.wish);
                    wish_icon.setEnabled(true);
                }
            }
        });
        Log.i("available", "tags" + collectionEdge.getTags());
        // Sources are appended in the order the query returned the image edges, which is the
        // slider's page order.
        if (collectionEdge.getImages().getEdges().size() != 0) {
            for (int imageIndex = 0; imageIndex < collectionEdge.getImages().getEdges().size(); imageIndex++) {
                imageUrls.add(collectionEdge.getImages().getEdges().get(imageIndex).getNode().getSrc());
            }
        } else {
            imageUrls.add("");
        }
        // Several variants: each one is stored in varID and variantArray under its trimmed title,
        // with its own image source, or an empty string when it has none.
        if (variantEdge.size() > 1) {
            final List<Storefront.ProductOption> productOptions = collectionEdge.getOptions();
            Iterator<Storefront.ProductVariantEdge> iterator = variantEdge.iterator();
            while (iterator.hasNext()) {
                Storefront.ProductVariantEdge edge = iterator.next();
                if (edge.getNode().getImage() != null) {
                    img = edge.getNode().getImage().getSrc();
                } else {
                    img = "";
                }
                // A repeated title overwrites the earlier entry, so the last variant with that
                // title wins.
                varID.put(edge.getNode().getTitle().trim(), new Variants(edge.getNode().getId().toString(), edge.getNode().getTitle().trim(), edge.getNode().getPrice().toString(), img));
                variantArray.put(edge.getNode().getTitle().trim(), edge.getNode().getPrice().toString());
                Log.i("Variant", edge.getNode().getTitle().trim() + "\n" + img);
                Log.i("available", "" + edge.getNode().getAvailableForSale() + "\n" + edge.getNode().getPrice());
            }
            loader.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main_product_view.setVisibility(View.VISIBLE);
                    LinearLayout opt_list = findViewById(R.id.options_list);
                    // no_of_opt must be set before any picker fires checkVariantArray, which reads
                    // it.
                    no_of_opt = productOptions.size();
                    for (int i = 0; i < productOptions.size(); i++) {
                        Log.i("REpo", "Variants" + productOptions.get(i).getName());
                        // Options whose name matches the localized colour or size string, ignoring
                        // case, get a row of tappable cards; every other option gets a spinner.
                        if (productOptions.get(i).getName().equalsIgnoreCase(getResources().getString(R.string.color)) || productOptions.get(i).getName().equalsIgnoreCase(getResources().getString(R.string.size))) {
                            View variant_options = View.inflate(MageNative_ProductView.this, R.layout.magenative_create_pallete, null);
                            TextView opt = variant_options.findViewById(R.id.opt_text);
                            opt.setText(productOptions.get(i).getName());
                            LinearLayout pallet = variant_options.findViewById(R.id.pallet);
                            opt_list.addView(variant_options);
                            //adding variants in pallet
                            for (int j = 0; j < productOptions.get(i).getValues().size(); j++) {
                                final String vname = productOptions.get(i).getValues().get(j);
                                // The option's position, captured so that each card reports which
                                // of v1, v2 and v3 its value fills.
                                final int optionIndex = i;
                                Boolean color = false;
                                View option_view;
                                // Card styling checks the literal name "color", apart from the
                                // localized string used above to choose the card row.
                                if (productOptions.get(i).getName().equalsIgnoreCase("color")) {
                                    color = true;
                                    option_view = View.inflate(MageNative_ProductView.this, R.layout.variant_layout_second, null);
                                } else {
                                    option_view = View.inflate(MageNative_ProductView.this, R.layout.variant_layout_first, null);
                                }

                                final Boolean finalColor = color;
                                final TextView txt = option_view.findViewById(R.id.txt1);
                                // Colour cards carry no text; the swatch colour stands for the
                                // value.
                                if (!productOptions.get(i).getName().equalsIgnoreCase("color")) {
                                    txt.setText(productOptions.get(i).getValues().get(j));
                                }
                                CardView cardView = option_view.findViewById(R.id.card);
                                if (productOptions.get(i).getName().equalsIgnoreCase("color")) {
                                    Log.i("REpo", "colors : " + productOptions.get(i).getValues().get(j).toLowerCase());
                                    // The value is looked up in lowercase, so "Red" is found under
                                    // "red". Known names use the resource id stored as a string in
                                    // colorbank; unknown names fall back to the theme colour.
                                    if (colorbank.containsKey(productOptions.get(i).getValues().get(j).toLowerCase())) {
                                        int colorRes = Integer.valueOf(colorbank.get(productOptions.get(i).getValues().get(j).toLowerCase()));
                                        cardView.setCardBackgroundColor(getResources().getColor(colorRes));

                                    } else {
                                        cardView.setCardBackgroundColor(getResources().getColor(R.color.AppTheme));
                                    }
                                }
                                pallet.addView(option_view);
                                // A tap records the value through checkVariantArray, then restyles
                                // the row so that only the tapped card looks selected.
                                txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        v.startAnimation(AnimationUtils.loadAnimation(MageNative_ProductView.this, R.anim.change_button_bg));
                                        checkVariantArray(vname, optionIndex);
                                        Toast.makeText(MageNative_ProductView.this, vname, Toast.LENGTH_SHORT).show();
                                        Log.i("option count", "" + pallet.getChildCount());
                                        if (finalColor) {
                                            // Colour row: child 1 of every card, the selection
                                            // marker, is hidden, then shown on the tapped card.
                                            // This relies on txt1 sitting directly inside the
                                            // CardView, with the marker as the card's second
                                            // child.
                                            for (int itemPos = 0; itemPos < pallet.getChildCount(); itemPos++) {
                                                View child = pallet.getChildAt(itemPos);
                                                if (child instanceof CardView) {
                                                    View sub_view = ((CardView) child).getChildAt(1);
                                                    sub_view.setVisibility(View.GONE);
                                                }
                                            }
                                            CardView tappedCard = (CardView) txt.getParent();
                                            View view = tappedCard.getChildAt(1);
                                            view.setVisibility(View.VISIBLE);

                                        } else {
                                            // Other rows: every card turns white with black text,
                                            // then the tapped card takes the theme colour with
                                            // white text. Child 0 of each card must be its
                                            // TextView for the cast below.
                                            for (int itemPos = 0; itemPos < pallet.getChildCount(); itemPos++) {
                                                View view = pallet.getChildAt(itemPos);
                                                if (view instanceof CardView) {
                                                    ((CardView) view).setCardBackgroundColor(getResources().getColor(R.color.white));
                                                    View cardText = ((CardView) view).getChildAt(0);
                                                    ((TextView) cardText).setTextColor(getResources().getColor(R.color.black));
                                                }
                                            }
                                            CardView tappedCard = (CardView) txt.getParent();
                                            tappedCard.setCardBackgroundColor(getResources().getColor(R.color.AppTheme));
                                            txt.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                });
                            }
                        } else {
                            final int optionIndex = i;
                            View variant_options = View.inflate(MageNative_ProductView.this, R.layout.magenative_create_spinner_pallete, null);
                            TextView opt = variant_options.findViewById(R.id.opt_text);
                            opt.setText(productOptions.get(i).getName());
                            final Spinner pallet = variant_options.findViewById(R.id.pallet);
                            opt_list.addView(variant_options);
                            ArrayList<String> optvalues = new ArrayList<String>();
                            for (int j = 0; j < productOptions.get(i).getValues().size(); j++) {
                                optvalues.add(productOptions.get(i).getValues().get(j));
                            }
                            // The spinner lists every value of this option in the order the server
                            // returned them.
                            ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(MageNative_ProductView.this, R.layout.magenative_textview, optvalues);
                            pallet.setAdapter(optionAdapter);
                            pallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // A spinner pick goes through the same checkVariantArray path
                                    // as a card tap, using the captured option position.
                                    String vname = pallet.getSelectedItem().toString();
                                    checkVariantArray(vname, optionIndex);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                    }
                    variant_title.setText(collectionEdge.getTitle().trim());
                    String shop_addr;
                    // In instant-demo mode the shop host comes from the stored preference;
                    // otherwise it comes from the bundled shop URL string.
                    if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                        shop_addr = storetype.pref.getString("edt_shop_url", "");
                    } else {
                        shop_addr = getResources().getString(R.string.shopify_url);
                        Log.i("changed", "demo");
                    }
                    // The URL is https, the shop host, "/products/" and the handle. It must be set
                    // before qrgenerate runs and before anyone shares.
                    product_url = "https://" + shop_addr + "/products/" + collectionEdge.getHandle().toString();
                    qrgenerate();
                    // Blocks buying until checkVariantArray matches a full combination of option
                    // values.
                    chooseVariant = true;
                    // Shows the first variant's price behind the currency code, parsed as HTML so
                    // that entity codes in the currency string render as symbols.
                    offerPrice.setText(Html.fromHtml(MageNative_MainActivity.currencycode + collectionEdge.getVariants().getEdges().get(0).getNode().getPrice()));
                    productName.setText(collectionEdge.getTitle().trim());
                    if (!collectionEdge.getDescription().isEmpty()) {
                        Log.i("Des", "" + collectionEdge.getDescriptionHtml());
                        item_des.setVisibility(View.VISIBLE);
                        // The HTML description loads with no base URL; the description header is
                        // hidden whenever the plain-text description is empty.
                        MageNative_description.loadDataWithBaseURL(null, collectionEdge.getDescriptionHtml(), "text/html", "utf-8", null);
                    } else {
                        item_des.setVisibility(View.GONE);
                    }
                    // A new adapter is built from imageUrls on each load, and the indicator is
                    // bound only after the adapter is set, so it gets the final page count.
                    productimagesSliderAdapter = new MageNative_ProductViewImagSlider(
                            getSupportFragmentManager(), MageNative_ProductView.this,
                            imageUrls);
                    pager.setAdapter(productimagesSliderAdapter);
                    mIndicator.setViewPager(pager);
                }
            });
        } else {
            // One variant: it is stored under its untrimmed title, which variant also takes below,
            // so the buy handlers' lookup matches. Its image is the first product image, or the
            // empty entry when the product has no images.
            final Storefront.ProductVariantEdge pedge = variantEdge.get(0);
            varID.put(pedge.getNode().getTitle(), new Variants(pedge.getNode().getId().toString(), pedge.getNode().getTitle(), pedge.getNode().getPrice().toString(), imageUrls.get(0)));
            variantArray.put(pedge.getNode().getTitle().trim(), pedge.getNode().getPrice().toString());
            loader.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main_product_view.setVisibility(View.VISIBLE);
                    variant = pedge.getNode().getTitle();
                    String shop_addr;
                    if (storetype.pref.getString("storetype", "").equals("instantdemo")) {
                        shop_addr = storetype.pref.getString("edt_shop_url", "");
                    } else {
                        shop_addr = getResources().getString(R.string.shopify_url);
                        Log.i("changed", "demo");
                    }
                    product_url = "https://" + shop_addr + "/products/" + collectionEdge.getHandle().toString();
                    qrgenerate();
                    productName.setText(collectionEdge.getTitle().trim());
                    offerPrice.setText(Html.fromHtml(MageNative_MainActivity.currencycode + pedge.getNode().getPrice().toString()));
                    if (!collectionEdge.getDescription().isEmpty()) {
                        Log.i("Des", "" + collectionEdge.getDescriptionHtml());
                        item_des.setVisibility(View.VISIBLE);
                        MageNative_description.loadDataWithBaseURL(null, collectionEdge.getDescriptionHtml(), "text/html", "utf-8", null);
                    } else {
                        item_des.setVisibility(View.GONE);
                    }
                    // There is nothing to choose, so buying is allowed at once.
                    chooseVariant = false;
                    productimagesSliderAdapter = new MageNative_ProductViewImagSlider(
                            getSupportFragmentManager(), MageNative_ProductView.this,
                            imageUrls);
                    pager.setAdapter(productimagesSliderAdapter);
                    mIndicator.setViewPager(pager);
                }
            });
        }
    }

    /**
     * Encodes url as a WIDTH-square QR matrix and copies it into an ARGB bitmap, black for set
     * modules and white for the rest. It returns null when the writer rejects the input with
     * IllegalArgumentException; a WriterException passes to the caller.
     */
    Bitmap generateCODE(String url) throws WriterException {
        Log.i("url", "" + url);
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, WIDTH, WIDTH, null);
        } catch (IllegalArgumentException iae) {
            Log.d("Generate Code", "Wrong Format" + iae);
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        // pixels is row-major, so module (x, y) lands at y * w + x; for example x = 3 on row 2 of
        // a 500-wide matrix is index 1003.
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Draws product_url as a 512-pixel QR code into qr_img, one pixel at a time, with set modules
     * in the theme colour on white. An encoding failure is only printed, and the image view keeps
     * what it had. It is called from UI-thread runnables in fetchData, which the image view update
     * needs.
     */
    public void qrgenerate() {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(product_url, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? getResources().getColor(R.color.AppTheme) : Color.WHITE);
                }
            }
            qr_img.setImageBitmap(bmp);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores text as the value for option i (only positions 0 to 2 are kept), joins the first
     * no_of_opt values with " / " into a variant title, and looks that title up. Example with
     * options Size then Color: picking M first gives "M / ", which is no key, so the price reads
     * N/A and buying stays blocked; picking Red next gives "M / Red", and if that title exists its
     * price is shown and chooseVariant clears.
     */
    private void checkVariantArray(String text, int i) {
        Log.i("option", text + "  " + i);
        if (i == 0) {
            v1 = text;
        } else if (i == 1) {
            v2 = text;
        } else if (i == 2) {
            v3 = text;
        }
        Log.i("option", "" + no_of_opt);
        // With more than three options, variant is left unchanged.
        if (no_of_opt == 1) {
            variant = v1;
        } else if (no_of_opt == 2) {
            variant = v1 + " / " + v2;
        } else if (no_of_opt == 3) {
            variant = v1 + " / " + v2 + " / " + v3;
        }
        // The price label and chooseVariant always change together, so the label shows N/A exactly
        // while buying is blocked.
        if (varID.containsKey(variant)) {
            Log.i("option", "" + variant);
            offerPrice.setText(Html.fromHtml(MageNative_MainActivity.currencycode + variantArray.get(variant)));
            chooseVariant = false;
        } else {
            Log.i("option", "" + variant);
            offerPrice.setText(Html.fromHtml(MageNative_MainActivity.currencycode + "N/A"));
            chooseVariant = true;
        }
    }

    private void showPager() {
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the swap does
        // not shift the page.
        pager.setVisibility(View.VISIBLE);
        addtocartflip.setVisibility(View.INVISIBLE);
    }

    private void showFlipImage() {
        pager.setVisibility(View.INVISIBLE);
        addtocartflip.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the pager and the flip image, starts with the pager showing, gives both flip halves 80
     * ms and connects the end of flipOut to the swap. From the pager the sequence is: the pager
     * shrinks (80 ms), the flip image grows in (80 ms), and 1500 ms after flipOut ended the pager
     * grows back in its place. If the flip image was showing when the flip started, the pager
     * simply flips back in.
     */
    private void initView() {
        pager = findViewById(R.id.MageNative_productimages);
        addtocartflip = findViewById(R.id.addtocartflip);
        showPager();
        flipOut.setDuration(80);
        flipIn.setDuration(80);
        flipOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pager.getVisibility() == View.VISIBLE) {
                    // if visible then invisible and set anim out
                    pager.setAnimation(null);
                    showFlipImage();
                    // Brings the pager back 1500 ms later; in the meantime the flip image plays
                    // the reveal.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPager();
                            pager.startAnimation(flipIn);
                        }
                    }, 1500);
                    addtocartflip.startAnimation(flipIn);// start animation
                } else {
                    // if invisible then visible anim in
                    addtocartflip.setAnimation(null);
                    showPager();
                    pager.startAnimation(flipIn);
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Holder for one variant's GraphQL id, title, price string and image source (empty when there
     * is none), stored in varID.
     */
    public static class Variants {
        public String price;
        public String title;
        public String vid;
        public String vimage;

        public Variants(String v_id, String v_title, String v_price, String variant_image) {
            vid = v_id;
            title = v_title;
            price = v_price;
            vimage = variant_image;
        }
    }

    @Override
    public void onBackPressed() {
        invalidateOptionsMenu();
        if (getIntent().getStringExtra("fromnotification") != null) {
            Log.i("fromnotification", "fromnotification");
            Intent intent = new Intent(MageNative_ProductView.this, MageNative_Home_Page.class);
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
        invalidateOptionsMenu();
        addtobagsection.setEnabled(true);
        buysection.setEnabled(true);
        cartclick = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (loginSession.islogin()) {
            getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
            MenuItem item = menu.findItem(R.id.MageNative_action_cart);
            MenuItemCompat.setActionView(item, R.layout.magenative_feed_update_count);
            notifCount = MenuItemCompat.getActionView(item);

        } else {
            getMenuInflater().inflate(R.menu.magenative_menu_main, menu);
            MenuItem item = menu.findItem(R.id.MageNative_action_cart);
            MenuItemCompat.setActionView(item, R.layout.magenative_feed_update_count);
            notifCount = MenuItemCompat.getActionView(item);
        }
        // Reads the badge count from the shared cart preferences, so it reflects saveCart calls
        // made before the menu was invalidated.
        if (!shoppingCart.isCartSet()) {
            ((TextView) notifCount.findViewById(R.id.MageNative_hotlist_hot)).setText("0");
        } else {
            TextView textView = notifCount.findViewById(R.id.MageNative_hotlist_hot);
            textView.setText(shoppingCart.getpref().get("cartcount").toString());
        }
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while an availability check is in flight, so the cart is not opened in
                // the middle of a save.
                if (cartclick) {
                    Intent intent = new Intent(MageNative_ProductView.this, MageNative_CartListing.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        });
        // Five spaces then the label; the ImageSpan over the first character puts the icon there,
        // leaving four spaces before the text.
        builder = new SpannableStringBuilder("     Notification");
        builder.setSpan(new ImageSpan(this, R.drawable.ic_notificationbell1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menu.add(Menu.NONE, 3, Menu.NONE, "notification").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.findItem(3).setTitle(builder);
        // The comparison is trimmed and lowercase, so "False" or " false " also adds the settings
        // item.
        if (getResources().getString(R.string.paid).toLowerCase().trim().equals("false")) {
            builder = new SpannableStringBuilder("     Settings");
            builder.setSpan(new ImageSpan(this, R.drawable.ic_settings), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.add(Menu.NONE, 2, Menu.NONE, "settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.findItem(2).setTitle(builder);
        }
        return true;
    }
}
