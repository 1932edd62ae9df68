/*
 * Registers a customer with a chain of steps that must run in order. A click validates the five
 * fields locally and only then sends a customerCreate mutation. Only when that returns no GraphQL
 * errors and no user errors does customerlogin send a customerAccessTokenCreate mutation with the
 * same email and password. It stores the token, expiry, credentials and name in the session and
 * leaves for checkout or home. The loader and the disabled button span the whole chain: the create
 * step releases them only on its error paths, and the login step releases them when it finishes.
 */
package com.galtania.shop.MageNative_Customer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_AddressActivites.MageNative_Checkout_Address;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates a customer account, then logs the new customer in as MageNative_Login does. Reached
 * from the login screen with extra add_id: "user" (checkout in progress) goes on to the checkout
 * address form for a new user, anything else to the home page.
 */
public class MageNative_Register extends MageNative_NavigationActivity {
    EditText edt_firstname, edt_lastname, edt_email, edt_password, edt_cnf_password;
    Button register_button;
    /**
     * Captured by the click handler; customerregister and customerlogin read these fields, so they
     * must be set before either call.
     */
    String firstname, lastname, email, password, cnf_password;
    /**
     * Letters A–Z only, at least one, so a name with a space, hyphen, apostrophe or accented
     * letter is rejected.
     */
    Pattern valid_name_check = Pattern.compile("^[a-zA-Z]+$");
    MageNative_Loader circular_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_register, contentFrameLayout, true);
        // The keyboard stays hidden when the screen opens until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        circular_loader = new MageNative_Loader(MageNative_Register.this);

        // Loaded once and applied to all five fields and the button.
        Typeface avnbook = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        edt_firstname = (EditText) findViewById(R.id.MageNative_FirstName);
        edt_lastname = (EditText) findViewById(R.id.MageNative_LastName);
        edt_email = (EditText) findViewById(R.id.MageNative_Email);
        edt_password = (EditText) findViewById(R.id.MageNative_register_password);
        edt_cnf_password = (EditText) findViewById(R.id.MageNative_cnf_password);
        register_button = (Button) findViewById(R.id.MageNative_register);

        edt_firstname.setTypeface(avnbook);
        edt_lastname.setTypeface(avnbook);
        edt_email.setTypeface(avnbook);
        edt_password.setTypeface(avnbook);
        edt_cnf_password.setTypeface(avnbook);
        register_button.setTypeface(avnbook);

        MageNative_MyApplication application = ((MageNative_MyApplication) MageNative_Register.this.getApplication());
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("RegisterPage");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press animation plays whether or not validation passes.
                view.startAnimation(AnimationUtils.loadAnimation(MageNative_Register.this,
                        R.anim.change_button_bg));

                // Names and email are trimmed, but passwords are taken as typed, so leading or
                // trailing spaces count as characters.
                firstname = edt_firstname.getText().toString().trim();
                lastname = edt_lastname.getText().toString().trim();
                email = edt_email.getText().toString().trim();
                password = edt_password.getText().toString();
                cnf_password = edt_cnf_password.getText().toString();

                // Checked in order; the first failing field gets the error and the focus.
                if (firstname.length() == 0) {
                    showerror(edt_firstname, R.string.emptyfield);
                } else if (!valid_name_check.matcher(firstname).matches()) {
                    showerror(edt_firstname, R.string.contain_illegal_characters);
                } else if (lastname.length() == 0) {
                    showerror(edt_lastname, R.string.emptyfield);
                } else if (!valid_name_check.matcher(lastname).matches()) {
                    showerror(edt_lastname, R.string.contain_illegal_characters);
                } else if (email.length() == 0) {
                    showerror(edt_email, R.string.emptyfield);
                } else if (!isValidateEmail(email)) {
                    showerror(edt_email, R.string.invalidemailid);
                } else if (password.length() == 0) {
                    showerror(edt_password, R.string.emptyfield);
                } else if (password.length() < 8) {
                    // Length counts characters, spaces included; "1234567" fails and "12345678"
                    // passes.
                    showerror(edt_password, R.string.minimum_8_character);
                } else if (!cnf_password.equals(password)) {
                    // Exact, case-sensitive comparison with the untrimmed password.
                    showerror(edt_cnf_password, R.string.confirmnotmatch);
                } else {
                    customerregister();
                }
            }
        });
    }

    // Sets the error on the field and clears it again on the next edit
    private void showerror(final EditText field, int message) {
        // The message appears as the field's error popup, and focus moves there so the user lands
        // on the bad field.
        field.setError(getResources().getString(message));
        field.requestFocus();
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                field.setError(null);
            }
        });
    }

    //to match the email pattern
    private boolean isValidateEmail(String username) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    public void customerregister() {
        circular_loader.show();
        // Blocks a second submission while the mutation chain is in flight; each failure path
        // below makes the button clickable again.
        register_button.setClickable(false);
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Register.this).getGraphClient();

        //Creating a customer create mutation query
        Storefront.CustomerCreateInput input = new Storefront.CustomerCreateInput(email, password)
                .setFirstName(firstname)
                .setLastName(lastname);
        // userErrors is requested alongside the customer, because input the store rejects comes
        // back there rather than as GraphQL errors.
        Storefront.MutationQuery q = Storefront.mutation(mutation -> mutation
                .customerCreate(input, payload -> payload
                        .customer(customer -> customer
                                .firstName()
                                .lastName()
                                .email()
                        )
                        .userErrors(userError -> userError.field().message())
                )
        );
        MutationGraphCall call = graphClient.mutateGraph(q);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // The loader is dismissed here without a UI-thread hop, while the button is
                // re-enabled inside runOnUiThread.
                if (response.hasErrors()) {
                    circular_loader.dismiss();
                    List<Error> errors = response.errors();
                    String haserr = "";
                    for (Error error : errors) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = haserr.trim();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (finalhasErr.length() != 0) {
                                Toast.makeText(MageNative_Register.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                            register_button.setClickable(true);
                        }
                    });
                } else {
                    // Messages are joined one per line and trimmed, so the toast lists every
                    // rejected field.
                    List<Storefront.UserError> userErrors = response.data().getCustomerCreate().getUserErrors();
                    if (userErrors.size() > 0) {
                        circular_loader.dismiss();
                        String user_errors = "";
                        for (Storefront.UserError error : userErrors) {
                            Log.e("USERerrors", "" + error.getMessage());
                            user_errors = user_errors + error.getMessage() + "\n";
                        }
                        final String finalUser_errors = user_errors.trim();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MageNative_Register.this, finalUser_errors, Toast.LENGTH_SHORT).show();
                                register_button.setClickable(true);
                            }
                        });
                    } else {
                        // The account exists; log in with the same email and password
                        customerlogin();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                // A network failure shows no message; only the loader closes and the button is
                // re-enabled.
                circular_loader.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        register_button.setClickable(true);
                    }
                });
            }
        });
    }

    public void customerlogin() {
        // Created before the call so the response callback can save the token and user details
        // into it.
        final MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(MageNative_Register.this);
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Register.this).getGraphClient();

        //Creating a login mutation query
        Storefront.CustomerAccessTokenCreateInput customer = new Storefront.CustomerAccessTokenCreateInput(email, password);
        Storefront.MutationQuery q = Storefront.mutation(mutation -> mutation
                .customerAccessTokenCreate(customer, payload -> payload
                        .customerAccessToken(it -> it
                                .accessToken()
                                .expiresAt()
                        )
                        .userErrors(userError -> userError.field().message())
                )
        );
        MutationGraphCall call = graphClient.mutateGraph(q);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // Dismissed first, so the loader closes on every response path, whether success,
                // GraphQL errors or user errors.
                circular_loader.dismiss();
                String message = "";
                if (response.hasErrors()) {
                    for (Error error : response.errors()) {
                        message = message + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                } else if (response.data().getCustomerAccessTokenCreate().getUserErrors().size() > 0) {
                    // Only the first user error is shown, unlike registration, which lists all of
                    // them.
                    message = response.data().getCustomerAccessTokenCreate().getUserErrors().get(0).getMessage();
                } else {
                    // The access token and its expiry, as the string form of expiresAt, are stored
                    // before navigating.
                    sessionManagement.saveaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getAccessToken());
                    sessionManagement.saveexpireaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt().toString());
                    // Create user session
                    sessionManagement.saveUserDetails(email, password);
                    sessionManagement.saveName(firstname, lastname);
                    Intent i;
                    // The null check comes first, so a missing extra leads to the home page
                    // instead of throwing.
                    if (getIntent().getStringExtra("add_id") != null && getIntent().getStringExtra("add_id").equals("user")) {
                        // A checkout is in progress: the new user enters a shipping address,
                        // which is also saved to the address book.
                        i = new Intent(MageNative_Register.this, MageNative_Checkout_Address.class);
                        i.putExtra("add_id", "user");
                        // Only NEW_TASK here, so screens already in the task stay below the
                        // address form, while the home route also clears the task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        i = new Intent(MageNative_Register.this, MageNative_Home_Page.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(i);
                    MageNative_Register.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                            R.anim.magenative_slide_out_left);
                    // This screen leaves the back stack; the success message set after it is still
                    // shown through runOnUiThread.
                    finish();
                    message = getResources().getString(R.string.succesfullLogin);
                }
                final String finalmessage = message.trim();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (finalmessage.length() != 0) {
                            Toast.makeText(MageNative_Register.this, finalmessage, Toast.LENGTH_SHORT).show();
                        }
                        // Re-enabled on every response path, success included.
                        register_button.setClickable(true);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.i("ERROR Failed execute", "" + error);
                // A failure leaves the new account created but not logged in; the user sees no
                // message, only the loader closing and the button becoming clickable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        circular_loader.dismiss();
                        register_button.setClickable(true);
                    }
                });
            }
        });
    }
}
