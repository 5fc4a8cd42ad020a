package com.garvirix.kagdduyuruetkinlik;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;


import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import sunucu.ApiSunucusu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh backend replacement, which the app reaches through the http proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class Ortam {
    protected static final String TOKEN = "test:uye";
    protected static final String SIFRELI = "testqwertyuye";
    protected ApiSunucusu sunucu;
    private com.sun.net.httpserver.HttpServer bozukSunucu;

    @Before
    public void sunucuyuBaslat() throws IOException {
        sunucu = new ApiSunucusu("stubs/backend/sunucu/veri.txt");
        int port = sunucu.baslat(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        DefaultActivity.mevcutGrup = -1;
    }

    @After
    public void sunucuyuDurdur() {
        sunucu.durdur();
        if (bozukSunucu != null) bozukSunucu.stop(0);
    }

    /** From now on the app's calls are answered with an error, as by a backend that is down. */
    protected void sunucuHataVerir() throws IOException {
        bozukSunucu = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        bozukSunucu.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        bozukSunucu.start();
        System.setProperty("http.proxyPort", String.valueOf(bozukSunucu.getAddress().getPort()));
    }

    /**
     * A registered member, following the groups with these codes, whose token the app holds, and
     * who has opened the events tab before.
     */
    protected static void uye(String... grupKodlari) throws IOException {
        sor("/api/uye/GetYeniUyeyiKaydet/24/" + SIFRELI);
        for (String kod : grupKodlari) sor("/api/uye/GetYeniUye/" + kod + "/" + SIFRELI);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("token", TOKEN).putBoolean("ilkAcilis", false).commit();
    }

    /** The launcher activity, once the events' answer has taken the loading panel away. */
    protected static DefaultActivity anasayfa() {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        bekle(() -> activity.findViewById(R.id.llLoad).getVisibility() == View.GONE);
        return activity;
    }

    /** The groups tab with all three groups, once the followed groups have been counted. */
    protected static DefaultActivity gruplarSekmesi(String takipEdilen) {
        DefaultActivity a = anasayfa();
        bekle(() -> ((android.widget.TextView) a.findViewById(R.id.tvToplamUyeOlunanGrupSayisi)).getText().toString().equals(takipEdilen));
        a.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_dashboard);
        android.widget.ListView gruplar = a.findViewById(R.id.lstViewGruplar);
        bekle(() -> gruplar.getVisibility() == View.VISIBLE && gruplar.getChildCount() == 3);
        return a;
    }

    /** Taps "Takip Ettiklerim" and waits for the backend's list, which replaces the one filtered at once. */
    protected static void takipEttiklerim(DefaultActivity a) {
        a.findViewById(R.id.btnTakipEttiklerim).performClick();
        android.widget.ListView gruplar = a.findViewById(R.id.lstViewGruplar);
        Object suzulmus = gruplar.getAdapter();
        bekle(() -> gruplar.getAdapter() != suzulmus);
    }

    /** Whether the backend's answer to the call holds the text. */
    protected static boolean sunucuda(String yol, String metin) {
        try {
            return sor(yol).contains(metin);
        } catch (IOException e) {
            return false;
        }
    }

    /** The visible texts on the activity's screen, a snackbar's among them. */
    protected static String ekrandakiler(android.app.Activity a) {
        return ekrandakiler(a.getWindow());
    }

    /** The visible texts in the window, an activity's or a dialog's. */
    protected static String ekrandakiler(android.view.Window w) {
        StringBuilder sb = new StringBuilder();
        topla(w.getDecorView(), sb);
        return sb.toString();
    }

    private static void topla(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) sb.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) topla(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    /** What the backend answers now. */
    protected static String sor(String yol) throws IOException {
        try (InputStream in = new URL("http://api.example" + yol).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from Volley. */
    protected static void bekle(BooleanSupplier kosul) {
        long son = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < son) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kosul.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("beklenen durum gelmedi");
    }
}
