// Stand-in for the Storefront SDK for Android, written from the app's calls: why a call failed.
package com.shopify.buy3;

public class GraphError extends Exception {

    GraphError(String message) {
        super(message);
    }

    GraphError(String message, Throwable cause) {
        super(message, cause);
    }
}
