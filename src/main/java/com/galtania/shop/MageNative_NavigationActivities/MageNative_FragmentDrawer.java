/*
 * Builds the app's side navigation drawer and handles its taps. onCreateView inflates the drawer,
 * wires the account, cart, policy, share and language rows, and expands a category tree read from
 * a static JSON string into nested rows. The host activity must call setUp with its DrawerLayout
 * and Toolbar before any tap, because almost every handler closes the drawer through
 * mDrawerLayout, which only setUp assigns. The session's login state decides whether account rows
 * open screens or only ask the user to log in. A background check of the store's account setting
 * can hide the account area and clear the session.
 */
package com.galtania.shop.MageNative_NavigationActivities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galtania.shop.MageNative_Activities.MageNative_Categories;
import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_Activities.MageNative_Scan;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_AddressActivites.MageNative_AddressList;
import com.galtania.shop.MageNative_CMSPageActivities.MageNative_Cmspages;
import com.galtania.shop.MageNative_CartActivities.MageNative_CartListing;
import com.galtania.shop.MageNative_Customer.MageNative_Customer_Profile_Update;
import com.galtania.shop.MageNative_Customer.MageNative_Login;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_OrderActivities.MageNative_OrderListing;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_Listing;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist;
import com.galtania.shop.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are built once in onCreateView, and drawer wiring happens in setUp. Both must have
 * finished before the user taps a row or calls open().
 */
public class MageNative_FragmentDrawer extends Fragment {

    /**
     * Holds one interstitial at a time. reloadInterstitial overwrites it with a new instance
     * instead of loading into the old one.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Created in setUp. It links the drawer's open and close events to the toolbar's navigation
     * icon.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Assigned only in setUp. Every click handler that calls closeDrawers depends on it being set
     * by then.
     */
    private DrawerLayout mDrawerLayout;


