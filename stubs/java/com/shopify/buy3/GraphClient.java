// Stand-in for the Storefront SDK for Android, written from the app's calls: sends queries and
// mutations to the shop's Storefront GraphQL endpoint through the app's OkHttpClient.
package com.shopify.buy3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GraphClient {
    private static final MediaType JSON = MediaType.parse("application/json");

    private final String endpoint;
    private final String accessToken;
    private final OkHttpClient httpClient;

    private GraphClient(Builder builder) {
        endpoint = "https://" + builder.shopDomain + "/api/graphql";
        accessToken = builder.accessToken;
        httpClient = builder.httpClient;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public QueryGraphCall queryGraph(Storefront.QueryRootQuery query) {
        String text = query.toString();
        return callback -> post(text, Storefront.QueryRoot::new, callback);
    }

    public MutationGraphCall mutateGraph(Storefront.MutationQuery query) {
        String text = query.toString();
        return callback -> post(text, Storefront.Mutation::new, callback);
    }

    /** POSTs {"query": text}; OkHttp calls back on its own thread, and so does this. */
    private <T> void post(String text, Function<JSONObject, T> wrap, GraphCall.Callback<T> callback) {
        Request request = new Request.Builder()
                .url(endpoint)
                .header("X-Shopify-Storefront-Access-Token", accessToken)
                .post(RequestBody.create(JSON, "{\"query\":" + JSONObject.quote(text) + "}"))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new GraphError(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                GraphResponse<T> result;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        callback.onFailure(new GraphError("HTTP " + response.code() + " " + reason(response)));
                        return;
                    }
                    result = GraphResponse.parse(new JSONObject(body.string()), wrap);
                } catch (IOException | JSONException e) {
                    callback.onFailure(new GraphError(e.toString(), e));
                    return;
                }
                callback.onResponse(result);
            }
        });
    }

    /** The reason phrase; HTTP/2 sends none, so the standard one is used then. */
    private static String reason(Response response) {
        if (!response.message().isEmpty()) {
            return response.message();
        }
        switch (response.code()) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            default: return "";
        }
    }

    public static final class Builder {
        private String shopDomain;
        private String accessToken;
        private OkHttpClient httpClient;

        private Builder() {
        }

        public Builder shopDomain(String shopDomain) {
            this.shopDomain = shopDomain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder httpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        /**
         * Accepted for the app's call. Every call here is a POST, which HTTP caching never stores,
         * so nothing is kept on disk.
         */
        public Builder httpCache(File directory, long maxSize) {
            return this;
        }

        /**
         * The SDK's build rejects a missing shop domain or access token and makes its own
         * OkHttpClient when none was given; this stub checks nothing, so a builder without
         * httpClient only fails at the first call's newCall.
         */
        public GraphClient build() {
            return new GraphClient(this);
        }
    }
}
