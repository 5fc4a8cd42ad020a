package com.garvirix.kagdduyuruetkinlik;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Firebase.MyFirebaseMessagingService;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends Ortam {

    private static Map<String, String> veri(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Delivers the message as the push service would, and answers the system notification, if one is posted. */
    private static Notification bildirim(Map<String, String> veri) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(veri));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(nm).getNotification(1);
    }

    /** The title and text of the system notification that the message posts. */
    private static String gonder(Map<String, String> veri) {
        Notification n = bildirim(veri);
        return n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    private static final String ETKINLIK = "{\"Id\":9,\"Baslik\":\"Yeni Etkinlik\",\"Icerik\":\"Piknik\",\"ResimYolu\":\"bahar.png\",\"YoneticiId\":88,"
            + "\"EtkinlikBaslangicTarihi\":\"2099-05-01T10:00:00\",\"EtkinlikKayitTarihi\":\"2026-12-17T09:00:00\"}";

    @Test
    public void dortTurDaBildirimGosterirAcikListeVeRozetIzler() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = gruplarSekmesi("1");
        ListView bildirimler = a.findViewById(R.id.lstViewBildirimler);
        bekle(() -> bildirimler.getAdapter() != null);

        assertEquals("YENI DUYURU|Aidatlar", gonder(veri("bildirimTipi", "bildirim", "gruplar", "[1]",
                "bildirim", "{\"Id\":9,\"Baslik\":\"Yeni Duyuru\",\"Icerik\":\"Aidatlar\",\"GonderimTarihi\":\"2026-12-17T09:00:00\"}")));
        assertEquals(Integer.valueOf(3), DefaultActivity.gruplarAdapter._lstOkunmayanBildirimSayisi.get(0));
        assertEquals(Integer.valueOf(0), DefaultActivity.gruplarAdapter._lstOkunmayanBildirimSayisi.get(1));

        assertEquals("YENI ETKINLIK|Piknik", gonder(veri("bildirimTipi", "etkinlik", "etkinlik", ETKINLIK)));

        assertEquals("BIR BILDIRIM GÜNCELLENDI|YENI BAŞLIK", gonder(veri("bildirimTipi", "guncellenenBildirim",
                "bildirimId", "2", "baslik", "Yeni Başlık", "icerik", "Yeni içerik")));
        TextView baslik = bildirimler.getAdapter().getView(0, null, bildirimler).findViewById(R.id.tvBildirimBaslik);
        assertEquals("YENI BAŞLIK", baslik.getText().toString());

        assertEquals("BIR ETKINLIK GÜNCELLENDI|SATRANÇ TURNUVASI", gonder(veri("bildirimTipi", "guncellenenEtkinlik",
                "etkinlikId", "2", "baslik", "Satranç Turnuvası", "icerik", "Yeni saat", "adres", "Lokal",
                "etkinlikBaslangicTarihi", "2099-06-10T11:00:00")));
        List<Intent> yayinlar = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Etkinlik guncellenen = yayinlar.get(yayinlar.size() - 1).getParcelableExtra("etkinlik");
        assertEquals("2099-06-10T11:00:00", guncellenen.getEtkinlikBaslangicTarihi());
    }

    @Test
    public void titresimVeBildirimAyaraUyar() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        gonder(veri("bildirimTipi", "etkinlik", "etkinlik", ETKINLIK));
        assertFalse(shadowOf(vibrator).isVibrating());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("etkinlikleri_al", true).putBoolean("etkinlik_titresim", true).commit();
        gonder(veri("bildirimTipi", "etkinlik", "etkinlik", ETKINLIK));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("etkinlikleri_al", false).commit();
        assertNull(bildirim(veri("bildirimTipi", "etkinlik", "etkinlik", ETKINLIK)));
    }
}
