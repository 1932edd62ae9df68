// Stand-in for the Storefront SDK for Android, written from the app's calls: a mutation call.
package com.shopify.buy3;

public interface MutationGraphCall extends GraphCall<Storefront.Mutation> {
}
