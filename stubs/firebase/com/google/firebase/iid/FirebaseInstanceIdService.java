// Stand-in for Firebase Cloud Messaging's FirebaseInstanceIdService: a Service whose
// onTokenRefresh() the push service would call when a token is made. Here the start and the
// tests call it, as the service would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
