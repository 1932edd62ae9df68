/*
 * Runs a screen where a signed-in customer edits their first and last name and, if a check box is
 * ticked, their password, then saves the change through the Storefront GraphQL API and signs in
 * again. onCreate fills the form from intent extras and wires a click handler that validates the
 * fields in a fixed order. It stops at the first failure, marking that field with an error. If
 * every check passes, the handler stores the values in the shared fields firstname, lastname and
 * password and calls customerupdate. That method runs three asynchronous calls in turn: a customer
 * query, a customerUpdate mutation, then customerlogin, which gets a new access token and opens
 * the home page.
 */
package com.galtania.shop.MageNative_Customer;

import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.Storefront.CustomerAccessTokenCreateInput;
import com.shopify.buy3.Storefront.CustomerUpdateInput;
import com.shopify.buy3.Storefront.Mutation;
import com.shopify.buy3.Storefront.MutationQuery;
import com.shopify.buy3.Storefront.QueryRoot;
import com.shopify.buy3.Storefront.QueryRootQuery;
import com.shopify.buy3.Storefront.UserError;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MageNative_Customer_Profile_Update extends MageNative_NavigationActivity {

    /**
     * Form widgets bound in onCreate; edt_current_pass, edt_password and edt_cnf_password sit
     * inside pass_section and are only read when change_pass_checkbox is checked.
     */
    EditText edt_firstname, edt_lastname, edt_email,edt_current_pass,edt_password, edt_cnf_password;
    Button update_button;
    /**
     * Written by the click handler just before customerupdate and read later in background
     * callbacks, so they carry the submitted values across the query, mutation and login calls;
     * password holds either the new password or the session's current one.
     */
    String password, firstname, lastname, email, cnf_password = "",current_pwd;
    /**
     * Accepts one or more ASCII letters and nothing else: "Anne" matches, while "Mary Jo" (space),
     * "O'Neil" (apostrophe), "José" (accent) and the empty string all fail.
     */
    Pattern valid_name_check = Pattern.compile("^[a-zA-Z]+$");
    com.shopify.graphql.support.Error error;
    /**
     * One loader is shared by customerupdate and customerlogin; it is shown when a request starts
     * and dismissed on each outcome that reaches it.
     */
    MageNative_Loader loader;
    /**
     * Used for logging at startup and for clearLoginSession after a successful update; session is
     * used for the password check and for the email and password read during the update.
     */
    MageNative_SessionManagement cedSessionManagement_login;
    MageNative_SessionManagement session;
    CheckBox change_pass_checkbox;
    LinearLayout account, pass_section;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update layout is inflated into the frame container of the inherited navigation
        // layout, so super.onCreate must run first to set that layout.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_customer_update, contentFrameLayout, true);
        // Keeps the soft keyboard closed when the screen opens, even though the first-name field
        // gets a cursor position below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        session = new MageNative_SessionManagement(MageNative_Customer_Profile_Update.this);
        loader = new MageNative_Loader(this);


        Typeface avnbook = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        edt_firstname = (EditText) findViewById(R.id.MageNative_FirstName);
        edt_lastname = (EditText) findViewById(R.id.MageNative_LastName);
        edt_email = (EditText) findViewById(R.id.MageNative_Email);
        // The email field only shows the address; the update mutation takes its email from the
        // session, not from this field.
        edt_email.setEnabled(false);
        edt_current_pass = (EditText) findViewById(R.id.edt_current_pass);
        edt_password = (EditText) findViewById(R.id.MageNative_register_password);
        edt_cnf_password = (EditText) findViewById(R.id.MageNative_cnf_password);
        update_button = (Button) findViewById(R.id.update);
        change_pass_checkbox = (CheckBox) findViewById(R.id.change_password);
        account = (LinearLayout)findViewById(R.id.MageNative_account);
        pass_section = (LinearLayout) findViewById(R.id.pass_section);

        edt_firstname.setTypeface(avnbook);
        edt_lastname.setTypeface(avnbook);
        edt_email.setTypeface(avnbook);
        edt_password.setTypeface(avnbook);
        edt_cnf_password.setTypeface(avnbook);
        update_button.setTypeface(avnbook);

        // The launching intent must carry extras with "fname", "lname" and "email"; getExtras()
        // returns null when none were added, and this line would then throw.
        edt_firstname.setText(getIntent().getExtras().getString("fname"));
        // Moves the cursor to the end of the prefilled first name so typing appends to it.
        edt_firstname.setSelection(edt_firstname.length());
        edt_lastname.setText(getIntent().getExtras().getString("lname"));
        edt_email.setText(getIntent().getExtras().getString("email"));

        JSONObject backup_json = new JSONObject();
        cedSessionManagement_login = new MageNative_SessionManagement(MageNative_Customer_Profile_Update.this);
        // Looks up the framework drawable by name at run time; getIdentifier returns 0 if no
        // resource of that name exists.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

        Log.i("session values", "\n"+cedSessionManagement_login.getname()+"\n" + cedSessionManagement_login.getemail());


        change_pass_checkbox.setButtonDrawable(id);
        // Ticking the box shows the password section and focuses the current-password field;
        // unticking only hides it and leaves the typed text in place. The click handler checks
        // isChecked again, so hidden password fields are never read.
        change_pass_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    pass_section.setVisibility(View.VISIBLE);
                    edt_current_pass.requestFocus();
                }else {
                    pass_section.setVisibility(View.GONE);
                }
            }
        });
        // Validates on every tap and sends nothing until every check in the chosen branch passes;
        // each failing tap shows exactly one field error.
        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MageNative_Customer_Profile_Update.this, R.anim.change_button_bg));

                // Any exception thrown while validating or starting customerupdate is printed and
                // swallowed here, so the tap has no further effect.
                try {

                    // Password-change path, checked in this order: empty first name, empty last
                    // name, empty current password, current password not equal to the session's,
                    // empty new password, new password under 8 characters, confirmation not equal,
                    // then the letter-only checks on both names. For example, "Ann", "Lee",
                    // current "secret1 " (trimmed to "secret1" and matching), new "abc12345" and
                    // confirmation "abc12345" pass every check and reach customerupdate.
                    if (change_pass_checkbox.isChecked()) {
                        firstname = edt_firstname.getText().toString();
                        lastname = edt_lastname.getText().toString();
                        email = edt_email.getText().toString();
                        password = edt_password.getText().toString();
                        cnf_password = edt_cnf_password.getText().toString();
                        current_pwd = edt_current_pass.getText().toString();

                        // Both pattern results are computed up front but only consulted after the
                        // password checks, so a password error is shown before an
                        // illegal-character error in a name.
                        boolean valid_firstname = valid_name_check.matcher(firstname).matches();
                        boolean valid_lastname = valid_name_check.matcher(lastname).matches();

                        // Each error branch follows the same steps: set the message, focus the
                        // field, and add a TextWatcher whose afterTextChanged clears the error on
                        // the next edit. Watchers are added again on every failing tap and all do
                        // the same thing.
                        if (firstname.length() == 0) {
                            edt_firstname
                                    .setError(getResources().getString(R.string.empty));
                            edt_firstname.requestFocus();
                            edt_firstname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_firstname.setError(null);
                                }
                            });

                        }else if (lastname.length() == 0) {
                            edt_lastname
                                    .setError(getResources().getString(R.string.empty));
                            edt_lastname.requestFocus();
                            edt_lastname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_lastname.setError(null);
                                }
                            });

                        }
                        else if(edt_current_pass.getText().toString().isEmpty()){
                            edt_current_pass.setError(getResources().getString(R.string.empty));
                            edt_current_pass.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_current_pass.setError(null);
                                }
                            });
                        }
                        else if(!edt_current_pass.getText().toString().trim().equals(session.getpassword())){
                            edt_current_pass.setError(getResources().getString(R.string.incorrectcur_pasword));
                            edt_current_pass.requestFocus();
                            edt_current_pass.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_current_pass.setError(null);
                                }
                            });

                        }
                        else if (password.isEmpty()) {
                            edt_password
                                    .setError(getResources().getString(R.string.empty));
                            edt_password.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_password.setError(null);
                                }
                            });

                        } else if (password.length() < 8) {
                            edt_password
                                    .setError(getResources().getString(R.string.minimum_8_character));
                            edt_password.requestFocus();
                            edt_password.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_password.setError(null);
                                }
                            });

                        }  else if (!cnf_password.equals(password)) {
                            edt_cnf_password
                                    .setError(getResources().getString(R.string.confirmnotmatch));
                            edt_cnf_password.requestFocus();
                            edt_cnf_password.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_cnf_password.setError(null);
                                }
                            });

                        }else if (!valid_firstname) {
                            edt_firstname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_firstname.requestFocus();
                            edt_firstname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_firstname.setError(null);
                                }
                            });

                        }else if (!valid_lastname) {
                            edt_lastname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_lastname.requestFocus();
                            edt_lastname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_lastname.setError(null);
                                }
                            });

                        }else if (!valid_firstname) {
                            edt_firstname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_firstname.requestFocus();
                            edt_firstname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_firstname.setError(null);
                                }
                            });

                        }else if (!valid_lastname) {
                            edt_lastname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_lastname.requestFocus();
                            edt_lastname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_lastname.setError(null);
                                }
                            });

                        } else {

                            // All checks passed; firstname, lastname and password now hold the
                            // values customerupdate sends.
                            customerupdate();
                        }
                    }else {
                        // Profile-only path: the password fields are ignored, and the session's
                        // current password is used instead, so the update mutation resends it and
                        // customerlogin can sign in again with it.
                        firstname = edt_firstname.getText().toString();
                        lastname = edt_lastname.getText().toString();
                        // If getpassword() returns null, the toString call throws a
                        // NullPointerException, which the catch below prints; no request is sent.
                        password = session.getpassword().toString();

                        boolean valid_firstname = valid_name_check.matcher(firstname).matches();
                        boolean valid_lastname = valid_name_check.matcher(lastname).matches();
                        // Order here: empty first name, illegal first name, illegal last name
                        // (only when non-empty), then empty last name. An empty last name fails
                        // the pattern too, so the length guard on the third check lets it fall
                        // through to the fourth and get the "empty" message. "O'Neil" stops at the
                        // third.
                        if (firstname.length() == 0) {
                            edt_firstname
                                    .setError(getResources().getString(R.string.empty));
                            edt_firstname.requestFocus();
                            edt_firstname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_firstname.setError(null);
                                }
                            });

                        }else if (!valid_firstname) {
                            edt_firstname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_firstname.requestFocus();
                            edt_firstname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_firstname.setError(null);
                                }
                            });

                        }else if (!valid_lastname && lastname.length() != 0) {
                            edt_lastname
                                    .setError(getResources().getString(R.string.contain_illegal_characters));
                            edt_lastname.requestFocus();
                            edt_lastname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_lastname.setError(null);
                                }
                            });
                        }
                        else if (lastname.length() == 0) {
                            edt_lastname
                                    .setError(getResources().getString(R.string.empty));
                            edt_lastname.requestFocus();
                            edt_lastname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    edt_lastname.setError(null);
                                }
                            });

                        }
                        else {
                            customerupdate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the loader and disables the button, then runs a customer query with the stored access
     * token. Its data is not read; only whether it returned errors decides if the update mutation
     * is sent. UI changes from the callbacks go through runOnUiThread.
     */
    private void customerupdate() {

        loader.show();
        // Disabled until an outcome re-enables it, so repeated taps cannot queue a second update
        // while one is in flight.
        update_button.setClickable(false);

        Log.i("updateDetails", firstname + "\n" + lastname);

        final GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Customer_Profile_Update.this).getGraphClient();
        final MageNative_SessionManagement mageNative_sessionManagement = new MageNative_SessionManagement(this);
        // Asks for the customer's firstName, email and lastName under the session's access token;
        // a rejected or expired token comes back as GraphQL errors and stops the flow before any
        // change is sent.
        final QueryRootQuery query = Storefront.query(rootQuery -> rootQuery.customer(mageNative_sessionManagement.getaccesstoken(),customerQuery -> customerQuery.firstName().email().lastName()));

        QueryGraphCall call = graphClient.queryGraph(query);

        call.enqueue(new GraphCall.Callback<QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                // Error messages are joined with no separator, so "A" and "B" become "AB". The
                // toast, loader dismissal and button re-enable happen only when the joined text is
                // non-blank after trimming.
                if (response.hasErrors()) {
                    final List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator it = errors.iterator();
                    String haserr = "";
                    while (it.hasNext()) {
                        final com.shopify.graphql.support.Error haserror = (com.shopify.graphql.support.Error) it.next();
                        haserr += haserror.message();
                        Log.e("ERROR", "hasErrors" + haserror.message());

                    }
                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                Toast.makeText(MageNative_Customer_Profile_Update.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                loader.dismiss();
                                update_button.setClickable(true);


                            }
                        });
                    }
                } else {
                    // The query succeeded, so the update is built from the session's email and the
                    // submitted names and password.
                    Log.i("904434", firstname +"\n"+lastname);

                    // Email comes from the session rather than the disabled field, so the update
                    // never changes the address.
                    CustomerUpdateInput customerInput = new CustomerUpdateInput()
                            .setEmail(session.getemail())
                            .setFirstName(firstname)
                            .setLastName(lastname)
                            .setPassword(password);

                    // Requests the updated names and any userErrors (field and message), so
                    // validation failures can be read from the payload.
                    MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation.customerUpdate(mageNative_sessionManagement.getaccesstoken(),customerInput,payload -> payload
                            .customer(customer -> customer
                                    .firstName().lastName())
                            .userErrors(userError -> userError
                                    .field().message())));
                    MutationGraphCall updateCall = graphClient.mutateGraph(mutationQuery);
                    updateCall.enqueue(new GraphCall.Callback<Mutation>() {
                        @Override
                        public void onResponse(@NonNull GraphResponse<Mutation> response) {
                            // Same handling as the query's GraphQL errors: joined messages are
                            // toasted, and the loader and button are reset only if the text is
                            // non-blank.
                            if (response.hasErrors()) {
                                final List<com.shopify.graphql.support.Error> errors = response.errors();
                                Iterator it = errors.iterator();
                                String haserr = "";
                                while (it.hasNext()) {
                                    final com.shopify.graphql.support.Error haserror = (com.shopify.graphql.support.Error) it.next();
                                    haserr += haserror.message();
                                    Log.e("ERROR", "hasErrors" + haserror.message());

                                }
                                final String finalhasErr = haserr.trim();
                                if (finalhasErr.length() != 0) {

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            Toast.makeText(MageNative_Customer_Profile_Update.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                            loader.dismiss();
                                            update_button.setClickable(true);


                                        }
                                    });
                                }
                            } else {
                                // A response without GraphQL errors can still carry userErrors for
                                // rejected input. Their messages are joined and shown in one
                                // toast, and the button is enabled again.
                                List<UserError> userErrors = response.data().getCustomerUpdate().getUserErrors();
                                if (userErrors.size() > 0) {
                                    Iterator it = userErrors.iterator();
                                    String err = "";
                                    while (it.hasNext()) {
                                        final UserError userError = (UserError) it.next();
                                        Log.e("USERerrors", "" + userError.getMessage());
                                        err += userError.getMessage();
                                    }
                                    final String finalErr = err.trim();
                                    if (finalErr.length() != 0) {

                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                Toast.makeText(MageNative_Customer_Profile_Update.this, finalErr, Toast.LENGTH_SHORT).show();
                                                loader.dismiss();
                                                update_button.setClickable(true);


                                            }
                                        });
                                    }

                                } else {

                                    // Success: the stored login is cleared and customerlogin is
                                    // called with the session email, read after the clear, and the
                                    // password just sent. customerlogin stores a new token and
                                    // names and leaves for the home page. The loader stays on
                                    // screen until customerlogin dismisses it.
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            cedSessionManagement_login.clearLoginSession();
                                            update_button.setClickable(true);
                                            customerlogin(session.getemail(),password);
                                            Toast.makeText(MageNative_Customer_Profile_Update.this, getResources().getString(R.string.profileupdated),Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }

                        // Transport failure of the mutation. When a connection is reported, only
                        // the button is re-enabled and the menu refreshed, with no message. When
                        // there is none, the error page opens with CLEAR_TASK and NEW_TASK, so
                        // back does not return here.
                        @Override
                        public void onFailure(@NonNull GraphError error) {
                            loader.dismiss();
                            Log.e("ERROR", "Network Failure", error);
                            MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(MageNative_Customer_Profile_Update.this);
                            if (cedConnectionDetector.isConnectingToInternet()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        update_button.setClickable(true);
                                        invalidateOptionsMenu();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(MageNative_Customer_Profile_Update.this, MageNative_Error_Page.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MageNative_Customer_Profile_Update.this.startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                            }

                        }
                    });

                }
            }

            // Transport failure of the first query: the loader is dismissed and the button
            // re-enabled with no message, so the user can tap again.
            @Override
            public void onFailure(@NonNull GraphError error) {
                loader.dismiss();
                Log.e("ERROR", "Network Failure", error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update_button.setClickable(true);
                    }
                });
            }
        });


    }


    /**
     * Requests a customer access token for the given email and password. On success it saves the
     * token, its expiry, the credentials and the current firstname and lastname fields, then
     * restarts the app at the home page. The loader is dismissed as soon as any response arrives.
     */
    public void customerlogin(String email, String password) {
        loader.show();
        final GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Customer_Profile_Update.this).getGraphClient();
        CustomerAccessTokenCreateInput customer = new CustomerAccessTokenCreateInput(email, password);
        // Asks for userErrors messages and the token with its expiry; both are read from the same
        // customerAccessTokenCreate payload below.
        MutationQuery mutationQuery = Storefront.mutation(mutation -> mutation.customerAccessTokenCreate(customer, payload -> payload
                .userErrors(userError -> userError
                        .message())
                .customerAccessToken(customerAccessToken -> customerAccessToken
                        .accessToken().expiresAt())));
        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Mutation> response) {
                loader.dismiss();

                // GraphQL-level errors are only logged; the user sees no message and stays on this
                // screen.
                if (response.hasErrors()) {
                    final List<com.shopify.graphql.support.Error> errors = response.errors();
                    Iterator it = errors.iterator();

                    while (it.hasNext()) {
                        final com.shopify.graphql.support.Error haserror = (com.shopify.graphql.support.Error) it.next();

                        Log.i("ERROR", "Failed to execute query" + haserror.message());
                    }
                } else if (response.data().getCustomerAccessTokenCreate().getUserErrors().size() > 0) {
                    final String finalErr = response.data().getCustomerAccessTokenCreate().getUserErrors().get(0).getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MageNative_Customer_Profile_Update.this, finalErr, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    // With no errors of either kind, the token object and its expiry are read
                    // without null checks.
                    Log.i("Responsedata", "" + response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt());
                    MageNative_SessionManagement mageNative_sessionManagement = new MageNative_SessionManagement(
                            MageNative_Customer_Profile_Update.this);
                    mageNative_sessionManagement.saveaccesstoken(response.data()
                            .getCustomerAccessTokenCreate().getCustomerAccessToken().getAccessToken());
                    // The expiry is stored as the string form of the returned date-time value.
                    mageNative_sessionManagement.saveexpireaccesstoken(response.data()
                            .getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt().toString());
                    mageNative_sessionManagement.saveUserDetails(email,password);
                    // Names come from the activity fields set by the last validated tap, not from
                    // the login response.
                    mageNative_sessionManagement.saveName(firstname,lastname);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // CLEAR_TASK with NEW_TASK removes this screen and everything under
                            // it, so back from the home page does not return to the update form.
                            Intent intent = new Intent(MageNative_Customer_Profile_Update.this, MageNative_Home_Page.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MageNative_Customer_Profile_Update.this.startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                        }
                    });
                }
            }

            // Transport failure during login: the error text is toasted and both new-password
            // fields are emptied. The session was already cleared after the update, so no token is
            // stored at this point.
            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loader.dismiss();
                        Toast.makeText(MageNative_Customer_Profile_Update.this,""+error,Toast.LENGTH_SHORT).show();
                        edt_password.setText("");
                        edt_cnf_password.setText("");
                    }
                });

            }
        });
    }

    /**
     * Requests onCreateOptionsMenu again each time the screen returns to the foreground, so menu
     * items are rebuilt from current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    /**
     * Refreshes the options menu before the default back handling finishes or leaves this
     * activity.
     */
    @Override
    public void onBackPressed() {
        invalidateOptionsMenu();
        super.onBackPressed();
    }
}
