/*
 * Activity that hosts shop pages, including checkout, inside a WebView. It opens the "link" extra,
 * either with a plain GET or, when a checkout URL extra is present, with a form-encoded POST
 * carrying checkout and customer fields. A WebViewClient watches every loaded resource. The first
 * URL containing "thank_you" clears the local cart and reports the checkout token to the backend.
 * The send_ID flag makes that happen once and afterwards changes what Back does. Pop-up windows
 * are given a child WebView whose links go to external apps, and downloads go to an external
 * viewer.
 */
package com.galtania.shop.MageNative_Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.MageNative_OrderActivities.MageNative_OrderPlaced;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class MageNative_Web_View extends Activity {

    boolean loader = false;
    WebView webView;
    ProgressBar progressBar;
    String weburl;
    /**
     * Stays true until the order-complete URL is seen; after that it blocks a repeat report and
     * sends Back to the home page.
     */
    boolean send_ID = true;
    Button continue_shop;
    String postData=null;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_webview_activity);
        webView = (WebView) findViewById(R.id.MageNative_webview);
        continue_shop= (Button)findViewById(R.id.continue_shop);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Must be non-null, since the scheme check below calls contains on it.
        weburl = getIntent().getStringExtra("link");
        

        if(getIntent().getStringExtra("checkout_url")!=null){
            try {
                // Each value is URL-encoded so characters such as & or = cannot break the form
                // body. URLEncoder.encode throws on null, so all four extras must be present when
                // checkout_url is.
                postData="checkout_url="+ URLEncoder.encode(getIntent().getStringExtra("checkout_url"), "UTF-8")+"&form_type="+ URLEncoder.encode(getIntent().getStringExtra("form_type"), "UTF-8")+"&customer[email]="+ URLEncoder.encode(getIntent().getStringExtra("customer[email]"), "UTF-8")+"&customer[password]="+ URLEncoder.encode(getIntent().getStringExtra("customer[password]"), "UTF-8");
                Log.i("REpo", "Postdata prepared");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }



        if ( !weburl.contains("https") && !weburl.contains("http"))
            weburl = "http://" + weburl;



        if (getIntent().getStringExtra("fromcheckout") != null) {
            loader = true;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        setUpWebViewDefaults(webView);

        // The POST path relies on postData built above under the same condition.
        if (getIntent().getStringExtra("checkout_url") != null) {


            webView.postUrl(weburl, postData.getBytes());
        }
        else{
            webView.loadUrl(weburl);
        }
        // Page script reaches this object as the global "Android".
        webView.addJavascriptInterface(new MageNative_WebAppInterface(this), "Android");

        webView.setWebChromeClient(new MyWebChromeclient());
        // Downloads are not handled in the WebView; each download URL is handed to whichever app
        // claims ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


    }
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Enable pinch to zoom without the zoom buttons
        settings.setBuiltInZoomControls(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Hide the zoom controls for HONEYCOMB+
            settings.setDisplayZoomControls(false);
        }

        // Enable remote debugging via chrome://inspect, for a debuggable build only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // We set the WebViewClient to ensure links are consumed by the WebView rather
        // than passed to a browser if it can
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode , String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                Log.i("WebURL", "" + url);
                // Tracks the latest URL requested by the page, including subresources, not just
                // the page address.
                weburl=url;
                // Matches "thank_you" anywhere in any resource URL, so the first matching request
                // triggers completion.
                if (url.contains("thank_you")) {
                    if (send_ID) {
                        new MageNative_CartSession(MageNative_Web_View.this).clearCart();

                        // Cleared before the request is sent, so later thank_you resources in the
                        // same activity do not clear the cart or report again.
                        send_ID = false;
                        // The report carries the shop id string resource and the static checkout
                        // token held by MageNative_MainActivity.
                        String dataurl="https://shop-backend.example/index.php/shopifymobile/shopifyapi/setorder?mid="+getResources().getString(R.string.shop_id) + "&checkout_token="
                                +MageNative_MainActivity.chekouttoken;


                        // The backend response is only logged; nothing on screen depends on it.
                        MageNative_Async_RequestResponse requestResponse = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                                Log.i("Response","chekout_token_send : " + output.toString());
                            }
                        }, MageNative_Web_View.this);
                        requestResponse.execute(dataurl);

                    }
                }


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                weburl = url;
                // The progress bar hides after the first finished page and is never shown again.
                progressBar.setVisibility(View.GONE);
                Log.i("WebURL", "" + url);
            }
        });

    }

    private void orderplaced(){
        new MageNative_CartSession(MageNative_Web_View.this).clearCart();
        Intent i = new Intent(MageNative_Web_View.this, MageNative_OrderPlaced.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
        finish();

    }

    @Override
    public void onBackPressed() {
        // With history available, Back normally steps back in the WebView. After an order
        // completes, it goes to the home page instead, with CLEAR_TOP, so the user cannot step
        // back into checkout pages.
        if (webView.canGoBack()) {
            if (!send_ID) {
                Intent intent = new Intent(MageNative_Web_View.this,
                        MageNative_Home_Page.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                finish();

            }else{
                webView.goBack();
            }
        } else {
            // With no history left, a screen opened from a notification goes to the home page
            // instead of closing, so the app stays open.
            if (getIntent().getStringExtra("fromnotification") != null) {
                Intent intent = new Intent(MageNative_Web_View.this,
                        MageNative_Home_Page.class);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
    private class MyWebChromeclient extends WebChromeClient {
        /**
         * Gives each new window requested by the page a WebView and returns it to the engine
         * through the transport message. Returning true tells WebView a window was created.
         */
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            // Removes any earlier pop-up child, so at most one pop-up WebView is attached at a
            // time.
            webView.removeAllViews();

            WebView newWebView = new WebView(MageNative_Web_View.this);

            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // The new WebView must be set on the transport before the message is sent, or the
            // page's window request gets no target.
            resultMsg.sendToTarget();
            // Pop-up windows open their links in an external app
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    return true;
                }
            });
            return true;
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The Up/home item is consumed here without further action, so it is not passed to the
            // default handler.
            case android.R.id.home:

                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
