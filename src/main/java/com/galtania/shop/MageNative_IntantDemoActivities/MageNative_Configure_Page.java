/*
 * Collects a shop name, API key, phone and email, and sends the shop, phone and email to a
 * demo-user endpoint through MageNative_Async_RequestResponse. On a reply whose "success" is
 * "true", it marks the store type as instant demo, clears the login session, cart and wishlist,
 * and saves the shop URL and key to the store-type preferences. It then relaunches the app from
 * its launch intent. The API key is only checked for being non-empty and saved locally; it is not
 * part of the request. The reply callback uses the storetype session created in onCreate and reads
 * the edit fields again when the reply arrives.
 */
package com.galtania.shop.MageNative_IntantDemoActivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Configure_Page extends MageNative_NavigationActivity {
    EditText edt_shop_url,fetchemail,fetchphone,api_key;
    TextView fetchapikey;
    com.shopify.graphql.support.Error error;
    Button configure;
    ImageView backbutton;
    /**
     * phone and client_email start as "blank" and are replaced with the field text, possibly
     * empty, on every valid configure click.
     */
    String fetch_detail_url="",apikey,shopurl,phone="blank",client_email="blank";
    MageNative_Wishlist_Session wishItems;
    final Context context = this;
    MageNative_Loader circular_loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circular_loader=new MageNative_Loader(this);
        setContentView(R.layout.magenative_configurepage);
        // hide soft keyboard when activity starts
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        fetchapikey=(TextView)findViewById(R.id.fetchapikey);
        this.fetchphone=(EditText)findViewById(R.id.fetch_phone);
        this.api_key=(EditText)findViewById(R.id.api_key);
        edt_shop_url=(EditText)findViewById(R.id.shop_url);
        this.fetchemail=(EditText)findViewById(R.id.fetchemail);
        backbutton=(ImageView)findViewById(R.id.backbuttonn);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        configure=(Button)findViewById(R.id.configure);
        final MageNative_Storetype_Session storetype = new MageNative_Storetype_Session(this);
        configure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 view.startAnimation(AnimationUtils.loadAnimation(MageNative_Configure_Page.this,
                        R.anim.change_button_bg));
                // The key is checked before the shop URL, so with both empty only the key field
                // shows an error on that click.
                if(api_key.length()==0)
                {
                    api_key.setError(getResources().getString(R.string.enter_key));
                }
                else if(edt_shop_url.length()==0){
                    edt_shop_url.setError(getResources().getString(R.string.enter_shop_url));
                }
                else {
                    // The field holds the bare shop name and ".myshopify.com" is appended
                    // afterwards, e.g. "acme" is sent as shop=acme.myshopify.com.
                    shopurl = "" + edt_shop_url.getText();
                    apikey = "" + api_key.getText().toString();
                    phone = "" + fetchphone.getText().toString();
                    client_email = "" + fetchemail.getText().toString();
                    // Phone and email are passed through Uri.encode, while the shop name is joined
                    // into the query exactly as typed.
                    fetch_detail_url = "https://demo-api.example/shopifymobile/shopifyapi/setdemousers?shop="+shopurl+".myshopify.com&phone="+Uri.encode(phone)+"&email="+Uri.encode(client_email);
                    MageNative_Async_RequestResponse async_requestResponse=new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            String respo = output.toString();
                            Log.i("REpo",""+respo);
                            JSONObject jsonObject = new JSONObject(respo);
                            Log.i("repooonse", jsonObject.getString("success"));
                            if (jsonObject.getString("success").equals("true")) {
                                wishItems = new MageNative_Wishlist_Session(MageNative_Configure_Page.this);
                                MageNative_CartSession cart = new MageNative_CartSession(MageNative_Configure_Page.this);
                                MageNative_SessionManagement session = new MageNative_SessionManagement(MageNative_Configure_Page.this);
                                // Store type and option are committed first; the shop URL and key
                                // are committed in a second batch below.
                                storetype.editor.putString("storetype", "instantdemo");
                                storetype.editor.putString("option", "selected");
                                storetype.editor.commit();
                                session.clearLoginSession();
                                cart.clearCart();
                                wishItems.clearWish();
                                // These static MainActivity fields carry the account mode to other
                                // screens: account optional, with chkAccount false, in contrast to
                                // true on the demo path.
                                MageNative_MainActivity.acc_required = "optional";
                                MageNative_MainActivity.chkAccount = false;
                                // The fields are read again at reply time, so any edits made while
                                // the request was running are the values saved.
                                shopurl = "" + edt_shop_url.getText();
                                apikey = "" + api_key.getText().toString();
                                // Saved with the suffix already appended, e.g.
                                // "acme.myshopify.com", unlike the bare name in the field.
                                storetype.editor.putString("edt_shop_url", shopurl+".myshopify.com");
                                storetype.editor.putString("api_key", apikey);
                                storetype.editor.putString("pass_through", "magenative_configurepage");
                                storetype.editor.commit();
                                // Relaunches the app from its launcher entry.
                                // FLAG_ACTIVITY_CLEAR_TASK discards the existing task, so every
                                // screen starts again against the newly saved store.
                                Intent i = getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                                finish();
                                Log.i("send_url", "shop_url =" + storetype.pref.getString("edt_shop_url", "") + "\napikey =" + storetype.pref.getString("api_key", ""));
                            }
                        }
                    },MageNative_Configure_Page.this);
                    // The request runs in the background; processFinish is called later with its
                    // output, and this click handler returns at once.
                    async_requestResponse.execute(fetch_detail_url);
                }

            }
        });

        fetchapikey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // This page is not finished here, so backing out of the key page returns to the
              // filled-in form.
              Intent intent =new Intent(MageNative_Configure_Page.this,MageNative_FetchApikey.class);
                Log.i("clickled","clicked");
              startActivity(intent);
              overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);

            }
                                          });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
