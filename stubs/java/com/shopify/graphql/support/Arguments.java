// Stand-in for the Storefront SDK for Android, written from the app's calls: the arguments of one
// field, written as "(name: value, ...)".
package com.shopify.graphql.support;

public class Arguments {
    private final StringBuilder text = new StringBuilder();

    protected Arguments() {
    }

    /** Adds an argument; a null value leaves the argument out. */
    protected void arg(String name, Object value) {
        if (value == null) {
            return;
        }
        text.append(text.length() == 0 ? "(" : ", ").append(name).append(": ");
        Query.literal(text, value);
    }

    void appendTo(StringBuilder out) {
        if (text.length() > 0) {
            out.append(text).append(')');
        }
    }
}
