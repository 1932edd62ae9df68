/*
 * Lets a signed-in customer edit one saved mailing address and sends the change as a Storefront
 * GraphQL customerAddressUpdate mutation. onCreate fills the form from intent extras, sets up the
 * save button's checks, shows the loader and requests the shop's country list over HTTP.
 * enableCountries fills the country spinner from that reply, and each country selection runs
 * getstates, which rebuilds the state spinner, shows or hides the state and zip fields, and
 * dismisses the loader. Whether state_spin and zipcode are enabled, as getstates leaves them,
 * decides whether customeraddressupdate sends a province and a zip. On a save click, required
 * fields are checked for emptiness first, then the name and city fields against valid_name_check,
 * and the mutation runs only when every check passes.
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
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Update_Address extends MageNative_NavigationActivity {
    MageNative_FontSetting cedFontSetting;
    EditText firstName,lastName,addressLine1,addressLine2,city,state,country,phonenumber,zipcode;
    Button update;
    /**
     * Country array parsed by enableCountries; the spinner listener passes it to getstates, which
     * looks up a country's provinces and zip_required flag by its name.
     */
    JSONArray countries;
    Spinner country_spin,state_spin;
    TextView  txt_state,txt_zipcode,txt_fname,txt_lname,txt_addressline1,txt_addressline2,txt_city,txt_country,txt_phonenumber;
    /**
     * Copies of the field texts, taken only when a save click passes the empty checks;
     * customeraddressupdate sends fname, lname, addressline1, addressline2, cityy and phonenumberr
     * from here, while province, zip and country are read straight from the spinners and the zip
     * field.
     */
    String fname,lname,addressline1,addressline2,cityy,statee,countryy,phonenumberr,zippcode;
    /**
     * Shown in onCreate before the countries request and dismissed at the end of getstates, so it
     * covers the country list load and the first state setup.
     */
    MageNative_Loader navLoader;
    /**
     * Matches a letter followed by letters, spaces, apostrophes, dots and hyphens, so "New York",
     * "O'Neil" and "José" match while a value with a digit or another symbol fails.
     */
    Pattern valid_name_check = Pattern.compile("^\\p{L}[\\p{L}\\p{M} '\u2019.-]*$");
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is inflated as a child of the frame container instead of replacing the content
        // view, so the surrounding navigation layout stays in place.
        ViewGroup contentFrameLayout =(ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_update_address, contentFrameLayout,true);
        cedFontSetting=new MageNative_FontSetting();
        navLoader=new MageNative_Loader(this);
        // Keeps the keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        // One screen-view hit is sent each time onCreate runs, including when the activity is
        // recreated.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Update Address Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        firstName= (EditText) findViewById(R.id.firstname);
        lastName= (EditText) findViewById(R.id.lastname);
        addressLine1= (EditText) findViewById(R.id.address_line_1);
        addressLine2= (EditText) findViewById(R.id.address_line_2);
        city= (EditText) findViewById(R.id.city);
        state= (EditText) findViewById(R.id.state);
        country= (EditText) findViewById(R.id.country);
        phonenumber= (EditText) findViewById(R.id.phonenumber);
        zipcode= (EditText) findViewById(R.id.zipcode);
        update= (Button) findViewById(R.id.save);
        country_spin= (Spinner) findViewById(R.id.country_spin);
        state_spin= (Spinner) findViewById(R.id.state_spin);

        txt_state= (TextView) findViewById(R.id.statetxt);
        zipcode= (EditText) findViewById(R.id.zipcode);
        txt_zipcode= (TextView) findViewById(R.id.ziptxt);

        txt_fname= (TextView) findViewById(R.id.txt_fname);
        txt_lname= (TextView) findViewById(R.id.txt_lname);
        txt_addressline1= (TextView) findViewById(R.id.txt_addressline1);
        txt_addressline2= (TextView) findViewById(R.id.txt_addressline2);
        txt_city= (TextView) findViewById(R.id.txt_city);
        txt_country= (TextView) findViewById(R.id.txt_country);
        txt_phonenumber= (TextView) findViewById(R.id.txt_phonenumber);
        txt_state= (TextView) findViewById(R.id.statetxt);
        txt_zipcode= (TextView) findViewById(R.id.ziptxt);
        // The caller must pass an extras bundle, since getExtras() is dereferenced without a
        // check. The keys firstname through zipcode prefill the form, and country, state, zipcode
        // and add_id are read from the intent again later.
        firstName.setText(getIntent().getExtras().getString("firstname"));
        lastName.setText(getIntent().getExtras().getString("lastname"));
        addressLine1.setText(getIntent().getExtras().getString("addressline1"));
        addressLine2.setText(getIntent().getExtras().getString("addressline2"));
        city.setText(getIntent().getExtras().getString("city"));
        state.setText(getIntent().getExtras().getString("state"));
        country.setText(getIntent().getExtras().getString("country"));
        phonenumber.setText(getIntent().getExtras().getString("phone"));
        zipcode.setText(getIntent().getExtras().getString("zipcode"));

        cedFontSetting.setfontforEditText(firstName,"Roboto-Light.ttf",this);
        cedFontSetting.setfontforEditText(lastName,"Roboto-Light.ttf",this);
        cedFontSetting.setfontforEditText(addressLine1,"Roboto-Light.ttf",this);
        cedFontSetting.setfontforEditText(addressLine2,"Roboto-Light.ttf",this);
        cedFontSetting.setfontforEditText(zipcode,"Roboto-Light.ttf",this);
        cedFontSetting.setfontforEditText(phonenumber,"Roboto-Light.ttf",this);
        cedFontSetting.setFontforTextviews(txt_zipcode,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_state,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_city,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_country,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_phonenumber,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_addressline2,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_addressline1,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_lname,"Roboto-Bold.ttf",this);
        cedFontSetting.setFontforTextviews(txt_fname,"Roboto-Bold.ttf",this);
        cedFontSetting.setfontforButtons(update,"Roboto-Bold.ttf",this);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The press animation plays on every click, including clicks that fail
                    // validation.
                    v.startAnimation(AnimationUtils.loadAnimation(MageNative_Update_Address.this, R.anim.change_button_bg));
                    if (firstName.length() == 0) {
                        firstName.setError(getResources().getString(R.string.emptyfield));
                        firstName.requestFocus();
                        // The watcher removes the empty-field error as soon as the user edits the
                        // field.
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
                    }
                else if (lastName.length() == 0) {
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
                    }
                else if (addressLine1.length() == 0) {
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
                    }
                else if (city.length() == 0) {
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
                    }
                else if (phonenumber.length() == 0) {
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
                    }
                else {
                            // The texts are captured only after every required field is non-empty,
                            // so the fields read by customeraddressupdate hold this click's
                            // values.
                            fname = firstName.getText().toString();
                            lname = lastName.getText().toString();
                            addressline1 = addressLine1.getText().toString();
                            addressline2 = addressLine2.getText().toString();
                            cityy = city.getText().toString();
                            statee = state.getText().toString();
                            zippcode = zipcode.getText().toString();
                            countryy = country.getText().toString();
                            phonenumberr = phonenumber.getText().toString();
                            // Only first name, last name and city go through the pattern. For
                            // example "Mary-Ann" and "St. Louis" match, while "3rd Street" fails
                            // because it starts with a digit and " John" fails because it starts
                            // with a space.
                            boolean firstNameValid = valid_name_check.matcher(fname).matches();
                            boolean lastNameValid = valid_name_check.matcher(lname).matches();
                            boolean cityValid = valid_name_check.matcher(cityy).matches();
                            // The first of the three values that fails gets the illegal-character
                            // error and focus, and the mutation is sent only when all three match.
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
                                customeraddressupdate();
                            }
                        }

            }
        });
        // The loader stays up until getstates finishes for a selected country.
        navLoader.show();
        // The raw response text goes to enableCountries; a JSONException from parsing it is thrown
        // out of processFinish.
        MageNative_Async_RequestResponse request_response = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
            @Override
            public void processFinish(Object output) throws JSONException {
                enableCountries(output.toString());
            }
        },this);
        // The mid query parameter is the shop id taken from the string resources.
        String url="https://api.example/index.php/shopifymobile/shopifyapi/getcountries?mid="+getResources().getString(R.string.shop_id);
        request_response.execute(url);
    }

    /**
     * Expects a reply shaped like
     * {"data":{"countries":[{"name":...,"provinces":[{"name":...}],"zip_required":true}]}}, and
     * throws JSONException when data, countries or a country name is missing. Spinner entries keep
     * the order of the reply.
     */
    private void enableCountries(String result) throws JSONException {
        ArrayList<String> country_list=new ArrayList<>();
        JSONObject data_object=new JSONObject(result);
        JSONObject data=data_object.getJSONObject("data");
        countries =data.getJSONArray("countries");
        for (int i=0;i<countries.length();i++)
        {
            country_list.add(countries.getJSONObject(i).getString("name"));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.magenative_textview, country_list);
        country_spin.setAdapter(dataAdapter);
        // The trimmed country extra is found by exact, case-sensitive equality with a country
        // name, so "Canada " matches the entry "Canada" but "canada" does not.
        if(getIntent().getExtras().getString("country")!=null) {
            int setPos = dataAdapter.getPosition(getIntent().getExtras().getString("country").trim());
            country_spin.setSelection(setPos);
        }
        // The listener is attached after the preselection; the spinner reports its current
        // selection once it is laid out, which runs getstates for the prefilled country and
        // dismisses the loader.
        country_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("country",""+ parent.getSelectedItem());
                try {
                    // The selected name is trimmed and compared exactly with each country's name
                    // inside getstates.
                    getstates(parent.getSelectedItem().toString().trim(), countries);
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
     * Scans every country for the one named selectedItem and, for that match, sets up the state
     * spinner from its provinces and the zip field from zip_required. A country with no provinces
     * key or an empty array hides and disables the state spinner, so customeraddressupdate sends
     * no province. The loader is dismissed even when no country matches.
     */
    private void getstates(String selectedItem ,JSONArray countries) throws JSONException {
        ArrayList<String> state_list=new ArrayList<>();
        for(int i=0;i<countries.length();i++)
        {
            JSONObject country=countries.getJSONObject(i);
            if(country.getString("name").equals(selectedItem)){
                if (country.has("provinces") && country.getJSONArray("provinces").length() > 0) {
                    JSONArray stateList = country.getJSONArray("provinces");
                    Log.i("state", "" + stateList);
                    for (int j = 0; j < stateList.length(); j++) {
                        state_list.add(stateList.getJSONObject(j).getString("name"));
                    }
                    // A fresh adapter per selection replaces the previous country's provinces, so
                    // states from an earlier selection never remain in the spinner.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.magenative_textview, state_list);
                    state_spin.setAdapter(dataAdapter);
                        // The state extra is tried again on every country change and is selected
                        // only when the new country's province list contains that exact trimmed
                        // name.
                        if(getIntent().getExtras().getString("state")!=null) {
                            int setPos = dataAdapter.getPosition(getIntent().getExtras().getString("state").trim());
                            state_spin.setSelection(setPos);
                        }
                    state_spin.setVisibility(View.VISIBLE);
                    state_spin.setEnabled(true);
                    txt_state.setVisibility(View.VISIBLE);
                } else {
                    state_spin.setVisibility(View.GONE);
                    state_spin.setEnabled(false);
                    txt_state.setVisibility(View.GONE);
                }

                // getBoolean throws JSONException when the matched country has no zip_required
                // value, and the listener catches it and prints the stack trace.
                if (country.getBoolean("zip_required")) {
                    zipcode.setVisibility(View.VISIBLE);
                    zipcode.setEnabled(true);
                    // The zip field gets the original extra value while it is empty, so a zip
                    // typed meanwhile stays when another zip-requiring country is selected.
                    if(getIntent().getExtras().getString("zipcode")!=null && zipcode.length() == 0) {
                        zipcode.setText(getIntent().getExtras().getString("zipcode").trim());
                    }
                    txt_zipcode.setVisibility(View.VISIBLE);
                } else {
                    // A disabled zip field is the signal customeraddressupdate uses to leave the
                    // zip out of the mutation.
                    zipcode.setVisibility(View.GONE);
                    zipcode.setEnabled(false);
                    txt_zipcode.setVisibility(View.GONE);
                }

            }
        }
        navLoader.dismiss();



    }
    /**
     * Builds the address input from the captured texts and the current widget state, then sends
     * the update mutation asynchronously, with the outcome handled in the callback.
     */
    private void customeraddressupdate() {
        GraphClient graphClient= new MageNative_Create_Graphclient(this).getGraphClient();
        MageNative_SessionManagement mageNative_sessionManagement=new MageNative_SessionManagement(this);
        // Create the mutation query
        Storefront.MailingAddressInput mailingAddressInput= new Storefront.MailingAddressInput();
        mailingAddressInput.setFirstName(fname);
        mailingAddressInput.setLastName(lname);
        mailingAddressInput.setAddress1(addressline1);
        mailingAddressInput.setAddress2(addressline2);
        mailingAddressInput.setCity(cityy);
        // An enabled state spinner always has a non-empty adapter from getstates, so
        // getSelectedItem has an item to read here.
        if(state_spin.isEnabled()) {
            mailingAddressInput.setProvince(state_spin.getSelectedItem().toString().trim());
        }
        // The zip is read and trimmed from the field now, not taken from zippcode, and is sent
        // only while the selected country requires one.
        if(zipcode.isEnabled()) {
            mailingAddressInput.setZip(zipcode.getText().toString().trim());
        }
        // The country comes from the spinner rather than the country text field, so the sent value
        // is always one of the fetched country names.
        mailingAddressInput.setCountry(country_spin.getSelectedItem().toString().trim());
        mailingAddressInput.setPhone(phonenumberr);
        // The mutation uses the session's customer access token and the address id from the add_id
        // extra, and asks for address1 of the updated address plus the message of each user error.
        Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation ->
                mutation.customerAddressUpdate(mageNative_sessionManagement.getaccesstoken(),new ID(getIntent().getExtras().getString("add_id")),mailingAddressInput, customerAddressUpdatePayloadQuery -> {
                    customerAddressUpdatePayloadQuery.customerAddress(customerAddressQuery -> {customerAddressQuery.address1();})
                            .userErrors(userErrorQuery -> userErrorQuery.message());
                }));
        // enqueue returns at once, and the response or failure arrives later in the callback.
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // The callback is not assumed to be on the UI thread, which is why the toast is
                // posted through runOnUiThread. A rejected address shows its user errors and stays
                // on this screen.
                List<Storefront.UserError> userErrors = response.data().getCustomerAddressUpdate().getUserErrors();
                // All user error messages are joined without a separator, so "A" and "B" are shown
                // as the single toast text "AB".
                if (userErrors.size() > 0) {
                    String err = "";
                    for (Storefront.UserError error : userErrors) {
                        err += error.getMessage();
                    }
                    final String finalErr = err;
                    runOnUiThread(() -> Toast.makeText(MageNative_Update_Address.this, finalErr, Toast.LENGTH_SHORT).show());
                    return;
                }
                // On success the updated address's first line is written to the log.
                Log.i("Responsedata",""+ response.data().getCustomerAddressUpdate().getCustomerAddress().getAddress1());
                // This screen is not finished, so it stays on the back stack beneath the address
                // list it opens.
                Intent addressList = new Intent(MageNative_Update_Address.this, MageNative_AddressList.class);
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       Toast.makeText(MageNative_Update_Address.this,getResources().getString(R.string.updatedsuccessfull),Toast.LENGTH_SHORT).show();
                   }
               });
                startActivity(addressList);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }

            // Network, transport and parse failures arrive here, while rejections of the address
            // itself arrive in onResponse as user errors.
            @Override
            public void onFailure(@NonNull GraphError error) {
                // A failed mutation asks the user to try again and stays on this screen.
                Log.e("ERROR", "Failed to execute query", error);
                runOnUiThread(() -> Toast.makeText(MageNative_Update_Address.this, R.string.retry, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
