/*
 * Provides the product search screen inside the navigation layout. Typed text, a voice query or a
 * picked suggestion each open MageNative_Searchview with the query under the ID extra. Once the
 * field holds three or more characters, the text watcher calls searchData. searchData sends an
 * asynchronous Storefront GraphQL query for up to five matching products and, on success, adds
 * their titles to suggestions and passes them to addautocomplete for the drop-down. The request
 * flag, shared by the watcher and the query callbacks, keeps at most one lookup in flight and is
 * set back on every answer, error or failure.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.QueryGraphCall;
import com.shopify.buy3.Storefront;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Search Page
 *
 */

public class MageNative_Search extends MageNative_NavigationActivity {
    /**
     * Search field; its text is the query sent from the keyboard's search action and the source of
     * the autocomplete key.
     */
    AutoCompleteTextView search;
    JSONObject searchdata;
    ImageView voice_search;
    /**
     * Text the last lookup was made for; searchData reads it when building the query.
     */
    String searchkey;
    /**
     * Titles returned by the last lookup; filled in the query callback and emptied by the text
     * watcher, which sends no query while this list is non-empty.
     */
    ArrayList<String> suggestions;
    /**
     * Lookups start only while this is true.
     */
    boolean autocomplete=true;
    boolean request=true;
    /**
     * Request code that ties the speech recognizer's answer to onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_search, viewGroup, true);
        // Sends a screen view for this page through the application's analytics tracker each time
        // the activity is created.
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Search Page");
        //Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        searchdata=new JSONObject();
        searchkey="";

        suggestions = new ArrayList<String>();
        voice_search=(ImageView)findViewById(R.id.voice_search);
        voice_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        search=(AutoCompleteTextView)findViewById(R.id.search_items);
        search.clearFocus();
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent=new Intent(MageNative_Search.this, MageNative_Searchview.class);
                    intent.putExtra("ID",search.getText().toString());
                    // If a results screen is already in the back stack, the activities above it
                    // are removed rather than another copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    handled = true;
                }
                return handled;
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Example: typing s, sh, shi sends a lookup for shi; if it returns three titles,
                // typing shir only clears them, and typing shirt sends the next lookup, for shirt.
                if (s.length()>=3 && autocomplete)
                {
                    if(request) {
                        // One lookup at a time: request is set back to true when its answer
                        // arrives, or right away when no query is sent.
                        request = false;
                        // If earlier suggestions are present, the list is only cleared and no
                        // query is sent; the next edit sends one.
                        if (suggestions.size() == 0) {
                            searchkey = s.toString();
                            searchData();
                        } else {
                            suggestions.clear();
                            request = true;
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }
    void searchData() {

        // A new GraphClient is built for every lookup by the helper class.
        GraphClient graphClient= new MageNative_Create_Graphclient(MageNative_Search.this).getGraphClient();

        // Asks the shop for the first five products matching searchkey as a Storefront search
        // string, reading each edge's cursor and each product's type and title; only the titles
        // reach the suggestions.
        Storefront.QueryRootQuery query = Storefront.query(rootQuery -> rootQuery
                .shop(shopQuery -> shopQuery
                        .products(arg -> arg.query(searchkey).first(5),products -> products
                                .edges(edges -> edges
                                        .cursor()
                                        .node(node -> node
                                                .productType()
                                                .title()
                                        ))
                        ))

        );
        QueryGraphCall call = graphClient.queryGraph(query);
        // enqueue runs the call in the background and returns at once; the callbacks may run off
        // the main thread, so UI work inside them goes through runOnUiThread.
        call.enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.QueryRoot> response) {
                if (response.hasErrors()) {
                    request = true;
                    // Error messages are joined with no separator and shown in one toast only when
                    // the joined text is non-blank; request is set back first so the next edit can
                    // send a lookup.
                    String hasErr = "";
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    for (com.shopify.graphql.support.Error error : errors) {
                        hasErr =  hasErr+error.message();
                        Log.e("ERROR", "hasErrors" + error.message());
                    }
                    final String finalhasErr = hasErr.trim();
                    if (finalhasErr.length() != 0) {
                        MageNative_Search.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MageNative_Search.this, finalhasErr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // The watcher sends a query only while suggestions is empty, so after this
                    // loop the list holds just this answer's titles.
                    Storefront.Shop shop = response.data().getShop();
                    Storefront.ProductConnection products=shop.getProducts();
                    List<Storefront.ProductEdge> productedge= products.getEdges();
                    for (Storefront.ProductEdge pEdge : productedge)
                    {
                        Log.i("search",""+pEdge.getNode().getTitle());
                        Log.i("search",""+pEdge.getNode().getId());
                        suggestions.add(pEdge.getNode().getTitle());
                    }

                    request = true;
                    // searchkey is used there only for logging; addautocomplete reads the titles
                    // from suggestions.
                    addautocomplete(searchkey);

                }
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                Log.e("ERROR", "Failed to execute query", error);
                // A failed call leaves suggestions as they were and only frees the flag.
                request = true;
            }
        });
    }

    /**
     * Does nothing when there are no titles, so a lookup that matched nothing leaves the drop-down
     * as it was. Otherwise it copies the titles into an array adapter and makes a tapped title
     * open the results screen with that title as the query. On the UI thread it then installs the
     * adapter and opens the drop-down.
     */
    public void addautocomplete(final CharSequence s)
    {
        if(suggestions.size()>0)
        {
            Log.i("Auto ",s+" "+suggestions.size());
            String[] suggestionarray=new String[suggestions.size()];
            suggestionarray=suggestions.toArray(suggestionarray);
            final ArrayAdapter<String> adapter=new ArrayAdapter<String>(MageNative_Search.this, R.layout.magenative_textview,suggestionarray);
            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(MageNative_Search.this,MageNative_Searchview.class);
                    intent.putExtra("ID",adapter.getItem(position).toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
            });

            MageNative_Search.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A threshold of one lets the list filter and show after a single character
                    // instead of the default two.
                    search.setThreshold(1);
                    search.setAdapter(adapter);
                    // Sets the field's current text again, which may be newer than the key the
                    // lookup was made for, then the next line moves the cursor to its end.
                    search.setText(search.getText().toString());
                    search.showDropDown();
                    search.setSelection(search.getText().length());
                }
            });
        }
    }
    /**
     * Asks an installed speech recognizer for free-form speech in the device's default language.
     * When no app can take the intent, startActivityForResult throws ActivityNotFoundException and
     * a toast says speech isn't supported.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this,
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition, or one with no data, starts nothing.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first, best-ranked match is used: it is shown in a toast and sent
                    // to the results screen as the query.
                    Toast.makeText(this,result.get(0),Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(MageNative_Search.this, MageNative_Searchview.class);
                    intent.putExtra("ID",result.get(0).toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                }
                break;
            }

        }
    }
}
