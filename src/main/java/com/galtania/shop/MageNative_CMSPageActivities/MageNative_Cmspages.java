/*
 * Shows one of three shop policies (privacy, refund or terms of service) in a WebView placed
 * inside the navigation layout. onCreate reads the requested page name, sets up the WebView,
 * starts a 3000 ms timer, records a screen view and sends three separate Storefront GraphQL
 * queries, one per policy. Each query's callback stores that policy's URL and title in fields.
 * repeatloading picks the URL that matches the page name and loads it. The timer sets the shared
 * waited flag and calls repeatloading, and a callback answered after the timer calls it again, so
 * the page loads whichever finishes first.
 */
package com.galtania.shop.MageNative_CMSPageActivities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront.QueryRoot;
import com.shopify.buy3.Storefront.QueryRootQuery;
import com.shopify.graphql.support.Error;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

import java.util.List;

import static com.shopify.buy3.Storefront.query;

/**
 * Inherits the navigation screen, so its own layout is inflated into the parent's frame rather
 * than set with setContentView.
 */
public class MageNative_Cmspages extends MageNative_NavigationActivity {
    TextView title;
    String page_title;
    WebView cmspage_container;
    /**
     * Each URL and title pair stays null until its query's callback fills it, and stays null for
     * good if that query fails or returns no policy.
     */
    String refund_title, refund_url, term_title, term_url, privacy_title, privacy_url;
    ProgressBar progressBar;
    /**
     * Written only by the timer on the main thread. The callbacks read it inside runOnUiThread, so
     * every read and write happens on that one thread.
     */
    boolean waited;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame container belongs to the navigation layout that super.onCreate has already set
        // up, so this lookup depends on the super call coming first.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);

        getLayoutInflater().inflate(R.layout.magenative_cms_pages, contentFrameLayout, true);

        title = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // repeatloading compares this only with "privacy", "refund" and "term"; any other value
        // loads no page.
        page_title = getIntent().getExtras().getString("page_title");
        cmspage_container = (WebView) findViewById(R.id.cmspages);
        cmspage_container.getSettings().setJavaScriptEnabled(true);
        cmspage_container.getSettings().setSupportZoom(true);
        cmspage_container.getSettings().setBuiltInZoomControls(true);
        cmspage_container.getSettings().setDomStorageEnabled(true);
        cmspage_container.getSettings().setPluginState(WebSettings.PluginState.ON);
        cmspage_container.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Passing true clears the WebView's disk cache as well as its memory cache, so the policy
        // page is fetched fresh rather than shown from an earlier visit.
        cmspage_container.clearCache(true);
        cmspage_container.clearHistory();
        // Give the policy queries time to return before loading the page
        Handler handler = new Handler();
        // The URL fields are read when this runs. A query answered after the 3000 ms delay loads
        // its page itself, once waited is set.
        handler.postDelayed(new Runnable() {

            public void run() {
                waited = true;
                repeatloading();
            }

        }, 3000);


        // Sends one analytics screen view under the fixed name "CMS Page", whichever policy is
        // shown.
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CMS Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GraphClient graphClient = new MageNative_Create_Graphclient(this).getGraphClient();


        // Each query asks only for the shop name plus one policy's title, body and url. They are
        // sent as three calls so one can fail without affecting the others.
        QueryRootQuery privacy = query(rootQuery -> rootQuery.
                shop(shop -> shop.
                        name().
                        privacyPolicy(privacyPolicy -> privacyPolicy.title().body().url())));
        QueryRootQuery refundpolicy = query(rootQuery -> rootQuery.
                shop(shop -> shop.
                        name().
                        refundPolicy(refundPolicy -> refundPolicy.title().body().url())));

        QueryRootQuery termsOfService = query(rootQuery -> rootQuery.
                shop(shop -> shop.
                        name().
                        termsOfService(terms -> terms.title().body().url())));

        QueryGraphCall call_privacy = graphClient.queryGraph(privacy);
        QueryGraphCall call_refund = graphClient.queryGraph(refundpolicy);
        QueryGraphCall call_terms = graphClient.queryGraph(termsOfService);

