package com.galtania.shop.MageNative_AddressActivites;

import android.widget.Toast;

// Shows the given message as a short toast on the checkout address screen.
class ShowErrorToast implements Runnable {
    final MageNative_Checkout_Address$12 owner;
    final String message;

    ShowErrorToast(MageNative_Checkout_Address$12 owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * This runs as a Runnable so it can be posted to the UI thread, because Toast needs a Looper.
     */
    public void run() {
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
