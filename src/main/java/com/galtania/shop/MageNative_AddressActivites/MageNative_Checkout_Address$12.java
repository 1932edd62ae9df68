package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

import java.util.List;

class MageNative_Checkout_Address$12 implements GraphCall.Callback<Storefront.Mutation> {
    final MageNative_Checkout_Address checkoutAddress;
    final GraphClient graphClient;

    MageNative_Checkout_Address$12(MageNative_Checkout_Address checkoutAddress, GraphClient graphClient) {
        this.checkoutAddress = checkoutAddress;
        this.graphClient = graphClient;
    }

    @Override
    public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response)
    {
        this.checkoutAddress.loader.dismiss();
        if (response.hasErrors()) {
            StringBuilder haserr= new StringBuilder();
            for(com.shopify.graphql.support.Error error: response.errors())
            {
                haserr.append(error.message());
                Log.e("ERROR","hasErrors"+error.message());
            }
            final String finalhasErr = haserr.toString().trim();

            if(finalhasErr.length()!=0) {
                checkoutAddress.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(checkoutAddress, finalhasErr, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else{
            List<Storefront.UserError> errors=response.data().getCheckoutCreate().getUserErrors();
            if(errors.size()>0)
            {
                StringBuilder err=new StringBuilder();
                for(Storefront.UserError error :errors)
                {
                    Log.e("USERerrors",""+error.getMessage());
                    err.append(error.getMessage());
                }
                final String finalErr= err.toString().trim();
                if(finalErr.length()!=0) {
                    checkoutAddress.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(checkoutAddress, finalErr, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else {
                final Storefront.Checkout checkout = response.data().getCheckoutCreate().getCheckout();
                Log.i("CheckoutId", ":" + checkout.getId());
                // The checkout token is the last path segment of the web URL, before the "key" query part
                String link=checkout.getWebUrl();
                String[] datavalue =link.split("/");
                String valueid=(datavalue[datavalue.length-1]).split("key")[0];
                MageNative_MainActivity.chekouttoken=valueid.substring(0,valueid.length()-1);
                if(!checkoutAddress.getIntent().getExtras().getString("add_id").equals("guest")) {
                    final Storefront.MutationQuery query1 = Storefront.mutation((Storefront.MutationQuery mutationQuery) -> {
                        mutationQuery.checkoutCustomerAssociate(checkout.getId(), MageNative_NavigationActivity.loginSession.getaccesstoken(),
                                vars -> vars.userErrors(user -> {
                                    user.message();
                                    user.field();
                                }).checkout(checkout2 -> checkout2.webUrl()));

                    });
                    MutationGraphCall call2 = this.graphClient.mutateGraph(query1);
                    call2.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
                        @Override
                        public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                            if (response.hasErrors()) {
                                Log.e("ERROR", "hasErrors" + response.formatErrorMessage());
                                for (com.shopify.graphql.support.Error error : response.errors()) {
                                    Log.e("ERROR", "hasErrors" + error.message());
                                    Log.e("ERROR", "hasErrors" + error.line());
                                    Log.e("ERROR", "hasErrors" + error.column());
                                }
                            } else {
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
                                    String checkouturl1 = "https://" + checkoutAddress.getResources().getString(R.string.shopify_url) + "/account/login";
                                    Intent intent = new Intent(checkoutAddress, MageNative_Web_View.class);
                                    intent.putExtra("link", checkouturl1);
                                    intent.putExtra("checkout_url", checkout.getWebUrl().replace("https://" + checkoutAddress.getResources().getString(R.string.shopify_url), ""));
                                    intent.putExtra("form_type", "customer_login");
                                    intent.putExtra("customer[email]", MageNative_NavigationActivity.loginSession.getemail());
                                    intent.putExtra("customer[password]", MageNative_NavigationActivity.loginSession.getpassword());
                                    checkoutAddress.startActivity(intent);
                                    checkoutAddress.overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull GraphError error) {
                            Log.e("ERROR", "Network Failure", error);
                        }
                    });
                }
                else {
                    final Intent intent = new Intent(checkoutAddress, MageNative_Web_View.class);
                    intent.putExtra("link", checkout.getWebUrl());
                    this.checkoutAddress.startActivity(intent);
                    this.checkoutAddress.overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull GraphError error) {
        Log.e("ERROR","Network Failure",error);
    }
}