    String[] tittles;
    /**
     * Camera permission result code. It is re-read in onCreate and onResume, so a grant made while
     * the fragment was paused is picked up on return.
     */
    int accessresult;
    /**
     * This fragment's container in the activity layout, found in setUp. open() passes it to
     * openDrawer as the drawer to slide out.
     */
    private View containerView;
    MageNative_SessionManagement cedSessionManagement_login;
    MageNative_FontSetting cedFontSetting;
    TextView change_language, arabic, english, spanish;
    /**
     * lang_sec is the list of language choices, shown and hidden by the change_language row.
     * categoriessection receives the top-level category rows.
     */
    LinearLayout categoriessection, lang_sec;
    RelativeLayout only_guest;
    /**
     * Account header row. The account-setting response shows or hides it, always the opposite of
     * only_guest.
     */
    RelativeLayout belowdrawer;
    ImageView sidebar_background;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessresult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        cedSessionManagement_login = new MageNative_SessionManagement(getActivity());
        cedFontSetting = new MageNative_FontSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.magenative_fragment_navigation_drawer, container, false);
        // Final so that two later callbacks, the logout dialog and the account-setting response,
        // can both clear the cart after this method has returned.
        final MageNative_CartSession cart = new MageNative_CartSession(getActivity());
        MageNative_Storetype_Session storetype = new MageNative_Storetype_Session(getActivity());
        TextView addressbook = (TextView) layout.findViewById(R.id.address);
        TextView scan_qr = (TextView) layout.findViewById(R.id.scan_qr);
        TextView MageNative_LogOUt = (TextView) layout.findViewById(R.id.MageNative_LogOUt);
        TextView cartlist = (TextView) layout.findViewById(R.id.cart);
        TextView Magenative_privacy_policy = layout.findViewById(R.id.privacy_policy);
        TextView Magenative_refund_policy = layout.findViewById(R.id.refund_policy);
        TextView Magenative_term_condition = layout.findViewById(R.id.terms_conditions);
        TextView wishlist = (TextView) layout.findViewById(R.id.wishlist);
        TextView my_orders = (TextView) layout.findViewById(R.id.my_orders);
        TextView user = (TextView) layout.findViewById(R.id.user);
        TextView myaccount_login = (TextView) layout.findViewById(R.id.MageNative_myaccount_login);
        TextView shop_for = (TextView) layout.findViewById(R.id.shop_for);
        TextView MageNative_ShareApp = (TextView) layout.findViewById(R.id.invite);
        belowdrawer = (RelativeLayout) layout.findViewById(R.id.belowdrawer);
        sidebar_background = layout.findViewById(R.id.sidebar_background);
        change_language = layout.findViewById(R.id.change_language);
        english = layout.findViewById(R.id.english);
        arabic = layout.findViewById(R.id.arabic);
        lang_sec = layout.findViewById(R.id.langList);
        spanish = layout.findViewById(R.id.spanish);


        // Shown in place of the account header when the store setting disables accounts. Tapping
        // it only plays the press animation and logs.
        only_guest = (RelativeLayout) layout.findViewById(R.id.only_guest);
        only_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                Log.i("Guest", "guest");
            }
        });

        // Close button inside the drawer. Its handler at the end of this method just closes the
        // drawer.
        RelativeLayout closedrawer = (RelativeLayout) layout.findViewById(R.id.MageNative_closedrawer);
        //font setting
        cedFontSetting.setFontforTextviews(myaccount_login, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(scan_qr, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(MageNative_LogOUt, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(Magenative_privacy_policy, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(cartlist, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(Magenative_refund_policy, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(Magenative_term_condition, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(shop_for, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(MageNative_ShareApp, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(my_orders, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(addressbook, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(wishlist, "Roboto-Light.ttf", getActivity());
        cedFontSetting.setFontforTextviews(MageNative_ShareApp, "Roboto-Light.ttf", getActivity());

        // Each tap flips the language list between shown and gone. Its starting state comes from
        // the layout.
        change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lang_sec.getVisibility() == View.VISIBLE) {
                    lang_sec.setVisibility(View.GONE);
                } else
                    lang_sec.setVisibility(View.VISIBLE);
            }
        });

        arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching language takes three steps: set the JVM default locale, push a
                // Configuration with that locale into the activity's resources so string lookups
                // use it, then restart the home page.
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

                //call intent with cleared flags
                Intent homeIntent = new Intent(getActivity(), MageNative_Home_Page.class);
                // CLEAR_TOP finishes every activity above an existing home page in this task.
                // Screens drawn in the old language are dropped, and the home page is started
                // again with the new strings.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

        spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same three-step switch as the Arabic row, using the Spanish language code.
                Locale locale = new Locale("es");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

                //call intent with cleared flags
                Intent homeIntent = new Intent(getActivity(), MageNative_Home_Page.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three-step switch, using the English language code.
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

                //call intent with cleared flags
                Intent homeIntent = new Intent(getActivity(), MageNative_Home_Page.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

        categoriessection = (LinearLayout) layout.findViewById(R.id.categoriessection);

        try {
            Log.i("REpo", "category : " + MageNative_MyApplication.categories);
            // An empty categories string means no menu data is held, so no rows are built and
            // shop_for keeps its layout visibility. A non-empty string must be a JSON object with
            // a "data" array. Invalid JSON or a missing key throws JSONException, which is caught
            // and logged with the tree left empty.
            if (!MageNative_MyApplication.categories.equals("")) {
                JSONObject categoryMenus = new JSONObject(MageNative_MyApplication.categories);
                // At least one entry builds the tree and hides the shop_for link. An empty array
                // shows shop_for instead, so the drawer still offers a way into categories.
                if (categoryMenus.getJSONArray("data").length() != 0) {
                    generate_categories(categoryMenus.getJSONArray("data"));
                    shop_for.setVisibility(View.GONE);
                } else {
                    shop_for.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // chkAccount is a static flag shared with the main activity. While it is true, each new
        // drawer sends the account-setting request. The response handler clears it in the cases
        // noted below.
        if (MageNative_MainActivity.chkAccount) {
            String url = "http://api.example/shopifymobile/shopifyapi/getstoredata?mid=" + getResources().getString(R.string.shop_id);
            MageNative_Async_RequestResponse requestResponse = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
                @Override
                public void processFinish(Object output) throws JSONException {

                    // Runs after the request completes, long after onCreateView has returned, and
                    // updates views captured from this layout. The response must contain
                    // data.accounts. If that key is missing, the JSONException is caught below and
                    // no view changes.
                    String result = output.toString();
                    try {
                        String acc = new JSONObject(result).getJSONObject("data").getString("accounts");
                        Log.i("Response_Acc_Enabled", "" + acc);


                        // trim lets a padded value such as " required " still match. For
                        // "required" a logged-out user sees the useronly label. For "optional"
                        // they see the myaccount label. Both cases store the setting and clear
                        // chkAccount.
                        if (acc.trim().equals("required")) {
                            only_guest.setVisibility(View.GONE);
                            belowdrawer.setVisibility(View.VISIBLE);
                            MageNative_MainActivity.acc_required = acc;
                            if (cedSessionManagement_login.islogin()) {
                                user.setText(cedSessionManagement_login.getname());
                            } else {
                                user.setText(getResources().getString(R.string.useronly));
                            }
                            MageNative_MainActivity.chkAccount = false;

                        } else if (acc.trim().equals("optional")) {
                            only_guest.setVisibility(View.GONE);
                            belowdrawer.setVisibility(View.VISIBLE);
                            MageNative_MainActivity.acc_required = acc;
                            if (cedSessionManagement_login.islogin()) {
                                user.setText(cedSessionManagement_login.getname());

                            } else {
                                user.setText(getResources().getString(R.string.myaccount));
                            }
                            MageNative_MainActivity.chkAccount = false;
                        } else {
                            // Any other value, including an empty string, hides the account header
                            // and shows the guest-only row. A logged-in user's session, cart and
                            // wishlist are cleared, along with chkAccount. If nobody is logged in,
                            // chkAccount stays true, so the next drawer asks again.
                            belowdrawer.setVisibility(View.GONE);
                            only_guest.setVisibility(View.VISIBLE);
                            if (cedSessionManagement_login.islogin()) {
                                MageNative_MainActivity.chkAccount = false;
                                MageNative_MainActivity.acc_required = acc;
                                cedSessionManagement_login.clearLoginSession();
                                cart.clearCart();
                                MageNative_NavigationActivity.wishItems.clearWish();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, getActivity());
            // The request object is always built but sent only when the stored store type is
            // "demo". For any other value, or none, processFinish never runs and the views keep
            // what the login branch below sets.
            if (storetype.pref.getString("storetype", "").equals("demo")) {
                requestResponse.execute(url);
            }
        } else {
            Log.i("Response_Acc_Enabled", "acc not checked");
        }


        // Login state is read once, when the view is created. Logged-in users get navigating
        // handlers for orders, wishlist, addresses and cart. Guests get handlers that only show a
        // login prompt. A later login or logout does not rewire these rows until the view is
        // rebuilt.
        if (cedSessionManagement_login.islogin()) {
            // Putting the email here matters: the belowdrawer handler treats any label other than
            // the signup string as a logged-in user.
            myaccount_login.setText(cedSessionManagement_login.getemail());
            user.setText(cedSessionManagement_login.getname());
            MageNative_LogOUt.setVisibility(View.VISIBLE);

            my_orders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Intent i = new Intent(getContext(), MageNative_OrderListing.class);
                    // SINGLE_TOP reuses the order list if it is already on top, instead of
                    // stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    mDrawerLayout.closeDrawers();
                }
            });
            wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));

                    startActivity(new Intent(getActivity(), MageNative_Wishlist.class));
                    // Sets the slide animation for this transition. It must be called right after
                    // startActivity to take effect.
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    mDrawerLayout.closeDrawers();
                }
            });

            addressbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Intent addressIntent = new Intent(getActivity(), MageNative_AddressList.class);
                    addressIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(addressIntent);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    mDrawerLayout.closeDrawers();
                }
            });

            cartlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Intent i = new Intent(getActivity(), MageNative_CartListing.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mDrawerLayout.closeDrawers();
                    startActivity(i);
                }
            });
        } else {
            // The signup string also acts as a marker. belowdrawer compares the label with it to
            // choose between the login and profile screens.
            myaccount_login.setText(getResources().getString(R.string.signup));

            addressbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Toast.makeText(getContext(), getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                }
            });
            wishlist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Toast.makeText(getContext(), getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                }
            });
            cartlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Toast.makeText(getContext(), getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                }
            });

            my_orders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                    Toast.makeText(getContext(), getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Wired the same way for guests and logged-in users. It opens the scanner screen, reusing
        // it if already on top.
        scan_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchscanner = new Intent(getActivity(), MageNative_Scan.class);
                searchscanner.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(searchscanner);
                mDrawerLayout.closeDrawers();
            }
        });
        belowdrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                // Chosen by label text, not by asking the session. While the label equals the
                // signup string, the login screen opens with add_id "false". Otherwise the profile
                // editor opens with first name, last name and email from session preferences,
                // using empty strings when a value is absent.
                if (myaccount_login.getText().toString().equals(getResources().getString(R.string.signup))) {
                    Intent account_page = new Intent(getActivity(), MageNative_Login.class);
                    account_page.putExtra("add_id", "false");
                    account_page.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(account_page);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                } else {
                    Intent ProfileIntent = new Intent(getActivity(), MageNative_Customer_Profile_Update.class);
                    ProfileIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ProfileIntent.putExtra("fname", cedSessionManagement_login.pref.getString("fname", ""));
                    ProfileIntent.putExtra("lname", cedSessionManagement_login.pref.getString("lname", ""));
                    ProfileIntent.putExtra("email", cedSessionManagement_login.getemail());
                    startActivity(ProfileIntent);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
                mDrawerLayout.closeDrawers();

            }
        });

        MageNative_ShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Html.fromHtml followed by toString strips any markup in the string resources and
                // leaves plain text. The package name is appended directly to the store URL
                // resource, so the shared link points at this app.
                String shareString = Html.fromHtml(getResources().getString(R.string.heycheckout) + "  " + getResources().getString(R.string.app_name) + " \n" + getResources().getString(R.string.googleplayservcices) + " " + getResources().getString(R.string.appstoreurl) + getActivity().getPackageName()).toString();
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.invite)));
                mDrawerLayout.closeDrawers();
            }
        });

        shop_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                Intent shopfor = new Intent(getActivity(), MageNative_Categories.class);
                shopfor.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                shopfor.putExtra("tittles", tittles);
                startActivity(shopfor);
                getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                mDrawerLayout.closeDrawers();
            }
        });
        Magenative_refund_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                // The refund and terms rows open the same CMS page screen and differ only in
                // page_title. The privacy row instead loads a fixed web page in the web view.
                Intent i = new Intent(getContext(), MageNative_Cmspages.class);
                // CLEAR_TOP finishes screens above an existing CMS page instance, so repeated taps
                // do not pile copies onto the back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("page_title", "refund");
                startActivity(i);
                mDrawerLayout.closeDrawers();
            }
        });
        Magenative_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                Intent i = new Intent(getContext(), MageNative_Web_View.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("link", "https://shop.example/pages/privacy-policy");
                startActivity(i);

                mDrawerLayout.closeDrawers();
            }
        });
        Magenative_term_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                Intent i = new Intent(getContext(), MageNative_Cmspages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("page_title", "term");
                startActivity(i);
                mDrawerLayout.closeDrawers();
            }
        });
        MageNative_LogOUt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.change_button_bg));
                // Not cancelable, so back and outside taps cannot dismiss the dialog; only yes or
                // no closes it. No has a null listener and just dismisses.
                new AlertDialog.Builder(getActivity(), R.style.logoutDialog)
                        .setTitle("Logout")
                        .setMessage(Html.fromHtml("<font color='#434343'>" + getResources().getString(R.string.logoutwarning) + "</font>"))
                        .setIcon(R.drawable.dialogwarning)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Session, cart and wishlist are cleared before the login
                                    // screen starts. CLEAR_TASK with NEW_TASK empties the whole
                                    // back stack, so back cannot return to a logged-in screen. An
                                    // exception is logged, and the user stays on the current
                                    // screen.
                                    cedSessionManagement_login.clearLoginSession();
                                    cart.clearCart();
                                    MageNative_NavigationActivity.wishItems.clearWish();
                                    Intent i = new Intent(getActivity(), MageNative_Login.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                // The drawer closes as soon as the dialog appears, whatever the user then answers.
                mDrawerLayout.closeDrawers();
            }
        });
        closedrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });

        return layout;
    }

    private FragmentDrawerListener drawerListener;
    @Override
    public void onResume() { // check again
        super.onResume();
        // Same permission check as in onCreate, repeated each time the fragment becomes active
        // again.
        accessresult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

    }
    /**
     * Stores the host's item-selection callback and replaces any earlier one.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId must be this fragment's container id in the activity layout. open() later
        // passes that view to openDrawer.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The two string resources are the accessibility descriptions the toggle announces for
        // opening and closing.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu, so its items can match the
                // drawer's new open or closed state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };
        // Registering the toggle as the drawer listener lets it animate the toolbar icon while the
        // drawer slides.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the pending layout pass, once the DrawerLayout has
        // restored its open or closed state. Called directly, the icon could show the wrong state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Callback contract for the host: the tapped view and its position in the drawer list.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    /**
     * Builds the top level of the category tree from the "data" array. Each entry needs a "title"
     * and becomes one header row in categoriessection. An entry with "menus" gets the arrow and a
     * collapsible child list from createmenus. An entry with only "id" opens that collection's
     * product listing. Any other entry just closes the drawer. One catch wraps the whole loop, so
     * a missing "title" keeps earlier rows and builds none after it.
     */
    void generate_categories(JSONArray result) {
        try {
            for (int i = 0; i < result.length(); i++) {

                final JSONObject cat = result.getJSONObject(i);
                View catsection = View.inflate(getActivity(), R.layout.magenative_maincategorysection, null);
                final LinearLayout maincatlayout = (LinearLayout) catsection.findViewById(R.id.MageNative_subcategorysection);
                TextView lblListHeader = (TextView) catsection.findViewById(R.id.MageNative_lblListHeader);
                ImageView expandxlose = (ImageView) catsection.findViewById(R.id.MageNative_expandxlose);

                // The expand arrow is shown only when child menus exist. Entries with no children
                // keep the layout's default.
                if (cat.has("menus")) {
                    expandxlose.setVisibility(View.VISIBLE);
                }

                lblListHeader.setText(cat.getString("title"));

                cedFontSetting.setFontforTextviews(lblListHeader, "Roboto-Light.ttf", getActivity());
                if (cat.has("menus")) {
                    createmenus(cat.getJSONArray("menus"), maincatlayout);

                    // A one-element array lets the anonymous listener change the flag. false means
                    // collapsed, so the first tap shows the child list and the next one hides it.
                    final boolean[] show = {false};


                    lblListHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (show[0]) {
                                maincatlayout.setVisibility(View.GONE);
                                show[0] = false;
                            } else {
                                maincatlayout.setVisibility(View.VISIBLE);
                                show[0] = true;
                            }
                        }
                    });

                } else if (cat.has("id")) {
                    lblListHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), MageNative_Product_Listing.class);
                            try {
                                Log.i("REpo", "cat id : " + cat.getString("id"));


                                // The listing screen expects an encoded global collection ID: the
                                // collection prefix plus the numeric id, Base64-encoded.
                                // Base64.DEFAULT ends its output with a newline, which trim
                                // removes. For id "123" the joined string is 28 bytes, which
                                // encodes to 40 characters plus the newline, so 40 characters are
                                // sent as ID.
                                String collectionId = "gid://shopify/Collection/" + cat.getString("id");
                                byte[] data = Base64.encode(collectionId.getBytes(), Base64.DEFAULT);

                                collectionId = new String(data, "UTF-8").trim();

                                intent.putExtra("ID", collectionId);

                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                // Closed only after the listing starts. If encoding or starting
                                // throws, the catch logs it and the drawer stays open.
                                mDrawerLayout.closeDrawers();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } else {

                    lblListHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mDrawerLayout.closeDrawers();
                        }
                    });
                }
                // Rows are appended in array order, so the drawer shows categories in the order
                // the JSON lists them.
                categoriessection.addView(catsection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second level of the tree. It builds rows like generate_categories but with a different row
     * layout and a stricter rule for collection links. An entry with "menus" gets a collapsible
     * leaf list from createsubmenus. A collection link needs "id" and a "type" equal to
     * "collection". If "type" is absent, getString throws, leaves this method and stops the
     * top-level loop. Other entries close the drawer.
     */
    private void createmenus(JSONArray menus, final LinearLayout maincat) throws Exception {

        for (int i = 0; i < menus.length(); i++) {
            final JSONObject cat = menus.getJSONObject(i);
            View catsection = View.inflate(getActivity(), R.layout.magenative_maincategorysection2, null);
            final LinearLayout maincatlayout = (LinearLayout) catsection.findViewById(R.id.MageNative_subcategorysection);
            TextView lblListHeader = (TextView) catsection.findViewById(R.id.MageNative_lblListHeader);
            ImageView expandxlose = (ImageView) catsection.findViewById(R.id.MageNative_expandxlose);
            if (cat.has("menus")) {
                expandxlose.setVisibility(View.VISIBLE);
            }
            lblListHeader.setText(cat.getString("title"));
            cedFontSetting.setFontforTextviews(lblListHeader, "Roboto-Light.ttf", getActivity());


            if (cat.has("menus")) {
                Log.i("hello", "if" + cat);
                // Leaves are built into this row's own child container, which the header tap below
                // shows and hides.
                createsubmenus(cat.getJSONArray("menus"), maincatlayout);
                final boolean[] show = {false};
                lblListHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (show[0]) {
                            maincatlayout.setVisibility(View.GONE);
                            show[0] = false;
                        } else {
                            maincatlayout.setVisibility(View.VISIBLE);
                            show[0] = true;
                        }
                    }
                });
            } else if (cat.has("id") && cat.getString("type").equals("collection")) {
                Log.i("hello", "else if" + cat);
                final boolean[] show = {false};
                lblListHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MageNative_Product_Listing.class);
                        try {
                            Log.i("REpo", "cat id : " + cat.getString("id"));


                            // Same encoding as the top level, so a collection tapped at either
                            // level sends the listing screen an identical ID.
                            String collectionId = "gid://shopify/Collection/" + cat.getString("id");
                            byte[] data = Base64.encode(collectionId.getBytes(), Base64.DEFAULT);

                            collectionId = new String(data, "UTF-8").trim();

                            intent.putExtra("ID", collectionId);

                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                            mDrawerLayout.closeDrawers();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                Log.i("hello", "else" + cat);
                lblListHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDrawerLayout.closeDrawers();
                    }
                });
            }
            // maincat is the parent header's child container, so this row appears only while that
            // parent is expanded.
            maincat.addView(catsection);
        }


    }

    /**
     * Third and last level. Each entry with an "id" becomes a tappable item that opens its
     * collection. Entries without one are only logged, so nothing deeper is ever shown. A missing
     * "title" throws out of the loop and, through createmenus, stops generate_categories too.
     */
    private void createsubmenus(JSONArray menus, LinearLayout maincatlayout) throws Exception {
        for (int j = 0; j < menus.length(); j++) {
            final JSONObject subcategory = menus.getJSONObject(j);
            if (subcategory.has("id")) {
                View view = View.inflate(getActivity(), R.layout.magenative_list_item, null);

                RelativeLayout subrelat = (RelativeLayout) view.findViewById(R.id.MageNative_subrelat);
                subrelat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MageNative_Product_Listing.class);
                        try {
                            // Uses the same encoding as the higher levels. The id comes from the
                            // JSON object captured when the row was built.
                            String collectionId = "gid://shopify/Collection/" + subcategory.getString("id");
                            byte[] data = Base64.encode(collectionId.getBytes(), Base64.DEFAULT);

                            collectionId = new String(data, "UTF-8").trim();


                            intent.putExtra("ID", collectionId);

                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                            mDrawerLayout.closeDrawers();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });

                TextView lblListItem = (TextView) view.findViewById(R.id.MageNative_lblListItem);
                cedFontSetting.setFontforTextviews(lblListItem, "Roboto-Light.ttf", getActivity());

                // The id is also written into a second text view of the item layout. The click
                // handler reads the id from the JSON object, not from this view.
                TextView lblListItemid = (TextView) view.findViewById(R.id.MageNative_lblListItemid);

                lblListItem.setText(subcategory.getString("title"));
                lblListItemid.setText(subcategory.getString("id"));

                maincatlayout.addView(view);
            } else {
                Log.i("REpo", "subcat menu : has no menus");
            }
        }
    }

    /**
     * Shows the stored ad only after it has finished loading. Otherwise it starts a fresh load, so
     * this call shows nothing and the next call can show the ad.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else
            reloadInterstitial();
    }

    private void reloadInterstitial() {
        // Replaces the field with a newly configured ad before loading, so loadInterstitial always
        // acts on the current instance.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                // Loads a replacement once the user dismisses an ad, so the next showInterstitial
                // can show one immediately.
                reloadInterstitial();

            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // Loads into mInterstitialAd, which must already be assigned. Only reloadInterstitial
        // calls this, right after setting it.
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Needs setUp to have run first, since both mDrawerLayout and containerView are assigned
     * there.
     */
    public void open() {
        mDrawerLayout.openDrawer(containerView);
    }
}