        // All three callbacks share one structure: report errors, store fields on success, log
        // when the policy is absent. Any UI work goes through runOnUiThread.
        call_privacy.enqueue(new GraphCall.Callback<QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                if (response.hasErrors()) {
                    List<Error> responseerror = response.errors();
                    // Error messages are joined with no separator, so "A" and "B" become "AB". The
                    // toast is shown only when the joined text is not blank after trimming.
                    String haserr = "";
                    for (Error error : responseerror) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }

                    final String finalhasErr = haserr.trim();

                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Cmspages.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (response.data().getShop().getPrivacyPolicy() != null) {

                    Log.i("ResponseCMS", "privacy" + response.data().getShop().getPrivacyPolicy().getTitle());
                    Log.i("ResponseCMS", "privacy" + response.data().getShop().getPrivacyPolicy().getBody());
                    Log.i("ResponseCMS", "privacy" + response.data().getShop().getPrivacyPolicy().getUrl());

                    privacy_url = response.data().getShop().getPrivacyPolicy().getUrl();
                    privacy_title = response.data().getShop().getPrivacyPolicy().getTitle();
                    // Reloads only if the timer has already run and privacy is the requested page.
                    // For example, an answer at 5000 ms sees waited true and loads the page now.
                    // An answer at 1000 ms sees it false and leaves the loading to the timer at
                    // 3000 ms.
                    runOnUiThread(() -> { if (waited && page_title.equals("privacy")) repeatloading(); });
                } else {
                    Log.i("ResponseCMS", "privacy Null " + response.data());
                }

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // A network failure is only logged: no toast appears and the privacy fields stay
                // null.
                Log.e("ERROR", "Network Failure", error);
            }
        });

        // Same flow as the privacy callback, but it reads the refund policy and fills refund_url
        // and refund_title.
        call_refund.enqueue(new GraphCall.Callback<QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                if (response.hasErrors()) {
                    List<Error> responseerror = response.errors();
                    String haserr = "";
                    for (Error error : responseerror) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }

                    final String finalhasErr = haserr.trim();

                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Cmspages.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (response.data().getShop().getRefundPolicy() != null) {
                    Log.i("ResponseCMS", "refund" + response.data().getShop().getRefundPolicy().getTitle());
                    Log.i("ResponseCMS", "refund" + response.data().getShop().getRefundPolicy().getBody());
                    Log.i("ResponseCMS", "refund" + response.data().getShop().getRefundPolicy().getUrl());

                    refund_url = response.data().getShop().getRefundPolicy().getUrl();
                    refund_title = response.data().getShop().getRefundPolicy().getTitle();
                    // Loads the page now only when the timer has already fired and "refund" is the
                    // requested page; otherwise the timer does it.
                    runOnUiThread(() -> { if (waited && page_title.equals("refund")) repeatloading(); });
                } else {
                    Log.i("ResponseCMS", "refund Null " + response.data());
                }

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
            }
        });

        // Same flow again, for the terms of service, filling term_url and term_title.
        call_terms.enqueue(new GraphCall.Callback<QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<QueryRoot> response) {
                if (response.hasErrors()) {
                    List<Error> responseerror = response.errors();
                    String haserr = "";
                    for (Error error : responseerror) {
                        haserr = haserr + error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }

                    final String finalhasErr = haserr.trim();

                    if (finalhasErr.length() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Cmspages.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (response.data().getShop().getTermsOfService() != null) {
                    Log.i("ResponseCMS", "term" + response.data().getShop().getTermsOfService().getTitle());
                    Log.i("ResponseCMS", "term" + response.data().getShop().getTermsOfService().getBody());
                    Log.i("ResponseCMS", "term" + response.data().getShop().getTermsOfService().getUrl());
                    term_url = response.data().getShop().getTermsOfService().getUrl();
                    term_title = response.data().getShop().getTermsOfService().getTitle();
                    // The key checked here is "term", which matches the branch name in
                    // repeatloading.
                    runOnUiThread(() -> { if (waited && page_title.equals("term")) repeatloading(); });
                } else {
                    Log.i("ResponseCMS", "term Null " + response.data());
                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Network Failure", error);
            }
        });

    }

    /**
     * Called from the timer and possibly again from a late callback, so one page can be loaded
     * twice. Each call loads whatever URL the field holds at that moment. It also schedules its
     * own task to hide the progress bar 3000 ms later, whether or not the page has finished
     * loading.
     */
    public void repeatloading() {
        if (page_title.equals("privacy")) {
            cmspage_container.loadUrl(privacy_url);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    progressBar.setVisibility(View.GONE);
                }

            }, 3000);
        } else if (page_title.equals("refund")) {
            // The refund branch mirrors the privacy branch: load the stored URL, then hide the
            // progress bar after 3000 ms.
            cmspage_container.loadUrl(refund_url);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    progressBar.setVisibility(View.GONE);
                }

            }, 3000);
        } else if (page_title.equals("term")) {
            // Loads term_url with the same delayed hiding of the progress bar as the other
            // branches.
            cmspage_container.loadUrl(term_url);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    progressBar.setVisibility(View.GONE);
                }

            }, 3000);
        } else {
            // With an unrecognised page name nothing is loaded and no hide task is scheduled, so
            // the progress bar stays visible.
            Log.i("ResponseCMS", "no CMS");
        }
    }
}
