/*
 * Drives the main DefaultActivity screen: the summary counters, the notification list and its
 * rows, the empty panel for a member without groups, the no-internet panel with its retry button,
 * and a server that answers with errors. Each test sets up the member through the inherited
 * helpers before the screen is opened.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnasayfaTest extends Ortam {

    /**
     * Reads a TextView's text; the cast throws ClassCastException if id names a view of another
     * kind.
     */
    private static String metin(DefaultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sayilarVeBildirimlerGosterilir() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = anasayfa();
        ListView liste = a.findViewById(R.id.lstViewBildirimler);
        // The condition needs both the list adapter and the group counter before the other
        // counters and rows are read.
        bekle(() -> liste.getAdapter() != null && metin(a, R.id.tvToplamUyeOlunanGrupSayisi).equals("1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGenelBilgiler).getVisibility());
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("2", metin(a, R.id.tvToplamOkunmayanBildirimSayisi));
        assertEquals("3", metin(a, R.id.tvToplamYaklasanEtkinlikSayisi));
        // Passing null as the recycled view makes the adapter build row 0 fresh, independent of
        // what the ListView has laid out.
        View satir = liste.getAdapter().getView(0, null, liste);
        assertEquals("YILSONU YEMEĞI", ((TextView) satir.findViewById(R.id.tvBildirimBaslik)).getText().toString());
        assertEquals("2 kişi buna katılıyor", ((TextView) satir.findViewById(R.id.tvKatilanKisiSayisi)).getText().toString());
    }

    @Test
    public void sunucuYanitlamazsaYuklemeEkraniKalkar() throws Exception {
        uye("GENEL2026");
        // There is no assertion here: the test only requires anasayfa() to complete after the
        // server has been made to fail.
        sunucuHataVerir();
        anasayfa();
    }

    @Test
    public void grubuOlmayanUyeyeBildirimYokPaneliGosterilir() throws Exception {
        uye();
        DefaultActivity a = anasayfa();
        bekle(() -> a.findViewById(R.id.llBildirimBulunamadi).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lstViewBildirimler).getVisibility());
    }

    @Test
    public void internetYokkenPanelGosterilirVeButonTekrarDener() throws Exception {
        uye("GENEL2026");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ag = cm.getActiveNetworkInfo();
        // With no active network, the activity already shows llInternetYok during setup and hides
        // the loading panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llInternetYok).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llLoad).getVisibility());

        // The network is restored before the click so the retry can pass. The panel switch is
        // asserted right after the click; the list is checked only through bekle.
        shadowOf(cm).setActiveNetworkInfo(ag);
        a.findViewById(R.id.btnInternetKontrol).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.llInternetYok).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGenelBilgiler).getVisibility());
        ListView liste = a.findViewById(R.id.lstViewBildirimler);
        bekle(() -> liste.getAdapter() != null && liste.getAdapter().getCount() == 2);
    }
}
