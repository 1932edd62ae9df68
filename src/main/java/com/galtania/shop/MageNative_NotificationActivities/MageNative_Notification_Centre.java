/*
 * Builds the notification screen inside the navigation frame. It reads the keys of the shared
 * preference store held by the main activity and joins them into a comma-separated id list, then
 * requests those notifications from a remote endpoint. The asynchronous callback parses the JSON
 * "data" array into notification models and attaches a new adapter to the list. When no ids are
 * stored, no request is sent and the empty message is shown instead. The clear button wipes the
 * stored ids, so the next visit takes the empty path.
 */
package com.galtania.shop.MageNative_NotificationActivities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.shop.MageNative_Activities.MageNative_Home_Page;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_Async_Interface;
import com.galtania.shop.MageNative_Network.MageNative_Async_RequestResponse;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_Notification_Centre extends MageNative_NavigationActivity {
    RecyclerView notification_list;
    MageNative_Notification_Adapter notification_adapter;
    public ArrayList<MageNative_Notification_Model> model_list;
    ImageView clear_all;
    TextView no_notification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_notification_center, viewGroup, true);
        clear_all = findViewById(R.id.clear_all);
        no_notification = findViewById(R.id.no_notification);
        notification_list = findViewById(R.id.notification_list);
        // With reverseLayout set to true, items are laid out from the bottom, so the last model in
        // the list appears at the top.
        notification_list.setLayoutManager(new LinearLayoutManager(MageNative_Notification_Centre.this, LinearLayoutManager.VERTICAL,true));
        model_list = new ArrayList<>();
        String ids = "";
        MageNative_MyApplication application = (MageNative_MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Notification Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Only the preference keys are used as notification ids; the values are just logged.
        Map<String, ?> allEntries = MageNative_MainActivity.save_n_ID.pref.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            // Each key is trimmed and followed by a comma, in whatever order the map iterates; for
            // example, keys "12" and "15" give "12,15,".
            ids = ids + entry.getKey().trim() + ",";
        }
        // An empty string here means the store had no entries, so the request is skipped.
        if (ids.equals("")){
            notification_list.setVisibility(View.GONE);
            no_notification.setVisibility(View.VISIBLE);
        } else {
            // The substring drops the trailing comma: "12,15," has length 6, and substring(0,5)
            // gives "12,15".
            String url = "https://mobileapp.example/index.php/shopifymobile/shopifyapi/getnotifications?mid=" + getResources().getString(R.string.shop_id) + "&nids=" + ids.trim().substring(0,ids.length()-1);
            // The loader is dismissed in the callback, only after the response has been parsed.
            MageNative_Home_Page.navLoader.show();
            MageNative_Async_RequestResponse requestResponse = new MageNative_Async_RequestResponse(new MageNative_Async_Interface() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    String result = output.toString();
                    Log.i("Response", "Notification centre" + result);
                    fetchNotifications(result);
                    MageNative_Home_Page.navLoader.dismiss();
                }
            }, MageNative_Notification_Centre.this);
            requestResponse.execute(url);
        }
        clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously. The in-memory model list and the adapter are left
                // as they are; the list view is only hidden.
                MageNative_MainActivity.save_n_ID.editor.clear();
                MageNative_MainActivity.save_n_ID.editor.commit();
                notification_list.setVisibility(View.GONE);
                no_notification.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * getJSONArray and getString throw JSONException if a key is missing. The exception is caught,
     * so models added before the failure stay in model_list, but no adapter is attached and the
     * list shows nothing.
     */
    private void fetchNotifications(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray notifications = response.getJSONArray("data");
            for(int i=0;i<notifications.length();i++){
                JSONObject notification = notifications.getJSONObject(i);
                model_list.add(new MageNative_Notification_Model(notification.getString("message"),notification.getString("title"),notification.getString("created_at"),
                        notification.getString("image"),notification.getString("link_type"),notification.getString("link_id"),notification.getString("expired_on")));
            }
            // A new adapter is created on each successful parse rather than notifying an existing
            // one.
            notification_adapter = new MageNative_Notification_Adapter(MageNative_Notification_Centre.this,model_list);
            notification_list.setAdapter(notification_adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("exception",""+e);
        }
    }
}
