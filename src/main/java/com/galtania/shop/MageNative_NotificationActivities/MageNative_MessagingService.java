package com.galtania.shop.MageNative_NotificationActivities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Notification_Session;
import com.galtania.shop.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the store's push messages (topic "news"). A message's data carries "id" (the
 * notification id getnotifications knows), "title", "message" and "payload", a JSON text with
 * "link_type" and "link_id". The id is kept for the notification centre, and a tap on the posted
 * notification opens the splash with the message as "fromnotification", which routes to the link.
 */
public class MageNative_MessagingService extends FirebaseMessagingService {
    static final String CHANNEL_ID = "news";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.i("Notification_data", "" + data);
        // Notification_Centre sends every key of these preferences as a notification id.
        if (data.get("id") != null) {
            MageNative_Notification_Session save_n_ID = new MageNative_Notification_Session(this);
            save_n_ID.editor.putString(data.get("id").trim(), "" + data.get("title"));
            save_n_ID.editor.commit();
        }
        Intent intent = new Intent(this, MageNative_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // MainActivity reads data.payload.link_type and data.payload.link_id. A message without a
        // payload just opens the app.
        if (data.get("payload") != null) {
            try {
                JSONObject message = new JSONObject(data);
                message.put("payload", new JSONObject(data.get("payload")));
                intent.putExtra("fromnotification", new JSONObject().put("data", message).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notificationbell1)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
