/*
 * Collects a shipping address for the cart, turns it into a checkout through the Storefront
 * GraphQL client, and opens the checkout web URL in the loader screen. onCreate picks a mode from
 * the "add_id" intent extra. "guest" and "user" show the blank form, and "old_user" lists saved
 * addresses first. Any other value prefills the form from extras. A country list fetched over HTTP
 * fills the country spinner, and each country choice runs getstates, which shows or hides the
 * province spinner and the zip field. The continue button validates the form and calls
 * createcustomercheckout, sometimes after addaddress saves the address, or calls
 * createRadioCheckout when a prepared input was set through the static radio fields.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_LoaderActivity;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Checkout_Address extends MageNative_NavigationActivity{

    /**
     * Static so that the static setContinue can reach it. As a static, it holds the button of
     * whichever instance of this activity ran onCreate most recently.
     */
    static Button continue_checkout;
    Spinner country_spin, state_spin;
    EditText country, state, zipcode, address_email, first_name, last_name, city, address_line_1, address_line_2, phonenumber;
    TextView zipTxt, stateTxt;
    LinearLayout addr_email, new_address;
    /**
     * The parsed countries array from the country response. enableCountries stores it, and the
     * spinner listener passes it to getstates, which looks up provinces and zip_required by
     * country name.
     */
    JSONArray countries;
    /**
     * Cart preference map from the cart session, assigned in onCreate only when the cart is set.
     * createcustomercheckout turns each entry other than "cartcount" into a line item, using the
     * key as variant ID and the value as quantity.
     */
    Map<String, ?> pref;
    /**
     * Set to true once the saved-address query returns at least one address. While it is true,
     * continue in "old_user" mode shows a select-an-address toast instead of checking the form.
     * The add-new-address button sets it back to false.
     */
    Boolean hasAddr = false;
    RecyclerView addresslist;
    /**
     * Filled in the address query callback and then handed to the adapter. It is final, so the
     * callback and the adapter work on the same list object.
     */
    final ArrayList<MageNative_Address_List_Model> savedAddresses = new ArrayList<>();
    MageNative_Checkout_Address_Adapter adapter;
    GridLayoutManager layoutManager;
    FloatingActionButton add_new_address;
    /**
     * When true, a valid form submission also sends addaddress to store the address, alongside the
     * checkout request.
     */
    Boolean save_addr = false;
    /**
     * Static flag read first by the continue handler. When it is true, radioinput is sent
     * unchanged through createRadioCheckout and the flag is cleared. Being static and
     * package-visible, it outlives a single instance and can be set from other classes in this
     * package.
     */
    static boolean radio_input = false;
    MageNative_CartSession cart;
    /**
     * Prepared checkout input used only when radio_input is true. It shares the static lifetime of
     * that flag.
     */
    static Storefront.CheckoutCreateInput radioinput;
    /**
     * One loader shared by every request in this activity. Each request method shows it before it
     * sends.
     */
    MageNative_Loader loader;
    /**
     * Accepts a letter followed by letters, spaces, apostrophes, dots and hyphens: "Mary Ann",
     * "O'Neil" and "José" pass, while digits, other symbols and an empty string fail. It is
     * applied to first name, last name and city.
     */
    Pattern valid_name_check = Pattern.compile("^\\p{L}[\\p{L}\\p{M} '\u2019.-]*$");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated under the container view that the parent class's layout provides,
        // not set as the whole content view.
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_checkout_address, content, true);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Checkout Page");
        // Reports a screen view named "Checkout Page" to the app's analytics tracker.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        new_address = findViewById(R.id.new_address);
        addr_email = findViewById(R.id.addr_email);
        new_address.setVisibility(View.GONE);
        first_name = findViewById(R.id.firstname);
        last_name = findViewById(R.id.lastname);
        address_email = findViewById(R.id.address_email);
        address_line_1 = findViewById(R.id.address_line_1);
        address_line_2 = findViewById(R.id.address_line_2);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        zipcode = findViewById(R.id.zipcode);
        zipTxt = findViewById(R.id.ziptxt);
        country = findViewById(R.id.country);
        phonenumber = findViewById(R.id.phonenumber);
        add_new_address = findViewById(R.id.add_new_address);
        country_spin = findViewById(R.id.country_spin);
        state_spin = findViewById(R.id.state_spin);
        stateTxt = findViewById(R.id.statetxt);
        continue_checkout = findViewById(R.id.continue_checkout);
        addresslist = (RecyclerView) findViewById(R.id.address_book);
        // A one-column grid, so saved addresses stack as a vertical list. Auto-measure lets the
        // list size itself to its content.
        layoutManager = new GridLayoutManager(MageNative_Checkout_Address.this, 1);
        layoutManager.setAutoMeasureEnabled(true);
        addresslist.setLayoutManager(layoutManager);
        // This enable state is overwritten a few steps later. There the button is disabled, and it
        // is turned back on by guest mode, a set cart, a country choice in getstates, or
        // setContinue.
        if(radio_input){
            continue_checkout.setEnabled(true);
        }else{
            continue_checkout.setEnabled(false);
        }
        loader = new MageNative_Loader(MageNative_Checkout_Address.this);
        // Shown while the country list loads. The response callback dismisses it.
        loader.show();
        // Country list request, keyed by the shop id string resource. The response text feeds
        // enableCountries.
        String Url = "https://api.store-backend.example/index.php/shopifymobile/shopifyapi/getcountries?mid="+getResources().getString(R.string.shop_id);
        MageNative_Async_RequestResponse getResponse = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The loader is dismissed before parsing, so a malformed response still clears it.
                // A parse failure leaves as the JSONException that processFinish declares.
                String result = output.toString();
                loader.dismiss();
                enableCountries(result);
            }
        }, MageNative_Checkout_Address.this);
        getResponse.execute(Url);
        // Cart session, read below to decide whether continue starts enabled and to load pref.
        cart = new MageNative_CartSession(MageNative_Checkout_Address.this);
        add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the saved list for the blank form. Clearing hasAddr makes continue check
                // the form instead of asking for a list choice.
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_Checkout_Address.this, R.anim.change_button_bg));
                new_address.setVisibility(View.VISIBLE);
                addresslist.setVisibility(View.GONE);
                add_new_address.setVisibility(View.GONE);
                hasAddr = false;
                // Non-guests also get save_addr, so the newly typed address is saved to the
                // address book on checkout.
                if (!getIntent().getExtras().getString("add_id").equals("guest")) {
                    save_addr = true;
                }
            }
        });

        // Starts disabled in every mode. The mode branches and later events below decide when it
        // turns on.
        continue_checkout.setEnabled(false);
        // Guest mode shows the email row, because createcustomercheckout takes a guest's email
        // from the form rather than the login session. Continue is enabled at once.
        if (getIntent().getExtras().getString("add_id").equals("guest")) {
            Log.i("User_type", "guest");
            addr_email.setVisibility(View.VISIBLE);
            new_address.setVisibility(View.VISIBLE);
            addresslist.setVisibility(View.GONE);
            add_new_address.setVisibility(View.GONE);
            continue_checkout.setEnabled(true);
        } else if (getIntent().getExtras().getString("add_id").equals("user")) {
            Log.i("User_type", "new User");
            new_address.setVisibility(View.VISIBLE);
            addresslist.setVisibility(View.GONE);
            add_new_address.setVisibility(View.GONE);
            save_addr = true;
        } else if (getIntent().getExtras().getString("add_id").equals("old_user")) {
            Log.i("add_id", "" + getIntent().getExtras().getString("add_id"));
            new_address.setVisibility(View.GONE);
            addresslist.setVisibility(View.VISIBLE);
            customerfetchaddresslist();
        } else {
            new_address.setVisibility(View.VISIBLE);
            addresslist.setVisibility(View.GONE);
            add_new_address.setVisibility(View.GONE);
            first_name.setText(getIntent().getExtras().getString("firstname"));
            last_name.setText(getIntent().getExtras().getString("lastname"));
            address_line_1.setText(getIntent().getExtras().getString("addressline1"));
            address_line_2.setText(getIntent().getExtras().getString("addressline2"));
            city.setText(getIntent().getExtras().getString("city"));
            phonenumber.setText(getIntent().getExtras().getString("phone"));
        }

        // A set cart enables continue and loads pref, which checkout creation needs for its line
        // items. The loop only logs each entry.
        if (cart.isCartSet()) {
            Log.i("cart_List", "Cart is set");
            pref = cart.getpref();
            continue_checkout.setEnabled(true);
            for (Map.Entry<String, ?> entry : pref.entrySet()) {
                Log.d("cart_List", entry.getKey() + ": " + entry.getValue().toString());

            }

        } else {
            Log.i("cart_List", "Cart not set");
        }

        first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                first_name.setError(null);
            }
        });

        last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                last_name.setError(null);
            }
        });

        address_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                address_email.setError(null);
            }
        });

        address_line_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                address_line_1.setError(null);
            }
        });

        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                city.setError(null);
            }
        });

        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phonenumber.setError(null);
            }
        });

        continue_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_Checkout_Address.this, R.anim.change_button_bg));
                    // The three pattern results are computed up front in every mode and used by
                    // the chains below. Length is counted before trimming, so a name of only
                    // spaces passes the empty check but fails the pattern, which needs a letter
                    // first.
                    boolean firstNameValid = valid_name_check.matcher(first_name.getText().toString()).matches();
                    Log.i("hello",""+firstNameValid);
                    boolean lastNameValid = valid_name_check.matcher(last_name.getText().toString()).matches();
                    Log.i("hello",""+lastNameValid);
                    boolean cityValid = valid_name_check.matcher(city.getText().toString()).matches();
                    Log.i("hello",""+cityValid);

                // A prepared radio input skips every form check. The flag is cleared so that the
                // next tap validates the form again.
                if (radio_input) {
                    createRadioCheckout(radioinput);
                    radio_input = false;
                } else {
                    // Without an add_id extra, the tap only logs.
                    if (getIntent().getStringExtra("add_id") != null) {
                        if (getIntent().getStringExtra("add_id").equals("guest")) {
                            if (first_name.length() == 0) {
                                first_name.setError(getResources().getString(R.string.empty));
                                first_name.requestFocus();
                            } else if (!firstNameValid){
                                first_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                first_name.requestFocus();
                            }else if (last_name.length() == 0) {
                                last_name.setError(getResources().getString(R.string.empty));
                                last_name.requestFocus();
                            }  else if (!lastNameValid){
                                last_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                last_name.requestFocus();
                            }else if (address_email.length() == 0) {
                                address_email.setError(getResources().getString(R.string.empty));
                                address_email.requestFocus();
                            } else if (!MageNative_Checkout_Address.this.isValidateEmail(MageNative_Checkout_Address.this.address_email.getText().toString().trim())) {
                                address_email.setError(getResources().getString(R.string.invalidemailid));
                                address_email.requestFocus();
                            } else if (address_line_1.length() == 0) {
                                address_line_1.setError(getResources().getString(R.string.empty));
                                address_line_1.requestFocus();
                            } else if (city.length() == 0) {
                                city.setError(getResources().getString(R.string.empty));
                                city.requestFocus();
                            }else if (!cityValid){
                                city.setError(getResources().getString(R.string.contain_illegal_characters));
                                city.requestFocus();
                            }  else if (phonenumber.length() == 0) {
                                phonenumber.setError(getResources().getString(R.string.empty));
                                phonenumber.requestFocus();
                            }else if (country_spin.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {
                                Toast.makeText(MageNative_Checkout_Address.this, getResources().getString(R.string.selectacountryfirst), Toast.LENGTH_SHORT).show();
                            } else if (zipcode.isEnabled()) {
                                if (zipcode.length() == 0) {
                                    zipcode.setError(getResources().getString(R.string.emptyfield));
                                    zipcode.requestFocus();
                                } else {
                                    // addaddress and createcustomercheckout are sent one after the
                                    // other without waiting, so the checkout does not depend on
                                    // the save succeeding. Nothing in this class sets save_addr in
                                    // guest mode, so guests take the else path.
                                    if (save_addr) {
                                        Log.i("email Visible", "" + addr_email.getVisibility());
                                        addaddress();
                                        createcustomercheckout();
                                    } else {
                                        createcustomercheckout();
                                    }
                                }
                            } else {
                                if (save_addr) {
                                    Log.i("email Visible", "" + addr_email.getVisibility());
                                    addaddress();
                                    createcustomercheckout();
                                } else {
                                    createcustomercheckout();
                                }

                            }
                        } else {
                            // Non-guest modes skip the email checks, because
                            // createcustomercheckout takes the email from the login session for
                            // them.
                            if (getIntent().getExtras().getString("add_id").equals("old_user")) {
                                // While saved addresses are listed and no radio input was
                                // prepared, the user is asked to pick one instead of having the
                                // hidden form checked.
                                if (hasAddr) {
                                    Toast.makeText(MageNative_Checkout_Address.this, getResources().getString(R.string.selectanAddress), Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.i("hhhhhhhhhh", "" + getIntent().getStringExtra("add_id"));
                                    if (first_name.length() == 0) {
                                        first_name.setError(getResources().getString(R.string.empty));
                                        first_name.requestFocus();
                                    } else if (!firstNameValid){
                                        first_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                        first_name.requestFocus();
                                    }else if (last_name.length() == 0) {
                                        last_name.setError(getResources().getString(R.string.empty));
                                        last_name.requestFocus();
                                    } else if (!lastNameValid){
                                        last_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                        last_name.requestFocus();
                                    } else if (address_line_1.length() == 0) {
                                        address_line_1.setError(getResources().getString(R.string.empty));
                                        address_line_1.requestFocus();
                                    } else if (city.length() == 0) {
                                        city.setError(getResources().getString(R.string.empty));
                                        city.requestFocus();
                                    }else if (!cityValid){
                                        city.setError(getResources().getString(R.string.contain_illegal_characters));
                                        city.requestFocus();
                                    } else if(phonenumber.length()==0) {
                                        phonenumber.setError(getResources().getString(R.string.empty));
                                        phonenumber.requestFocus();
                                    }else if (country_spin.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {
                                        Toast.makeText(MageNative_Checkout_Address.this, getResources().getString(R.string.selectacountryfirst), Toast.LENGTH_SHORT).show();
                                    } else if (zipcode.isEnabled()) {
                                        if (zipcode.length() == 0) {
                                            zipcode.setError(getResources().getString(R.string.emptyfield));
                                            zipcode.requestFocus();
                                        } else {
                                            if (save_addr) {
                                                Log.i("email Visible", "" + addr_email.getVisibility());
                                                addaddress();
                                                createcustomercheckout();
                                            } else {
                                                createcustomercheckout();
                                            }
                                        }
                                    } else {
                                        if (save_addr) {
                                            Log.i("email Visible", "" + addr_email.getVisibility());
                                            addaddress();
                                            createcustomercheckout();
                                        } else {
                                            createcustomercheckout();
                                        }
                                    }
                                }
                            } else {
                                // The remaining modes, "user" and any prefill value, run the same
                                // checks as "old_user" but without the saved-address gate.
                                Log.i("hhhhhhhhhh", "" + getIntent().getStringExtra("add_id"));
                                if (first_name.length() == 0) {
                                    first_name.setError(getResources().getString(R.string.empty));
                                    first_name.requestFocus();
                                } else if (!firstNameValid){
                                    first_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                    first_name.requestFocus();
                                }  else if (last_name.length() == 0) {
                                    last_name.setError(getResources().getString(R.string.empty));
                                    last_name.requestFocus();
                                } else if (!lastNameValid){
                                    last_name.setError(getResources().getString(R.string.contain_illegal_characters));
                                    last_name.requestFocus();
                                }  else if (address_line_1.length() == 0) {
                                    address_line_1.setError(getResources().getString(R.string.empty));
                                    address_line_1.requestFocus();
                                } else if (city.length() == 0) {
                                    city.setError(getResources().getString(R.string.empty));
                                    city.requestFocus();
                                }else if (!cityValid){
                                    city.setError(getResources().getString(R.string.contain_illegal_characters));
                                    city.requestFocus();
                                } else if (phonenumber.length() == 0) {
                                    phonenumber.setError(getResources().getString(R.string.empty));
                                    phonenumber.requestFocus();
                                }else if (country_spin.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {
                                    Toast.makeText(MageNative_Checkout_Address.this, getResources().getString(R.string.selectacountryfirst), Toast.LENGTH_SHORT).show();
                                } else if (zipcode.isEnabled()) {
                                    if (zipcode.length() == 0) {
                                        zipcode.setError(getResources().getString(R.string.emptyfield));
                                        zipcode.requestFocus();
                                    } else {
                                        if (save_addr) {
                                            Log.i("email Visible", "" + addr_email.getVisibility());
                                            addaddress();
                                            createcustomercheckout();
                                        } else {
                                            createcustomercheckout();
                                        }
                                    }
                                } else {
                                    if (save_addr) {
                                        Log.i("email Visible", "" + addr_email.getVisibility());
                                        addaddress();
                                        createcustomercheckout();
                                    } else {
                                        createcustomercheckout();
                                    }
                                }
                            }
                        }
                    } else {
                        // Without add_id the mode is unknown, so nothing is sent.
                        Log.i("add_id", "checkout address NULL");
                    }
                }
            }
        });

    }

    //Filling the country spinner from the countries response
    private void enableCountries(String result) throws JSONException {
        // Spinner entries are the placeholder at index 0, then each country name in response
        // order. For example, the third country in the response sits at spinner position 3.
        ArrayList<String> country_list = new ArrayList<String>();
        country_list.add(getResources().getString(R.string.defaultselect));
        // Expects an object with data.countries. Each entry has a name, an optional provinces
        // array of objects with names, and a zip_required boolean. A missing data or countries key
        // throws JSONException out through processFinish.
        JSONObject jsonobject = new JSONObject(result);
        JSONObject data = jsonobject.getJSONObject("data");
        countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            country_list.add(country.getString("name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, country_list);
        country_spin.setAdapter(adapter);
        // A "country" extra preselects that country by exact trimmed name.
        if (getIntent().getExtras().getString("country") != null) {
            int setPos = adapter.getPosition(getIntent().getExtras().getString("country").trim());
            country_spin.setSelection(setPos);
        }

        // Choosing a real country loads its provinces and zip rule. Choosing the placeholder hides
        // and disables the province spinner and the zip field, so neither request sends a province
        // or zip.
        country_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("country", "" + adapterView.getSelectedItem());
                try {
                    if (!adapterView.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {
                        getstates(adapterView.getSelectedItem().toString().trim(), countries);
                    } else {
                        state_spin.setEnabled(false);
                        zipcode.setEnabled(false);
                        state_spin.setVisibility(View.GONE);
                        stateTxt.setVisibility(View.GONE);
                        zipTxt.setVisibility(View.GONE);
                        zipcode.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A JSON error from getstates is only printed. The state and zip views keep
                    // whatever visibility and enabled state they had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //Getting States when country is selected
    private void getstates(String selectedItem, JSONArray countries) throws JSONException {

        ArrayAdapter state_adapter;
        String state_name;
        JSONArray stateList;
        ArrayList<String> state_list = new ArrayList<String>();
        // Any real country choice enables continue. The rest of the form is checked only when
        // continue is tapped.
        continue_checkout.setEnabled(true);
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            // Countries are matched by exact name against the spinner text. If two entries share a
            // name, each match is applied in turn and the last one decides the views.
            if (country.getString("name").equals(selectedItem)) {
                // A missing or empty provinces array hides and disables the province spinner. That
                // also keeps province out of the requests, because they check isEnabled. A country
                // with provinces "A" and "B" shows a two-entry spinner with "A" selected.
                if (country.has("provinces") && country.getJSONArray("provinces").length() > 0) {
                    stateList = country.getJSONArray("provinces");
                    Log.i("state", "" + stateList);
                    for (int j = 0; j < stateList.length(); j++) {
                        state_name = stateList.getJSONObject(j).getString("name");
                        state_list.add(state_name);
                    }
                    state_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state_list);
                    state_spin.setAdapter(state_adapter);

                    // For prefill, the "state" extra is matched by exact trimmed name. The zip
                    // extra is written only when the country needs a zip and the field is empty.
                    if (getIntent().getExtras().getString("state") != null) {
                        int setPos = state_adapter.getPosition(getIntent().getExtras().getString("state").trim());
                        state_spin.setSelection(setPos);
                    }
                    state_spin.setVisibility(View.VISIBLE);
                    state_spin.setEnabled(true);
                    stateTxt.setVisibility(View.VISIBLE);
                } else {
                    state_spin.setVisibility(View.GONE);
                    state_spin.setEnabled(false);
                    stateTxt.setVisibility(View.GONE);
                }
                // getBoolean throws if zip_required is missing, which ends this method before the
                // zip views are updated.
                if (country.getBoolean("zip_required")) {
                    zipcode.setVisibility(View.VISIBLE);
                    zipcode.setEnabled(true);
                    if (getIntent().getExtras().getString("zipcode") != null && zipcode.length() == 0) {
                        zipcode.setText(getIntent().getExtras().getString("zipcode").trim());
                    }
                    zipTxt.setVisibility(View.VISIBLE);
                } else {
                    zipcode.setVisibility(View.GONE);
                    zipcode.setEnabled(false);
                    zipTxt.setVisibility(View.GONE);
                }
            }
        }
    }


    // EMAIL CHECK FOR VALIDATION
    private boolean isValidateEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on each call. That is cheap here, since it runs once per
        // continue tap.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    //Fetching Customer Address List
    private void customerfetchaddresslist() {
        // Asks for the first 10 saved addresses of the logged-in customer, using the access token
        // from the login session.
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Checkout_Address.this).getGraphClient();
        Storefront.QueryRootQuery query = Storefront.query(querydef -> querydef
                .customer(loginSession.getaccesstoken(), customerQuery -> customerQuery
                        .addresses(args -> args
                                .first(10), connectionQuery -> connectionQuery
                                .edges(edgeQuery -> edgeQuery
                                        .node(addressQuery -> addressQuery
                                                .firstName()
                                                .lastName()
                                                .address1()
                                                .address2()
                                                .city()
                                                .province()
                                                .country()
                                                .phone()
                                                .zip()
                                        ))
                        )));
        // The query is enqueued, and the callback arrives asynchronously, so onCreate finishes
        // before the list fills.
        QueryGraphCall call = graphClient.queryGraph(query);
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull final GraphResponse<Storefront.QueryRoot> response) {
                // View changes below go through runOnUiThread, while hasAddr and savedAddresses are
                // updated directly in this callback.
                loader.dismiss();
                // GraphQL-level errors are joined with no separator and shown as one toast. For
                // messages "Bad token" and "Retry" the toast reads "Bad tokenRetry". A result that
                // is blank after trimming shows nothing.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        com.shopify.graphql.support.Error error = iterator.next();
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Checkout_Address.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // A null customer only logs, and the list stays empty on screen.
                    if (response.data().getCustomer() != null) {
                        List<Storefront.MailingAddressEdge> mailingAddressEdges = response.data().getCustomer().getAddresses().getEdges();
                        Iterator<Storefront.MailingAddressEdge> iterator = mailingAddressEdges.iterator();
                        // Each edge becomes a list model in response order, with the address id as
                        // a string in the last position. The adapter is built on the UI thread
                        // after the loop has finished.
                        if (mailingAddressEdges.size() > 0) {
                            hasAddr = true;
                            while (iterator.hasNext()) {
                                Storefront.MailingAddressEdge mailingAddressEdge = iterator.next();
                                Log.i("Responsedata", "id" + mailingAddressEdge.getNode().getId());
                                savedAddresses.add(new MageNative_Address_List_Model(
                                        mailingAddressEdge.getNode().getFirstName(),
                                        mailingAddressEdge.getNode().getLastName(),
                                        mailingAddressEdge.getNode().getAddress1(),
                                        mailingAddressEdge.getNode().getAddress2(),
                                        mailingAddressEdge.getNode().getCity(),
                                        mailingAddressEdge.getNode().getProvince(),
                                        mailingAddressEdge.getNode().getCountry(),
                                        mailingAddressEdge.getNode().getZip(),
                                        mailingAddressEdge.getNode().getPhone(),
                                        mailingAddressEdge.getNode().getId().toString()));
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    adapter = new MageNative_Checkout_Address_Adapter(MageNative_Checkout_Address.this, savedAddresses);
                                    addresslist.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            // No saved addresses: fall back to the blank form, and set save_addr
                            // so the first address entered is saved.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    new_address.setVisibility(View.VISIBLE);
                                    addresslist.setVisibility(View.GONE);
                                    add_new_address.setVisibility(View.GONE);
                                    save_addr = true;
                                }
                            });
                        }

                    } else {
                        Log.i("checkout_Address", "No Address" + response.data().getCustomer());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // On network failure the loader closes and a retry toast appears. The list and
                // hasAddr are left as they were.
                Log.e("ERROR", "Failed to execute query", error);
                loader.dismiss();
                runOnUiThread(() -> Toast.makeText(MageNative_Checkout_Address.this, R.string.retry, Toast.LENGTH_SHORT).show());
            }
        });

    }

    //Create Checkout with the entered shipping address and the cart items
    private void createcustomercheckout() {
        // Builds one checkoutCreate mutation from the form fields and the cart map, then opens the
        // web checkout. It iterates pref, which onCreate assigns only when the cart session
        // reports a set cart.
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Checkout_Address.this).getGraphClient();
        Storefront.CheckoutCreateInput input = new Storefront.CheckoutCreateInput();

        // Guests type their own email and name on the form, while other modes take both from the
        // login session. For a guest, the note is first and last name joined by one space,
        // untrimmed.
        if (!(getIntent().getExtras().getString("add_id").equals("guest"))) {
            input.setNote(loginSession.getname());
            input.setEmail(loginSession.getemail());
        }else{
            input.setNote(first_name.getText().toString()+" "+last_name.getText().toString());
            input.setEmail(address_email.getText().toString().trim());
        }
        // Partial addresses are allowed, so the checkout is created even when the address lacks
        // parts the store would otherwise require for that country.
        input.setAllowPartialAddresses(true);
        Storefront.MailingAddressInput addressInput = new Storefront.MailingAddressInput();
        addressInput.setLastName(last_name.getText().toString().trim());
        addressInput.setFirstName(first_name.getText().toString().trim());
        addressInput.setAddress1(address_line_1.getText().toString().trim());
        addressInput.setAddress2(address_line_2.getText().toString().trim());
        addressInput.setCountry(country_spin.getSelectedItem().toString().trim());
        addressInput.setCity(city.getText().toString().trim());
        addressInput.setPhone(phonenumber.getText().toString().trim());
        // Province and zip are set only when their views are enabled, and getstates decides that
        // from the country data.
        if (state_spin.isEnabled()) {
            addressInput.setProvince(state_spin.getSelectedItem().toString().trim());
        }
        if (zipcode.isEnabled()) {
            addressInput.setZip(zipcode.getText().toString().trim());
        }
        input.setShippingAddress(addressInput);
        List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<>();
        // Each cart entry except the "cartcount" counter becomes a line item. A value "2" under
        // key K gives quantity 2 for variant K. A non-numeric value throws NumberFormatException
        // before any request is made.
        for (Map.Entry<String, ?> entry : pref.entrySet()) {
            Log.d("cart_List", entry.getKey() + ": " + entry.getValue().toString());
            if (!String.valueOf(entry.getKey()).equals("cartcount")) {
                Storefront.CheckoutLineItemInput checkoutLineItemInput = new Storefront.CheckoutLineItemInput(Integer.valueOf(entry.getValue().toString()), new ID(entry.getKey()));
                checkoutLineItemInputs.add(checkoutLineItemInput);
            }
        }
        input.setLineItems(checkoutLineItemInputs);
        // Requests the checkout's web URL and ready flag, plus the message and field of each user
        // error.
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation
                .checkoutCreate(input, payloadQuery -> payloadQuery
                        .checkout(checkoutQuery -> checkoutQuery
                                .webUrl()
                                .ready())
                        .userErrors(errquery -> errquery
                                .message()
                                .field())));
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new MutationGraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                loader.dismiss();
                // Two error levels are handled: GraphQL errors on the response, then user errors
                // inside the checkoutCreate payload. Each kind is joined without a separator and
                // shown as a toast. Only a response with neither opens the checkout.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        com.shopify.graphql.support.Error error = iterator.next();
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Checkout_Address.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    List<Storefront.UserError> userErrors = response.data().getCheckoutCreate().getUserErrors();
                    if (userErrors.size() > 0) {
                        Iterator<Storefront.UserError> iterator = userErrors.iterator();
                        String userErr = "";
                        while (iterator.hasNext()) {
                            Storefront.UserError error = iterator.next();
                            Log.e("USERerrors", "" + error.getMessage());
                            userErr += error.getMessage();
                        }
                        final String finalErr = userErr.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Checkout_Address.this, finalErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // categoryId is a static on the loader screen and is set before that
                        // screen starts. The web URL travels in the "json" extra, with the
                        // checkout id in "checkout_id".
                        MageNative_LoaderActivity.categoryId = "checkout";
                        Intent intent = new Intent(MageNative_Checkout_Address.this, MageNative_LoaderActivity.class);
                        intent.putExtra("json", response.data().getCheckoutCreate().getCheckout().getWebUrl()).putExtra("checkout_id", response.data().getCheckoutCreate().getCheckout().getId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // Network failure closes the loader and shows a retry toast. The form keeps its
                // contents for another tap.
                Log.e("ERROR", "Network Failure");
                loader.dismiss();
                runOnUiThread(() -> Toast.makeText(MageNative_Checkout_Address.this, R.string.retry, Toast.LENGTH_SHORT).show());
            }
        });
    }

    //Saves the entered address to the customer's address book
    private void addaddress() {
        // Uses the same trimming, and the same enabled checks for province and zip, as
        // createcustomercheckout. It runs at the same time as the checkout request and shares the
        // loader, so whichever response arrives first dismisses it.
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Checkout_Address.this).getGraphClient();
        Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput();
        mailingAddressInput.setFirstName(first_name.getText().toString().trim());
        mailingAddressInput.setLastName(last_name.getText().toString().trim());
        mailingAddressInput.setAddress1(address_line_1.getText().toString().trim());
        mailingAddressInput.setAddress2(address_line_2.getText().toString().trim());
        mailingAddressInput.setCity(city.getText().toString().trim());
        if (state_spin.isEnabled()) {
            mailingAddressInput.setProvince(state_spin.getSelectedItem().toString().trim());
        }
        if (zipcode.isEnabled()) {
            mailingAddressInput.setZip(zipcode.getText().toString().trim());
        }
        mailingAddressInput.setCountry(country_spin.getSelectedItem().toString().trim());
        mailingAddressInput.setPhone(phonenumber.getText().toString().trim());
        // customerAddressCreate needs the customer's access token. Only address1 and the user
        // errors are read back.
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation
                .customerAddressCreate(loginSession.getaccesstoken(), mailingAddressInput, query -> query
                        .customerAddress(mailingAddressQuery -> mailingAddressQuery
                                .address1()
                        )
                        .userErrors(userErrorquery -> userErrorquery
                                .message()
                                .field()))
        );
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                loader.dismiss();
                // Save errors are shown as toasts only. They cannot stop the checkout, which has
                // already been sent.
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        com.shopify.graphql.support.Error error = iterator.next();
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Checkout_Address.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    List<Storefront.UserError> userErrors = response.data().getCustomerAddressCreate().getUserErrors();
                    if (userErrors.size() > 0) {
                        Iterator<Storefront.UserError> iterator = userErrors.iterator();
                        String err = "";
                        while (iterator.hasNext()) {
                            Storefront.UserError error = iterator.next();
                            Log.e("USERerrors", "" + error.getMessage());
                            err += error.getMessage();
                        }
                        final String finalErr = err.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Checkout_Address.this, finalErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // The address is stored; the continue tap has already started the checkout.
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // A failed save is only logged. The loader is left for the checkout request to
                // dismiss.
                Log.e("ERROR", "Network Failure", error);
            }
        });
    }

    /**
     * Enables the static button from outside an instance. It acts on the button of the most
     * recently created activity.
     */
    static void setContinue() {
        continue_checkout.setEnabled(true);
    }

    /**
     * Sends a checkoutCreate input prepared elsewhere, without reading the form or the cart map.
     * Its error handling and hand-off match createcustomercheckout.
     */
    void createRadioCheckout(Storefront.CheckoutCreateInput input) {
        loader.show();
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Checkout_Address.this).getGraphClient();
        // The same selection as in createcustomercheckout: web URL, ready flag, and user error
        // messages and fields.
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation
                .checkoutCreate(input, payloadQuery -> payloadQuery
                        .checkout(checkoutQuery -> checkoutQuery
                                .webUrl()
                                .ready())
                        .userErrors(errquery -> errquery
                                .message()
                                .field())));
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new MutationGraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                loader.dismiss();
                if (response.hasErrors()) {
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator<com.shopify.graphql.support.Error> iterator = errors.iterator();
                    String haserr = "";
                    while (iterator.hasNext()) {
                        com.shopify.graphql.support.Error error = iterator.next();
                        haserr += error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Checkout_Address.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // User errors from the payload are joined and toasted in the same way as
                    // GraphQL errors.
                    List<Storefront.UserError> userErrors = response.data().getCheckoutCreate().getUserErrors();
                    if (userErrors.size() > 0) {
                        Iterator<Storefront.UserError> iterator = userErrors.iterator();
                        String userErr = "";
                        while (iterator.hasNext()) {
                            Storefront.UserError error = iterator.next();
                            Log.e("USERerrors", "" + error.getMessage());
                            userErr += error.getMessage();
                        }
                        final String finalErr = userErr.trim();
                        if (finalErr.length() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Checkout_Address.this, finalErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // On success, the loader screen receives the web URL in "json" and the id
                        // in "checkout_id", just as after a form checkout.
                        MageNative_LoaderActivity.categoryId = "checkout";
                        Intent intent = new Intent(MageNative_Checkout_Address.this, MageNative_LoaderActivity.class);
                        intent.putExtra("json", response.data().getCheckoutCreate().getCheckout().getWebUrl()).putExtra("checkout_id", response.data().getCheckoutCreate().getCheckout().getId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                loader.dismiss();
                runOnUiThread(() -> Toast.makeText(MageNative_Checkout_Address.this, R.string.retry, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
