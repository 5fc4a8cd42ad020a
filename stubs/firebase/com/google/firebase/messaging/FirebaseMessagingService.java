// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose
// onMessageReceived(RemoteMessage) the push service would call for each message. Here the tests
// call it, as the service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
