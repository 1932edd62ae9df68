/*
 * Builds a Shopify GraphClient whose store domain and storefront token are picked on each call
 * from either saved preferences or string resources. The choice is made from the "storetype"
 * preference, which is reread every time getGraphClient runs. The result is a new client per call,
 * sending the token both through the builder and through an OkHttp header.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.util.Log;

import com.shopify.buy3.GraphClient;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MageNative_Create_Graphclient
{
    Context context;

    //shared preference to strore and retrive data.
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    MageNative_Storetype_Session storetype;
    String api,url;

    public MageNative_Create_Graphclient(Context context)
    {
        this.context = context;
    }

    public GraphClient getGraphClient()
    {
        // A new session object is made on each call, so a store type saved after construction is
        // still seen here.
        storetype = new MageNative_Storetype_Session(context);
        if(storetype.pref.getString("storetype","").equals("instantdemo"))
        {
            api = storetype.pref.getString("api_key","");
            url = storetype.pref.getString("edt_shop_url","");
            Log.i("changed", "instant_demo");

        }
        else
        {
            // Any store type other than exactly "instantdemo", including a missing one, falls back
            // to the credentials compiled into the resources.
            api = context.getResources().getString(R.string.shopify_api_key);
            url = context.getResources().getString(R.string.shopify_url);
            Log.i("changed", "demo");
        }

        // This interceptor copies each outgoing request with its method and body unchanged and
        // sets the storefront access-token header. The value is read from the field at send time.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    Request.Builder builder = original.newBuilder().method(original.method(), original.body());
                    builder.header("X-Shopify-Storefront-Access-Token", api);
                    return chain.proceed(builder.build());
                }).build();
        // The response cache is 10 * 1024 * 1024 = 10,485,760 bytes, kept in an "http" directory
        // under the app cache directory.
        GraphClient graphClient = GraphClient.builder(context)
                .shopDomain(url)
                .accessToken(api)
                .httpClient(httpClient)
                .httpCache(new File(context.getCacheDir(), "/http"), 10 * 1024 * 1024)
                .build();

        return graphClient;
    }
}
