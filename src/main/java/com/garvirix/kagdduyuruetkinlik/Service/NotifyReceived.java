/*
 * A service that can only be started, not bound: onCreate does nothing beyond the framework's own
 * work, and onBind returns null, so no client can bind to it.
 */
package com.garvirix.kagdduyuruetkinlik.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class NotifyReceived extends Service {

    public NotifyReceived()
    {

    }

    @Override
    public void onCreate() {
        // The service is being created
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
