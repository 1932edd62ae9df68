/*
 * Runs a short step behind the loader and then replaces itself with the next screen. For
 * "checkout" it reads the checkout token out of the web URL into
 * MageNative_MainActivity.chekouttoken. A guest then opens the URL directly. For a signed-in
 * customer it enqueues a Storefront mutation that attaches the checkout to the account, and on
 * success opens Web_View on the store login page with the checkout path and the stored
 * credentials. Every path that ends dismisses the loader before finish().
 */
package com.galtania.shop.MageNative_LoaderActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

import java.util.List;

/**
 * Shows the loader while the step named by categoryId runs, then hands over to the screen it ends
 * in and finishes, so Back returns to the caller. The caller sets categoryId before starting it.
 * "checkout": extra "json" is the web URL and "checkout_id" the ID of the checkout just created.
 */
public class MageNative_LoaderActivity extends Activity {
    /**
     * Read once in onCreate. A value other than "checkout" matches no case, so the loader stays
     * shown and the activity stays open.
     */
    public static String categoryId = "";
    MageNative_Loader loader;
    GraphClient graphClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the switch so every branch can dismiss it; the activity context is what the
        // loader requires.
        loader = new MageNative_Loader(MageNative_LoaderActivity.this);
        loader.show();
        graphClient = new MageNative_Create_Graphclient(MageNative_LoaderActivity.this).getGraphClient();
        switch (categoryId) {
            case "checkout":
                final ID checkoutId = (ID) getIntent().getSerializableExtra("checkout_id");
                Log.i("CheckoutId", ":" + checkoutId);
                // The checkout token is the last path segment of the web URL, before the "key" query part
                String link=getIntent().getStringExtra("json");
                String[] datavalue =link.split("/");
                // Example: a last segment "abc?key=xyz" splits on "key" into "abc?", and the
                // substring below drops the final character to leave "abc". That character is
                // dropped whether or not it is a "?".
                String valueid=(datavalue[datavalue.length-1]).split("key")[0];
                MageNative_MainActivity.chekouttoken=valueid.substring(0,valueid.length()-1);
                // A signed-in customer gets the checkout associated with the account and is logged
                // in to the store by the form Web_View posts; a guest opens the checkout itself.
                if(MageNative_NavigationActivity.loginSession.islogin()) {
                    // Inside the lambdas, calls such as user.message() select fields for the
                    // response rather than read values. The response handler below reads the user
                    // errors' message and field and the checkout web URL.
                    final Storefront.MutationQuery query = Storefront.mutation((Storefront.MutationQuery mutationQuery) -> {
                        mutationQuery.checkoutCustomerAssociate(checkoutId, MageNative_NavigationActivity.loginSession.getaccesstoken(),
                                vars -> vars.userErrors(user -> {
                                    user.message();
                                    user.field();
                                }).checkout(checkout -> checkout.webUrl()));

                    });
                    MutationGraphCall call = this.graphClient.mutateGraph(query);
                    call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                        @Override
                        public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                            // Dismissed before any branch, so the spinner goes away whether the
                            // response holds errors, user errors or a checkout.
                            loader.dismiss();
                            if (response.hasErrors()) {
                                Log.e("ERROR", "hasErrors" + response.formatErrorMessage());
                                for (com.shopify.graphql.support.Error error : response.errors()) {
                                    Log.e("ERROR", "hasErrors" + error.message());
                                    Log.e("ERROR", "hasErrors" + error.line());
                                    Log.e("ERROR", "hasErrors" + error.column());
                                }
                            } else {
                                // GraphQL-level errors are handled above; an empty list here is
                                // the only case that opens the next screen.
                                List<Storefront.UserError> errors = response.data().getCheckoutCustomerAssociate().getUserErrors();
                                if (errors.size() > 0) {
                                    for (Storefront.UserError error : errors) {
                                        Log.e("USERerrors", "" + error.getMessage());
                                        Log.e("USERerrors", "" + error.getField());
                                    }
                                } else {
                                    Storefront.Checkout checkout = response.data().getCheckoutCustomerAssociate().getCheckout();
                                    Log.i("Responsedata", "WebUrl" + checkout.getWebUrl());
                                    Log.i("Responsedata", "Id" + checkout.getId());
                                    String loginurl = "https://" + getResources().getString(R.string.shopify_url) + "/account/login";
                                    Intent intent = new Intent(MageNative_LoaderActivity.this, MageNative_Web_View.class);
                                    intent.putExtra("link", loginurl);
                                    intent.putExtra("checkout_url", checkout.getWebUrl().replace("https://" + getResources().getString(R.string.shopify_url), ""));
                                    // These extras carry the login form's field names and values;
                                    // the password comes from the stored session.
                                    intent.putExtra("form_type", "customer_login");
                                    intent.putExtra("customer[email]", MageNative_NavigationActivity.loginSession.getemail());
                                    intent.putExtra("customer[password]", MageNative_NavigationActivity.loginSession.getpassword());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                }
                            }
                            // Errors are only logged; finishing returns to the checkout address screen.
                            finish();
                        }

                        @Override
                        public void onFailure(@NonNull GraphError error) {
                            // On a network failure no screen opens; the activity just closes after
                            // the spinner.
                            Log.e("ERROR", "Network Failure", error);
                            loader.dismiss();
                            finish();
                        }
                    });
                }
                else {
                    // A guest gets the web URL from the caller unchanged, with no request made.
                    final Intent intent = new Intent(MageNative_LoaderActivity.this, MageNative_Web_View.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    // Dismissing before finish() keeps the dialog from outliving its window.
                    loader.dismiss();
                    finish();
                }
                break;
        }
    }
}
