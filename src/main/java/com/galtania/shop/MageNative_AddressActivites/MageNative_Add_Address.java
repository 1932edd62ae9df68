/*
 * Collects a new mailing address from a form and saves it to the signed-in customer's account
 * through a Storefront GraphQL mutation. onCreate builds the form, disables save, shows the loader
 * and requests the country list. enableCountries fills the country spinner, and each country
 * choice runs getstates, which shows or hides the province spinner and the zip field from that
 * country's data and then enables save. A save click checks the required fields and the name
 * characters in a fixed order and stops at the first failure. Only then does addaddress build the
 * input from the strings captured at click time, check the zip and send the mutation, whose
 * outcome is either an error toast or a move to the address list.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.Error;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Add_Address extends MageNative_NavigationActivity {
    /**
     * The state and country EditTexts are looked up in onCreate, but the values that are sent come
     * from state_spin and country_spin.
     */
    EditText firstName, lastName, addressLine1, addressLine2, city, state, country, phonenumber, zipcode;
    Button save;
    /**
     * These are snapshots of the form text, taken in the click handler just before validation;
     * addaddress reads them rather than the views, so they must be set before it runs.
     */
    String fname, lname, addressline1, addressline2, cityy, phonenumberr;
    MageNative_FontSetting cedFontSetting;
    Spinner country_spin, state_spin;
    /**
     * Holds the full country array from the response, so that getstates can look up provinces and
     * zip_required for the chosen name without another request.
     */
    JSONArray countries;
    /**
     * Counts the user errors in the last mutation response; zero means the address was saved and
     * the screen moves to the address list.
     */
    int chk;
    MageNative_Loader mageNative_loader;
    TextView txt_fname, txt_lname, txt_addressline1, txt_addressline2, txt_city, txt_state, txt_country, txt_zipcode, txt_phonenumber;
    /**
     * Accepts a letter followed by letters, spaces, apostrophes, dots and hyphens: "Mary Ann",
     * "O'Neil", "José" and "St. Louis" pass, digits and other symbols fail. It is applied to first
     * name, last name and city.
     */
    Pattern valid_name_check = Pattern.compile("^\\p{L}[\\p{L}\\p{M} '\u2019.-]*$");
    Intent i = getIntent();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address form is inflated into the container found by id and attached at once (third
        // argument true), so the findViewById calls below can find its fields.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_add_address, contentFrameLayout, true);
        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MageNative_MyApplication cedMagenativeApplication = (MageNative_MyApplication) getApplication();
        // Reports a screen view for this page through the application's shared analytics tracker.
        Tracker mTracker = cedMagenativeApplication.getDefaultTracker();
        mTracker.setScreenName("Add Address Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        firstName = (EditText) findViewById(R.id.firstname);
        cedFontSetting = new MageNative_FontSetting();
        lastName = (EditText) findViewById(R.id.lastname);
        addressLine1 = (EditText) findViewById(R.id.address_line_1);
        addressLine2 = (EditText) findViewById(R.id.address_line_2);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        country = (EditText) findViewById(R.id.country);
        phonenumber = (EditText) findViewById(R.id.phonenumber);
        zipcode = (EditText) findViewById(R.id.zipcode);
        save = (Button) findViewById(R.id.save);
        mageNative_loader = new MageNative_Loader(this);
        country_spin = (Spinner) findViewById(R.id.country_spin);
        state_spin = (Spinner) findViewById(R.id.state_spin);
        txt_fname = (TextView) findViewById(R.id.txt_fname);
        txt_lname = (TextView) findViewById(R.id.txt_lname);
        txt_addressline1 = (TextView) findViewById(R.id.txt_addressline1);
        txt_addressline2 = (TextView) findViewById(R.id.txt_addressline2);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_country = (TextView) findViewById(R.id.txt_country);
        txt_phonenumber = (TextView) findViewById(R.id.txt_phone);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);


        cedFontSetting.setfontforEditText(firstName, "Roboto-Light.ttf", MageNative_Add_Address.this);
        cedFontSetting.setfontforEditText(lastName, "Roboto-Light.ttf", MageNative_Add_Address.this);
        cedFontSetting.setfontforEditText(addressLine1, "Roboto-Light.ttf", MageNative_Add_Address.this);
        cedFontSetting.setfontforEditText(addressLine2, "Roboto-Light.ttf", MageNative_Add_Address.this);
        cedFontSetting.setfontforEditText(zipcode, "Roboto-Light.ttf", MageNative_Add_Address.this);
        cedFontSetting.setfontforEditText(phonenumber, "Roboto-Light.ttf", MageNative_Add_Address.this);


        cedFontSetting.setFontforTextviews(txt_zipcode, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_state, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_city, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_country, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_phonenumber, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_addressline2, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_addressline1, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_lname, "Roboto-Bold.ttf", MageNative_Add_Address.this);
        cedFontSetting.setFontforTextviews(txt_fname, "Roboto-Bold.ttf", MageNative_Add_Address.this);


        cedFontSetting.setfontforButtons(save, "Roboto-Bold.ttf", MageNative_Add_Address.this);

        zipcode = (EditText) findViewById(R.id.zipcode);

        // Save stays disabled until the country list has loaded and a selection has been handled,
        // so a click cannot reach the country check before the spinner has an adapter.
        save.setEnabled(false);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(MageNative_Add_Address.this, R.anim.change_button_bg));
                if (firstName.length() == 0) {
                    firstName.setError(getResources().getString(R.string.emptyfield));
                    firstName.requestFocus();
                    // A new watcher is attached on each click that finds this field empty. Its
                    // afterTextChanged clears the error as soon as the user types, so the message
                    // does not linger after the field is filled. The same pattern repeats for the
                    // other required fields.
                    firstName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            firstName.setError(null);
                        }
                    });

                } else if (lastName.length() == 0) {
                    lastName.setError(getResources().getString(R.string.emptyfield));
                    lastName.requestFocus();
                    lastName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            lastName.setError(null);
                        }
                    });
                } else if (addressLine1.length() == 0) {
                    addressLine1.setError(getResources().getString(R.string.emptyfield));
                    addressLine1.requestFocus();
                    addressLine1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            addressLine1.setError(null);
                        }
                    });
                } else if (city.length() == 0) {
                    city.setError(getResources().getString(R.string.emptyfield));
                    city.requestFocus();
                    city.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            city.setError(null);
                        }
                    });
                } else if (phonenumber.length() == 0) {
                    phonenumber.setError(getResources().getString(R.string.emptyfield));
                    phonenumber.requestFocus();
                    phonenumber.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            phonenumber.setError(null);
                        }
                    });
                } else if (country_spin.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {

                    Toast.makeText(MageNative_Add_Address.this, getResources().getString(R.string.selectacountryfirst), Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("hello", "else");
                    // The text is captured untrimmed. The name pattern therefore sees any leading
                    // spaces: " Anna" fails because the first character must be a letter, while
                    // "Anna " passes.
                    fname = firstName.getText().toString();
                    lname = lastName.getText().toString();
                    addressline1 = addressLine1.getText().toString();
                    addressline2 = addressLine2.getText().toString();
                    cityy = city.getText().toString();
                    phonenumberr = phonenumber.getText().toString();


                    // The same pattern is applied to first name, last name and city. For example,
                    // "Mary-Jo" and "St. Louis" match, but "R2D2" fails on the digit.
                    boolean firstNameValid = valid_name_check.matcher(fname).matches();
                    Log.i("hello", firstNameValid + "");
                    boolean lastNameValid = valid_name_check.matcher(lname).matches();
                    Log.i("hello", lastNameValid + "");
                    boolean cityValid = valid_name_check.matcher(cityy).matches();
                    Log.i("hello", cityValid + "");

                    // only the first field with illegal characters is flagged
                    if (!firstNameValid) {
                        firstName.setError(getResources().getString(R.string.contain_illegal_characters));
                        firstName.requestFocus();
                    } else if (!lastNameValid) {
                        lastName.setError(getResources().getString(R.string.contain_illegal_characters));
                        lastName.requestFocus();
                    } else if (!cityValid) {
                        city.setError(getResources().getString(R.string.contain_illegal_characters));
                        city.requestFocus();
                    } else {
                        Log.i("hello","else-last");
                        // Reached only when every required field is filled, a country is chosen
                        // and all three names match the pattern.
                        addaddress();
                    }


                }



            }
        });







        // The loader covers the screen while the country list loads. It is dismissed either by the
        // placeholder branch of the spinner listener or at the end of getstates.
        mageNative_loader.show();


        //get countries

        String url = "https://mobileapp.example/index.php/shopifymobile/shopifyapi/getcountries?mid=" + getResources().getString(R.string.shop_id);


        // The response body arrives as an Object and is passed on as a string. A JSONException
        // from parsing propagates out of processFinish rather than being caught here.
        MageNative_Async_RequestResponse getCountries = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {

                enableCountries(output.toString());
            }
        }, this);
        getCountries.execute(url);

    }


    /**
     * Expects a JSON object whose "data" object holds a "countries" array, each entry carrying a
     * "name". A missing key makes getJSONObject, getJSONArray or getString throw JSONException.
     */
    private void enableCountries(String result) throws JSONException {

        ArrayList<String> country_list = new ArrayList<>();


        // The placeholder goes first, at index 0, so it is the spinner's initial selection. Real
        // country names follow in response order, starting at index 1.
        country_list.add(getResources().getString(R.string.defaultselect));
        JSONObject country_info = new JSONObject(result);


        JSONObject data = country_info.getJSONObject("data");
        countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {

            country_list.add(countries.getJSONObject(i).getString("name"));

        }
        // Attaching the adapter makes the spinner report its initial selection, the placeholder.
        // That runs the else branch below, which dismisses the loader and enables save even before
        // the user picks anything.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.magenative_textview, country_list);

        country_spin.setAdapter(countryAdapter);
        country_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("country", parent.getSelectedItem() + "");

                try {
                    // Any real country name goes to getstates, which matches it back against the
                    // stored countries array by exact name.
                    if (!parent.getSelectedItem().toString().trim().equals(getResources().getString(R.string.defaultselect))) {
                        getstates(parent.getSelectedItem().toString().trim(), countries);


                    } else {
                        // With no country chosen, the state spinner and zip field are both
                        // disabled and hidden. addaddress therefore sends no province and does not
                        // require a zip; the country check in the click handler still blocks the
                        // save.
                        state_spin.setEnabled(false);
                        zipcode.setEnabled(false);

                        state_spin.setVisibility(View.GONE);
                        txt_state.setVisibility(View.GONE);
                        txt_zipcode.setVisibility(View.GONE);
                        zipcode.setVisibility(View.GONE);
                        mageNative_loader.dismiss();

                        save.setEnabled(true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }


    /**
     * Scans every country and acts on each entry whose name equals the selection, so a duplicated
     * name would be applied more than once, with the last match deciding the visibility. If
     * nothing matches, the previous visibility stays as it was, but the loader is still dismissed
     * and save enabled.
     */
    private void getstates(String selecteditem, JSONArray countries) throws JSONException {
        ArrayList<String> state_list = new ArrayList<String>();
        for (int i = 0; i < countries.length(); i++) {


            JSONObject req_country = countries.getJSONObject(i);
            if (req_country.getString("name").equals(selecteditem)) {

                // A country without a "provinces" key, or with an empty "provinces" array, hides
                // the state picker.
                if (req_country.has("provinces") && req_country.getJSONArray("provinces").length() > 0) {


                    JSONArray states = req_country.getJSONArray("provinces");
                    Log.i("state", states + "");
                    for (int j = 0; j < states.length(); j++) {

                        // Each province entry must have a "name"; the list is shown in response
                        // order and the spinner starts on the first province.
                        state_list.add(states.getJSONObject(j).getString("name"));
                    }
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(MageNative_Add_Address.this, R.layout.magenative_textview, state_list);
                    state_spin.setAdapter(stateAdapter);
                    state_spin.setVisibility(View.VISIBLE);
                    // The enabled flag, not the visibility, is what addaddress checks to decide
                    // whether to send a province.
                    state_spin.setEnabled(true);

                    txt_state.setVisibility(View.VISIBLE);
                } else {

                    state_spin.setVisibility(View.GONE);
                    state_spin.setEnabled(false);


                    txt_state.setVisibility(View.GONE);
                }
                // getBoolean throws JSONException if "zip_required" is missing. The enabled flag
                // set here decides whether addaddress treats an empty zip as an error.
                if (req_country.getBoolean("zip_required")) {
                    zipcode.setVisibility(View.VISIBLE);
                    zipcode.setEnabled(true);
                    txt_zipcode.setVisibility(View.VISIBLE);


                } else {

                    zipcode.setVisibility(View.GONE);
                    zipcode.setEnabled(false);
                    txt_zipcode.setVisibility(View.GONE);

                }

            }
        }
        // Runs after the loop whether or not a country matched, so choosing any real country ends
        // the loading state and allows saving.
        mageNative_loader.dismiss();
        save.setEnabled(true);

    }

    private void addaddress() {
        // Prevents a second submission while the mutation is in flight. onResponse and onFailure
        // make the button clickable again.
        save.setClickable(false);
        // Builds the GraphQL client and the session helper whose access token identifies the
        // customer that the address is added to.
        GraphClient client = new MageNative_Create_Graphclient(MageNative_Add_Address.this).getGraphClient();
        final MageNative_SessionManagement manager = new MageNative_SessionManagement(MageNative_Add_Address.this);
        final Storefront.MailingAddressInput input = new Storefront.MailingAddressInput();
        input.setFirstName(fname);
        input.setLastName(lname);
        input.setAddress1(addressline1);
        input.setAddress2(addressline2);
        input.setCity(cityy);
        // A province is sent only when the state spinner is enabled, meaning the chosen country
        // has a non-empty provinces list.
        if (state_spin.isEnabled()) {
            input.setProvince(state_spin.getSelectedItem().toString().trim());
        }

        // The zip check happens here rather than in the click handler because only getstates knows
        // whether the country requires one. For example, with zip_required true and an empty
        // field, the method flags the field, makes save clickable again and returns before any
        // request is sent.
        if (zipcode.isEnabled()) {
            if (zipcode.getText().toString().isEmpty()) {
                zipcode.setError(getResources().getString(R.string.emptyfield));
                zipcode.requestFocus();
                save.setClickable(true);
                return;
            }
        }
        // The zip is set from the field's trimmed text whether or not the field is enabled.
        input.setZip(zipcode.getText().toString().trim());
        input.setCountry(country_spin.getSelectedItem().toString().trim());
        input.setPhone(phonenumberr);


        // The mutation asks for the created address's address1 and for each user error's field and
        // message. customerAddressCreate takes the customer access token and the input built
        // above.
        Storefront.MutationQuery query = Storefront.mutation(new Storefront.MutationQueryDefinition() {
            @Override
            public void define(Storefront.MutationQuery mutationQuery) {
                mutationQuery.customerAddressCreate(manager.getaccesstoken(), input, new Storefront.CustomerAddressCreatePayloadQueryDefinition() {
                    @Override
                    public void define(Storefront.CustomerAddressCreatePayloadQuery customerAddressCreatePayloadQuery) {
                        customerAddressCreatePayloadQuery.customerAddress(new Storefront.MailingAddressQueryDefinition() {
                            @Override
                            public void define(Storefront.MailingAddressQuery mailingAddressQuery) {
                                mailingAddressQuery.address1();
                            }
                        }).userErrors(new Storefront.UserErrorQueryDefinition() {
                            @Override
                            public void define(Storefront.UserErrorQuery userErrorQuery) {

                                userErrorQuery.field().message();
                            }
                        });

                    }
                });


            }
        });

        MutationGraphCall call = client.mutateGraph(query);
        // The callback has two outcomes. onResponse covers both GraphQL errors and business-level
        // user errors, and onFailure covers transport failures.
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {


                // Top-level GraphQL errors (a malformed query or a rejected token, for example)
                // are reported without reading data, because data may be absent in that case.
                if (response.hasErrors()) {

                    List<Error> errorList = response.errors();
                    Iterator<Error> iterator = errorList.iterator();
                    String haserr = "";

                    while (iterator.hasNext()) {
                        Error error = iterator.next();
                        // Messages are joined with no separator, so "A" and "B" become "AB". The
                        // combined text is trimmed and shown only if something is left.
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }

                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        // Toasts and navigation go through runOnUiThread, so they run on the main
                        // thread whatever thread delivers the callback.
                        MageNative_Add_Address.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Add_Address.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // With no top-level errors, the customerAddressCreate payload is read for user
                    // errors, such as a field the server rejected.
                    List<Storefront.UserError> userErrorList = response.data().getCustomerAddressCreate().getUserErrors();
                    // chk is reset for each response and then counts every user error, so a single
                    // rejected field keeps the screen open with its message shown.
                    chk = 0;
                    if (userErrorList.size() > 0) {

                        Iterator<Storefront.UserError> iterator;
                        iterator = userErrorList.iterator();
                        chk = 0;
                        String err = "";
                        while (iterator.hasNext()) {

                            Storefront.UserError error = iterator.next();
                            Log.e("USERerrors", error.getMessage() + "");
                            err = err + error.getMessage();
                            chk++;
                        }
                        final String finalErr = err.trim();
                        if (finalErr.length() != 0) {
                            MageNative_Add_Address.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MageNative_Add_Address.this, finalErr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    // No user errors means the address was created. The confirmation toast is
                    // shown, the address list is opened with CLEAR_TOP and NEW_TASK so it replaces
                    // the existing instance in the stack, and this screen finishes.
                    if (chk == 0) {
                        MageNative_Add_Address.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Add_Address.this, getResources().getString(R.string.savedaddress), Toast.LENGTH_SHORT).show();
                                Intent addressList = new Intent(MageNative_Add_Address.this, MageNative_AddressList.class);
                                addressList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(addressList);
                                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                finish();
                            }
                        });
                    }
                }

                // Runs on both the error and the success branch, restoring the button that
                // addaddress made unclickable.
                mageNative_loader.dismiss();
                save.setClickable(true);

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
                // The button becomes clickable again on any network failure, so the user can
                // retry.
                save.setClickable(true);
                MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Add_Address.this);
                // When the device still has a connection, the failure is not routed to the error
                // page; only the options menu is refreshed. With no connection, the error page
                // opens in a new task that replaces this one.
                if (cedConnectionDetector.isConnectingToInternet()) {
                    MageNative_Add_Address.this.invalidateOptionsMenu();
                } else {
                    Intent i = new Intent(MageNative_Add_Address.this, MageNative_Error_Page.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in_right,
                            R.anim.magenative_slide_out_left);
                }
            }
        });


    }


}
