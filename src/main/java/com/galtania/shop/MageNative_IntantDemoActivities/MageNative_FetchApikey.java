/*
 * Opens a WebView at the URL from the apikeyfetchurl string resource, where an API key can be
 * looked up. JavaScript, DOM storage, zoom and scripted popups are turned on before loading. The
 * progress bar is hidden when a page finishes, and the back image closes the screen.
 */
package com.galtania.shop.MageNative_IntantDemoActivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

public class MageNative_FetchApikey extends MageNative_NavigationActivity {
    TextView title;
    ProgressBar progressBar;
    ImageView backbutton;
    WebView Fetchapiwebveiw;
    @Override
    protected void onCreate( @Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_fetchapiwebview);
        title=(TextView)findViewById(R.id.title);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);

        Fetchapiwebveiw=(WebView) findViewById(R.id.fetchapi);
        backbutton=(ImageView)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
              /*Settings*/
        Fetchapiwebveiw.getSettings().setJavaScriptEnabled(true);
        Fetchapiwebveiw.getSettings().setSupportZoom(true);
        Fetchapiwebveiw.getSettings().setBuiltInZoomControls(true);
        Fetchapiwebveiw.getSettings().setDomStorageEnabled(true);
        Fetchapiwebveiw.getSettings().setPluginState(WebSettings.PluginState.ON);
        Fetchapiwebveiw.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Clearing the cache and history before loading makes every visit fetch the page fresh and
        // start with an empty back history inside the WebView.
        Fetchapiwebveiw.clearCache(true);
        Fetchapiwebveiw.clearHistory();
        /*Loading Url*/
        Fetchapiwebveiw.loadUrl(getResources().getString(R.string.apikeyfetchurl));
        /*Loading Finishes*/
        Fetchapiwebveiw.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every finished page, including later navigations. The bar is never
                // made visible again, so it only covers the first load.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding anything leaves the options menu empty.
        return true;
    }


}
