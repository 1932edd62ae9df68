// Stand-in for the Storefront SDK for Android, written from the app's calls: a global node id.
package com.shopify.graphql.support;

import java.io.Serializable;

/** A node id as the store gives it; toString() is the raw id. Serializable so it can go in an Intent. */
public final class ID implements Serializable {
    private final String id;

    public ID(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ID && id.equals(((ID) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
