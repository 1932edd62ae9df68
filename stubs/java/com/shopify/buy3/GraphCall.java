// Stand-in for the Storefront SDK for Android, written from the app's calls: a GraphQL call
// that is sent with enqueue.
package com.shopify.buy3;

public interface GraphCall<T> {

    /** Sends the call on a background thread; the callback is also called there. */
    void enqueue(Callback<T> callback);

    interface Callback<T> {
        void onResponse(GraphResponse<T> response);

        /** An HTTP status other than 2xx, a network failure or an answer that is not JSON. */
        void onFailure(GraphError error);
    }
}
