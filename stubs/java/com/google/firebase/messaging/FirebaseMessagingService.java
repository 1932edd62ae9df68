// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service an app extends to
// receive push messages. There is no Firebase backend here; a message reaches it through
// onMessageReceived (e.g. handed over by a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
