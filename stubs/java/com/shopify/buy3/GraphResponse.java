// Stand-in for the Storefront SDK for Android, written from the app's calls: a GraphQL answer,
// its data and its errors.
package com.shopify.buy3;

import com.shopify.graphql.support.Error;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class GraphResponse<T> {
    private final T data;
    private final List<Error> errors;

    private GraphResponse(T data, List<Error> errors) {
        this.data = data;
        this.errors = errors;
    }

    /** Reads {"data": ..., "errors": [{"message": ..., "locations": [{"line", "column"}]}]}. */
    static <T> GraphResponse<T> parse(JSONObject json, Function<JSONObject, T> wrap) {
        List<Error> errors = new ArrayList<>();
        JSONArray list = json.optJSONArray("errors");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject error = list.optJSONObject(i);
            JSONArray locations = error.optJSONArray("locations");
            JSONObject at = locations == null ? null : locations.optJSONObject(0);
            errors.add(new Error(error.optString("message"),
                    at == null ? 0 : at.optInt("line"), at == null ? 0 : at.optInt("column")));
        }
        JSONObject data = json.optJSONObject("data");
        return new GraphResponse<>(data == null ? null : wrap.apply(data), errors);
    }

    /** The data that came back, even when there are errors too; null when there was none. */
    public T data() {
        return data;
    }

    public List<Error> errors() {
        return errors;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** The error messages, one a line. */
    public String formatErrorMessage() {
        StringBuilder text = new StringBuilder();
        for (Error error : errors) {
            text.append(text.length() == 0 ? "" : "\n").append(error.message());
        }
        return text.toString();
    }
}
