// Stand-in for the Storefront SDK for Android, written from the app's calls: an input object,
// written as a GraphQL object literal holding only the fields that were set.
package com.shopify.graphql.support;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Input {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    protected void put(String name, Object value) {
        fields.put(name, value);
    }

    void appendTo(StringBuilder out) {
        out.append('{');
        String sep = "";
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            out.append(sep).append(field.getKey()).append(": ");
            Query.literal(out, field.getValue());
            sep = ", ";
        }
        out.append('}');
    }
}
