/*
 * Checks two background pieces inside the Robolectric environment. The first is the static
 * internetVarMi flag of the connectivity receiver, while the active network disappears and then
 * returns. The second is the NotifyReceived service together with OkunduOlarakIsaretleTask, which
 * turns a member notification's read state on the server from false to true. The second test also
 * runs the task several times and then counts the live Volley NetworkDispatcher threads.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.NetworkDispatcher;
import com.garvirix.kagdduyuruetkinlik.AsyncTask.OkunduOlarakIsaretleTask;
import com.garvirix.kagdduyuruetkinlik.BroadcastReceiver.NetworkChangeReceiver;
import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Service.NotifyReceived;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgVeServisTest extends Ortam {

    @Test
    public void agDegisinceBayrakIzler() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so that the second half can restore it; a null active
        // network means no connection.
        NetworkInfo ag = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver before the flag is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(NetworkChangeReceiver.internetVarMi);

        shadowOf(cm).setActiveNetworkInfo(ag);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(NetworkChangeReceiver.internetVarMi);
    }

    @Test
    public void servisBaslarEtkilesimOkunduIsaretlenir() throws Exception {
        NotifyReceived servis = Robolectric.buildService(NotifyReceived.class).create().startCommand(0, 1).get();
        assertNull(servis.onBind(new Intent()));

        uye("GENEL2026");
        // Before the task runs, the entry must still be unread on the server, so a later true can
        // only come from the task.
        assertTrue(sor("/api/bildirim/GetBildirimler/" + SIFRELI).contains("{\"Id\":3,\"UyeId\":3,\"BildirimId\":2,\"OkunmaDurumu\":false"));
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class).get();
        // This run is not waited on; the bekle condition below checks the server instead.
        new OkunduOlarakIsaretleTask(a).execute(3);
        bekle(() -> sunucuda("/api/bildirim/GetBildirimler/" + SIFRELI, "{\"Id\":3,\"UyeId\":3,\"BildirimId\":2,\"OkunmaDurumu\":true"));

        // These two runs are awaited with get(), so any request queue they create exists before
        // the threads are counted.
        new OkunduOlarakIsaretleTask(a).execute(3).get();
        new OkunduOlarakIsaretleTask(a).execute(3).get();
        // Volley's default request queue runs four NetworkDispatcher threads, so a count above 4
        // means more than one queue was started.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }
}
