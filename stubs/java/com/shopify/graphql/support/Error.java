// Stand-in for the Storefront SDK for Android, written from the app's calls: one entry of a
// GraphQL answer's "errors" list.
package com.shopify.graphql.support;

public final class Error {
    private final String message;
    private final int line;
    private final int column;

    public Error(String message, int line, int column) {
        this.message = message;
        this.line = line;
        this.column = column;
    }

    public String message() {
        return message;
    }

    /** Line of the query text the error points at, 0 when the server gave no location. */
    public int line() {
        return line;
    }

    public int column() {
        return column;
    }

    @Override
    public String toString() {
        return message;
    }
}
