/*
 * Runs the customer sign-in screen: it checks the typed email and password locally, then exchanges
 * them for a Storefront customer access token, loads the customer's name with that token and
 * routes to checkout or the home page. The Login button's handler fills the username and password
 * fields and calls customerlogin, which chains two asynchronous GraphQL calls and saves the token,
 * its expiry, the credentials and the name through MageNative_SessionManagement. A forgot-password
 * dialog passes an email to forgotpassword, whose callbacks re-enable that dialog's send button,
 * so the dialog must be built before that method runs. The intent extra add_id steers navigation:
 * the value "user" leads to the checkout address screen after login, to registration with "user"
 * and to the cart on back, while any other value leads to the home page after login.
 */
package com.galtania.shop.MageNative_Customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.shopify.graphql.support.Error;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_AddressActivites.MageNative_Checkout_Address;
import com.galtania.shop.MageNative_CartActivities.MageNative_CartListing;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.Magenative_NetConn;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Activity state lives in fields so that the anonymous listeners and GraphQL callbacks created in
 * onCreate, customerlogin and forgotpassword can all read and update the same views and input
 * values.
 */
public class MageNative_Login extends MageNative_NavigationActivity {
    TextView Forgot_Password;
    Button Login_button;
    EditText edt_username, edt_password;
    MageNative_Loader circular_loader;
    /**
     * Held as a final field so the Forgot Password listener can pass the activity to the Dialog
     * constructor from inside an anonymous class.
     */
    final Context context = this;
    JSONArray response = null;
    ImageView backbutton;
    RelativeLayout signupwithustext;
    /**
     * Written by the Login button handler just before customerlogin runs; customerlogin reads
     * these fields instead of taking parameters, so it must only be called after they are set.
     */
    String username, password;
    String iterator_errors = "";
    /**
     * edt_email, email and sendemail are assigned only when the forgot-password dialog is built;
     * the forgotpassword callbacks re-enable sendemail, so they rely on that dialog having been
     * opened first.
     */
    EditText edt_email;
    String email;
    Button sendemail;
    ImageView cross;
    String firstname;
    TextView headingpassword, headingusername, dialogheading;
    Error error;
    String id, message;
    int login_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_new_login_layout);

        // One loader per activity, shown when a request starts and dismissed in the callbacks of
        // customerlogin and forgotpassword.
        circular_loader = new MageNative_Loader(MageNative_Login.this);



        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Both typefaces load the same Roboto-Regular asset; avnbook goes on the input fields and
        // the forgot-password link, avnheavy on the headings, the dialog heading and the Login
        // button.
        Typeface avnbook =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");


        Typeface avnheavy = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        signupwithustext = (RelativeLayout) findViewById(R.id.MageNative_signupwithustext);
        headingusername = (TextView) findViewById(R.id.MageNative_headingusername);
        headingpassword = (TextView) findViewById(R.id.MageNative_headingpassword);
        backbutton = (ImageView) findViewById(R.id.backbutton);

        headingpassword.setTypeface(avnheavy);
        headingusername.setTypeface(avnheavy);


        //Edit Text
        edt_username = (EditText) findViewById(R.id.MageNative_user_name);
        edt_username.setTypeface(avnbook);
        edt_password = (EditText) findViewById(R.id.MageNative_usr_password);
        edt_password.setTypeface(avnbook);


        // Each setSoftInputMode call replaces the previous mode, so this ALWAYS_HIDDEN value is
        // the one that stays in effect and keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Reports a screen view named LoginPage to the Analytics tracker held by the application
        // object each time the activity is created.
        MageNative_MyApplication application = ((MageNative_MyApplication) MageNative_Login.this.getApplication());
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("LoginPage");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        backbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();


            }
        });
        signupwithustext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Chooses the add_id handed to registration: only an incoming add_id of "user" is
                // passed on as "user"; any other value, or no extras at all, sends "login".
                if(getIntent().getExtras()!=null){
                    if(getIntent().getExtras().getString("add_id").equals("user")){
                Intent RegistrationIntent = new Intent(
                        MageNative_Login.this, MageNative_Register.class);

                RegistrationIntent.putExtra("add_id","user");
                startActivity(RegistrationIntent);
                MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                        R.anim.magenative_slide_out_left);
                    }
                    else {
                        Intent RegistrationIntent = new Intent(
                                MageNative_Login.this, MageNative_Register.class);

                        RegistrationIntent.putExtra("add_id", "login");
                        startActivity(RegistrationIntent);
                        MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                                R.anim.magenative_slide_out_left);

                    }



                }
                else
                {
                    Intent RegistrationIntent = new Intent(
                            MageNative_Login.this, MageNative_Register.class);

                    RegistrationIntent.putExtra("add_id","login");
                    startActivity(RegistrationIntent);
                    MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                            R.anim.magenative_slide_out_left);



                }


            }
        });


        Forgot_Password = (TextView) findViewById(R.id.MageNative_forgotPassword);
        Forgot_Password.setTypeface(avnbook);

        // Builds a fresh dialog on every tap and reassigns the dialog view fields, so those fields
        // always point at the most recently opened dialog.
        Forgot_Password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // custom dialog
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.magenative_forgotpass_dialog);
                // Not cancelable, so back presses and outside taps leave it open; the cross button
                // is what dismisses it.
                dialog.setCancelable(false);

                edt_email = (EditText) dialog.findViewById(R.id.warning);
                dialogheading = (TextView) dialog.findViewById(R.id.heading);
                sendemail = (Button) dialog.findViewById(R.id.sendemail);
                cross = (ImageView) dialog.findViewById(R.id.cross);
                dialogheading.setTypeface(avnheavy);



                sendemail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Disables the send button while a request may be in flight; the
                        // validation branches below re-enable it themselves, and forgotpassword's
                        // failure and error-message callbacks re-enable it after a request.
                        sendemail.setClickable(false);

                        v.startAnimation(AnimationUtils.loadAnimation(MageNative_Login.this,
                                R.anim.change_button_bg));

                        email = edt_email.getText().toString().trim();
                        // Empty input and malformed input get different messages; both shake the
                        // field, focus it and re-enable the button so the user can retry.
                        if (!email.isEmpty()) {
                            if (!isValidateEmail(email)) {

                                edt_email.startAnimation(AnimationUtils.loadAnimation(MageNative_Login.this, R.anim.shake));
                                edt_email.setError(getResources().getString(R.string.invalidemailid));
                                edt_email.requestFocus();
                                sendemail.setClickable(true);

                            } else {

                                forgotpassword(email);



                            }
                        } else {
                            edt_email.startAnimation(AnimationUtils.loadAnimation(MageNative_Login.this, R.anim.shake));
                            edt_email.setError(getResources().getString(R.string.emptyid));
                            edt_email.requestFocus();
                            sendemail.setClickable(true);

                        }


                    }
                });




                cross.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(
                                MageNative_Login.this, R.anim.change_button_bg));
                        dialog.dismiss();
                    }
                });

                // The animation style is set on the dialog's window before show so it applies to
                // this appearance.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.show();

            }
        });


        Login_button = (Button) findViewById(R.id.MageNative_Login);
        Login_button.setTypeface(avnheavy);

        Login_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                view.startAnimation(AnimationUtils.loadAnimation(MageNative_Login.this,
                        R.anim.change_button_bg));

                // Only the username is trimmed; the password is taken exactly as typed, so leading
                // or trailing spaces count toward its length and are sent to the server.
                username = edt_username.getText().toString().trim();
                password = edt_password.getText().toString();


                if (username.length() == 0) {
                    edt_username.setError(getResources().getString(R.string.emptyfield));
                    edt_username.requestFocus();
                    // The watcher clears the error as soon as the text changes, so the message
                    // disappears once the user starts correcting the field.
                    edt_username.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {


                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            edt_username.setError(null);

                        }
                    });

                } else if (password.length() == 0) {
                    edt_password.setError(getResources().getString(R.string.emptyfield));

                    edt_password.requestFocus();
                    edt_password.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {


                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            edt_password.setError(null);

                        }
                    });

                } else if (!isValidateEmail(username)) {

                    edt_username.setError(getResources().getString(R.string.invalidemailid));
                    edt_username.requestFocus();
                    edt_username.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {


                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            edt_username.setError(null);

                        }
                    });

                } else if (password.length() < 8) {
                    edt_password.setError(getResources().getString(R.string.minimum_8_character));

                    edt_password.requestFocus();
                    edt_password.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {


                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            edt_password.setError(null);

                        }
                    });
                } else {


                    // Reached only when all four checks pass, with username and password already
                    // stored in the fields that customerlogin reads.
                    customerlogin();


                }
            }

        });
    }


    /**
     * Shows the loader and sends a customerAccessTokenCreate mutation with the stored username and
     * password, asking for the token, its expiry and any user errors. Only a response with no user
     * errors leads to the second query for the customer's names; GraphQL errors, user errors and a
     * failed name query clear the password field, while a transport failure of the first call
     * keeps it.
     */
    public void customerlogin() {
        circular_loader.show();


        // Created once and captured by both callbacks, so the token saved in the first callback is
        // the one read back when the second query is built.
        final MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(MageNative_Login.this);

        //Calling Graphclient to make creating query easy and is available to call from any where
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Login.this).getGraphClient();

        //Creating a login mutation query
        Storefront.CustomerAccessTokenCreateInput customer = new Storefront.CustomerAccessTokenCreateInput(username, password);
        Storefront.MutationQuery q = com.shopify.buy3.Storefront.
                mutation(mutation -> mutation
                        .customerAccessTokenCreate(customer, payload -> payload
                                .customerAccessToken(it -> it
                                        .accessToken()
                                        .expiresAt()
                                )
                                .userErrors(userError -> userError.field().message())

                        )

                );


        // mutateGraph only prepares the call; nothing is sent until enqueue, whose callback
        // receives the result asynchronously.
        MutationGraphCall call = graphClient.mutateGraph(q);


        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {

                circular_loader.dismiss();
                // GraphQL-level error messages are concatenated with no separator, for example "A"
                // and "B" become "AB", then trimmed; if only blank messages arrive, no toast
                // appears and the password is kept.
                if (response.hasErrors()) {
                    List<Error> errors = response.errors();
                    String haserr = "";
                    for (Error error : errors) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }

                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        // Toasts and view changes are posted with runOnUiThread so they run on the
                        // main thread regardless of which thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(MageNative_Login.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                //resetting the password edittext
                                edt_password.setText("");
                            }
                        });

                    }

                } else {

                    // An empty userErrors list means the credentials were accepted and a token was
                    // issued; otherwise the first user error is shown.
                    if (response.data().getCustomerAccessTokenCreate().getUserErrors().size() == 0) {
                        Log.i("ERROR56", "" + response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt());


                        // The token and its expiry are stored before the customer query is built,
                        // because that query reads the token back from the session rather than
                        // from this response.
                        sessionManagement.saveaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getAccessToken());
                        sessionManagement.saveexpireaccesstoken(response.data().getCustomerAccessTokenCreate().getCustomerAccessToken().getExpiresAt().toString());

                        // Create user session
                        sessionManagement.saveUserDetails(username, password);
                        ///creating a query to get the customer details from the graph

                        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                                .customer(sessionManagement.getaccesstoken(), it -> it
                                        .firstName()
                                        .email()
                                        .lastName()
                                )

                        );

                        // enqueue makes the actual API call asynchronously
                        QueryGraphCall call = graphClient.queryGraph(query);


                        // This call is made only after the first one succeeded, so the screen
                        // changes only once both the token and the name have been saved.
                        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                            @Override
                            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {

                                if (response.hasErrors()) {
                                    List<Error> errors = response.errors();
                                    String haserr = "";
                                    for (Error error : errors) {
                                        haserr = haserr + error.message();
                                        Log.e("ERROR", "hasErrors" + error.message());
                                    }

                                    final String finalhasErr = haserr.trim();
                                    if (finalhasErr.length() != 0) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                Toast.makeText(MageNative_Login.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                                //resetting the password edittext
                                                edt_password.setText("");
                                            }
                                        });


                                    }

                                } else {

                                    // Saves first and last name, then routes by add_id; comparing
                                    // with "user".equals treats a missing extra as any other
                                    // value. "user" opens the checkout address screen marked
                                    // "old_user", anything else opens the home page with NEW_TASK
                                    // and CLEAR_TASK so the existing back stack is dropped; this
                                    // activity finishes in both cases.
                                    sessionManagement.saveName(response.data().getCustomer().getFirstName(), response.data().getCustomer().getLastName());
                                            if ("user".equals(getIntent().getStringExtra("add_id"))) {
                                                Intent i = new Intent(MageNative_Login.this, MageNative_Checkout_Address.class);
                                                i.putExtra("add_id", "old_user");

                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(i);
                                                MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                                                        R.anim.magenative_slide_out_left);
                                                finish();
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(MageNative_Login.this, getResources().getString(R.string.succesfullLogin), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else {


                                                Intent i = new Intent(MageNative_Login.this, MageNative_Home_Page.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                                startActivity(i);
                                                MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                                                        R.anim.magenative_slide_out_left);
                                                finish();

                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(MageNative_Login.this, getResources().getString(R.string.succesfullLogin), Toast.LENGTH_SHORT).show();
                                                    }
                                                });


                                            }

                                }

                            }

                            // A transport failure of the name query only clears the password
                            // field; the token and credentials saved earlier stay in the session.
                            @Override
                            public void onFailure(@NonNull GraphError error) {
                                Log.i("ERROR1 Failed execute", "" + error);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        //resetting the password edittext
                                        edt_password.setText("");
                                    }
                                });
                            }
                        });


                    } else {

                        // Only the first user error's message is used; the username field gets the
                        // generic incorrect-email error alongside it and the password is cleared.
                        Log.i("message", "" + response.data().getCustomerAccessTokenCreate().getUserErrors().get(0).getMessage());
                        runOnUiThread(new Runnable() {
                            public void run() {

                                String error_mess = "";

                                error_mess = error_mess + response.data().getCustomerAccessTokenCreate().getUserErrors().get(0).getMessage();
                                edt_username.setError(getResources().getString(R.string.incorrectemail));

                                //resetting the password edittext
                                edt_password.setText("");
                                Toast.makeText(MageNative_Login.this, error_mess, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }


            }

            // A network-level failure of the login mutation dismisses the loader and shows the
            // error's message; the typed password stays in the field.
            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.i("ERROR Failed execute", "" + error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        circular_loader.dismiss();
                        Toast.makeText(MageNative_Login.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Checks connectivity each time the screen becomes visible; without a connection it opens the
     * error page with NEW_TASK and CLEAR_TASK, which replaces the whole task including this
     * screen.
     */
    @Override
    protected void onResume() {
        Magenative_NetConn check = new Magenative_NetConn();
        //to check for the network connection is available
        if (check.isInternetAvailable(MageNative_Login.this)) {
            // With a connection, the options menu is marked for rebuilding so it reflects the
            // current state.
            invalidateOptionsMenu();
        } else {

            Intent intent = new Intent(MageNative_Login.this, MageNative_Error_Page.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                    R.anim.magenative_slide_out_left);


        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * The superclass back handling runs first; then, when add_id is "user", the cart screen is
     * opened with CLEAR_TOP, so an existing cart instance in the task is brought forward and the
     * activities above it are removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

       if(getIntent().getExtras()!=null){
        if(getIntent().getExtras().getString("add_id").equals("user")) {
            Intent i = new Intent(MageNative_Login.this, MageNative_CartListing.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                    R.anim.magenative_slide_out_left);
            finish();
        }

       }
       else {
           finish();
           Log.i("add_id","no intent");

       }

    }


    //to match the email pattern
    private boolean isValidateEmail(String username) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);

        Matcher matcher = pattern.matcher(username);
        return matcher.matches();

    }


    /**
     * Shows the loader and sends a customerRecover mutation for the given address, requesting only
     * user errors. GraphQL errors and user errors are shown as toasts and re-enable the send
     * button, while a clean response shows the sent message and starts a new login screen.
     */
    public void forgotpassword(String emailid) {

        circular_loader.show();
        //Calling Graphclient to make creating query easy and is available to call from any where
        GraphClient graphClient = new MageNative_Create_Graphclient(MageNative_Login.this).getGraphClient();

        //Creating a password recovery mutation query
        Storefront.MutationQuery q = com.shopify.buy3.Storefront.
                mutation(mutation -> mutation
                        .customerRecover(emailid, payload -> payload
                                .userErrors(error -> error
                                        .message()
                                        .field()
                                )
                        )
                );


        // enqueue makes the actual API call asynchronously
        MutationGraphCall call = graphClient.mutateGraph(q);


        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull final GraphResponse<Storefront.Mutation> response) {


                // As in the login path, GraphQL error messages are joined without separators and
                // trimmed before being shown.
                if (response.hasErrors()) {

                    List<Error> errors = response.errors();

                    String haserr = "";
                    for (Error error : errors) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());

                    }

                    final String finalhasErr = haserr.trim();
                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MageNative_Login.this, finalhasErr, Toast.LENGTH_SHORT).show();
                                circular_loader.dismiss();
                                sendemail.setClickable(true);

                            }
                        });

                    }

                } else {


                    String user_errors = "";
                    List<com.shopify.buy3.Storefront.UserError> errors = response.data().getCustomerRecover().getUserErrors();
                    if (errors.size() > 0) {
                        circular_loader.dismiss();

                        // Each user error message gets a trailing newline, so two messages "X" and
                        // "Y" appear in one toast as "X\nY\n".
                        for (com.shopify.buy3.Storefront.UserError error : errors) {
                            user_errors = user_errors + error.getMessage() + "\n";
                        }

                        final String finalUser_errors = user_errors;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Login.this, finalUser_errors, Toast.LENGTH_SHORT).show();
                                circular_loader.dismiss();
                                sendemail.setClickable(true);
                            }
                        });

                    } else {


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                circular_loader.dismiss();
                                // The new instance gets add_id "false", so its sign-up link passes
                                // "login" and back does not open the cart; this instance is not
                                // finished and stays below it in the stack.
                                Intent i = new Intent(MageNative_Login.this, MageNative_Login.class);
                                i.putExtra("add_id","false");
                                Toast.makeText(MageNative_Login.this, "" + getResources().getString(R.string.msgsent), Toast.LENGTH_SHORT).show();
                                startActivity(i);
                                MageNative_Login.this.overridePendingTransition(R.anim.magenative_slide_in_right,
                                        R.anim.magenative_slide_out_left);


                            }
                        });
                    }


                }
            }

            // On a transport failure the loader is dismissed, the error message shown and the send
            // button re-enabled so the user can retry.
            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR1", "Failed to execute query", error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        circular_loader.dismiss();
                        Toast.makeText(MageNative_Login.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        sendemail.setClickable(true);

                    }
                });
            }
        });


    }
}
