// Stand-in for the Storefront SDK for Android, written from the app's calls: a query call.
package com.shopify.buy3;

public interface QueryGraphCall extends GraphCall<Storefront.QueryRoot> {
}
