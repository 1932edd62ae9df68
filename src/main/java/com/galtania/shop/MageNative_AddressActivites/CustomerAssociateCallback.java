package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.R;

import java.util.List;

// Handles the customer-associate mutation and opens the checkout web page on success.
class CustomerAssociateCallback implements GraphCall.Callback<Storefront.Mutation> {
    final MageNative_Checkout_Address$12 owner;

    CustomerAssociateCallback(MageNative_Checkout_Address$12 owner) {
        this.owner = owner;
    }

    /**
     * GraphQL errors and user errors are only logged, and only a response with neither opens the
     * checkout page.
     */
    public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
        if (response.hasErrors()) {
            Log.e("ERROR", "hasErrors" + response.formatErrorMessage());

            for (com.shopify.graphql.support.Error error: response.errors()) {
                Log.e("ERROR", "hasErrors" + error.message());
                Log.e("ERROR", "hasErrors" + error.line());
                Log.e("ERROR", "hasErrors" + error.column());
            }
        } else {
            List<Storefront.UserError> userErrors = response.data().getCheckoutCustomerAssociate().getUserErrors();
            // User errors arrive inside otherwise successful data, so they need their own check
            // after hasErrors.
            if (userErrors.size() > 0) {
                for (Storefront.UserError error1 : userErrors) {
                    Log.e("USERerrors", "" + error1.getMessage());
                    Log.e("USERerrors", "" + error1.getField());
                }
            } else {
                Storefront.Checkout checkout1 = response.data().getCheckoutCustomerAssociate().getCheckout();
                Log.i("Responsedata", "WebUrl" + checkout1.getWebUrl());
                Log.i("Responsedata", "Id" + checkout1.getId());
                // The checkout web URL is handed to MageNative_Web_View under the extra key
                // "link".
                Intent intent = new Intent(owner.activity, MageNative_Web_View.class);
                intent.putExtra("link", checkout1.getWebUrl());
                owner.activity.startActivity(intent);
                // This must directly follow startActivity for the slide animation to apply.
                owner.activity.overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
            }
        }
    }

    /**
     * A network failure is only logged, and the user gets no message here.
     */
    public void onFailure(@NonNull GraphError error) {
        Log.e("ERROR", "Network Failure", error);
    }
}
