// Stand-in for the Storefront SDK for Android, written from the app's calls: the shared part of
// the response objects. Each wraps the JSON object it came from and reads fields when asked;
// an absent or null field gives null.
package com.shopify.graphql.support;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class Response {
    protected final JSONObject json;

    protected Response(JSONObject json) {
        this.json = json;
    }

    protected String string(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    protected Integer integer(String key) {
        return json.isNull(key) ? null : json.optInt(key);
    }

    protected Boolean bool(String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    /** Money is sent as a decimal string such as "10.00". */
    protected BigDecimal decimal(String key) {
        return json.isNull(key) ? null : new BigDecimal(json.optString(key));
    }

    /** An ISO-8601 date-time such as "2030-01-01T00:00:00Z". */
    protected DateTime dateTime(String key) {
        return json.isNull(key) ? null : DateTime.parse(json.optString(key));
    }

    protected ID id() {
        return json.isNull("id") ? null : new ID(json.optString("id"));
    }

    protected <T> T object(String key, Function<JSONObject, T> wrap) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : wrap.apply(value);
    }

    protected <T> List<T> list(String key, Function<JSONObject, T> wrap) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(item == null ? null : wrap.apply(item));
        }
        return items;
    }

    protected List<String> strings(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.isNull(i) ? null : array.optString(i));
        }
        return items;
    }
}
