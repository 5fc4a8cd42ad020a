/*
 * Covers the events tab of DefaultActivity: the three list sub-tabs with their row texts and
 * states, the address dialog, answering from a row and from EtkinlikDetayActivity, the refusal for
 * a past event, and the full-screen image in EtkinlikResmiActivity. The @Before step opens the tab
 * and waits for a filled list, and the fields a and liste carry that state into each test. Answers
 * are checked twice: on the row text right away, and in the server's event lists through sunucuda.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.EtkinlikDetayActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.EtkinlikResmiActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EtkinliklerTest extends Ortam {
    private DefaultActivity a;
    private ListView liste;

    @Before
    public void etkinliklerSekmesi() throws Exception {
        // Robolectric's MediaPlayer shadow throws when a data source has no media info, so every
        // source gets an empty description here.
        ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo());
        uye("GENEL2026");
        a = anasayfa();
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_etkinlikler);
        liste = a.findViewById(R.id.lstViewEtkinlikler);
        // The adapter and at least one laid-out child are both required, because the tests click
        // on getChildAt(0).
        bekle(() -> liste.getAdapter() != null && liste.getChildCount() > 0);
    }

    /**
     * Builds the row at position satir fresh and reads the TextView with the given id, so it also
     * works for rows that are not on screen.
     */
    private String metin(int satir, int id) {
        return ((TextView) liste.getAdapter().getView(satir, null, liste).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a sub-tab button and waits until the adapter holds exactly adet rows with at least
     * one child laid out; a wrong adet means the condition is never met.
     */
    private void sekme(int buton, int adet) {
        a.findViewById(buton).performClick();
        bekle(() -> liste.getAdapter().getCount() == adet && liste.getChildCount() > 0);
    }

    @Test
    public void sekmelerIsaretlerKatilanlarVeAdres() {
        assertEquals(View.VISIBLE, a.findViewById(R.id.llAnasayfa).getVisibility());
        // The default sub-tab holds 3 events; rows 1 and 2 carry the edited and cancelled states.
        assertEquals(3, liste.getAdapter().getCount());
        assertEquals("2 kişi buna gidiyor", metin(0, R.id.tvEtkinlikKatilanKisiSayisi));
        assertEquals("20 Nisan 2099\n14:00", metin(0, R.id.tvEtkinlikTarihSaat));
        assertEquals("Bu etkinlik düzenlendi.", metin(1, R.id.tvEtkinlikDurumu));
        assertEquals("Bu etkinlik iptal edildi.", metin(2, R.id.tvEtkinlikDurumu));

        liste.getChildAt(0).findViewById(R.id.tvEtkinlikAdresi).performClick();
        TextView mesaj = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("KÜLTÜR MERKEZI, ANKARA", mesaj.getText().toString());
        // Dismissed so it does not stay open over the tab switches that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // The recent sub-tab holds 4 events and the past one holds 1; these counts are what sekme
        // waits for.
        sekme(R.id.btnEnSonEtkinlikler, 4);
        assertEquals("Satranç Turnuvası", metin(0, R.id.tvEtkinlikBaslik));
        sekme(R.id.btnGecmisEtkinlikler, 1);
        assertEquals("Kış Gezisi", metin(0, R.id.tvEtkinlikBaslik));
        assertEquals("1 kişi buna gitti", metin(0, R.id.tvEtkinlikKatilanKisiSayisi));
    }

    @Test
    public void sekmeYenidenGetirinceEtkinliklerCiftlenmez() {
        // The flag is set before the tab round trip. The test then requires a new adapter object
        // that still holds 3 rows, not a doubled list.
        android.preference.PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("ilkAcilis", true).commit();
        Object onceki = liste.getAdapter();
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_genelBilgiler);
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_etkinlikler);
        // Compared by identity, so only a new adapter instance ends the wait.
        bekle(() -> liste.getAdapter() != onceki);
        assertEquals(3, liste.getAdapter().getCount());
    }

    @Test
    public void satirdanCevapKaydedilirGecmisEtkinlikCevapAlmaz() {
        liste.getChildAt(0).findViewById(R.id.imgViewEKatiliyorum).performClick();
        // On the server, the upcoming list must now start its lstGeriBildirimler with the answer.
        bekle(() -> sunucuda("/api/etkinlik/GetEtkinlikler/" + SIFRELI + "/88/ETKINLIK_YAKLASAN", "\"lstGeriBildirimler\":[\"Katılıyorum\""));
        assertEquals("SEN ve 2 kişi buna gidiyor", metin(0, R.id.tvEtkinlikKatilanKisiSayisi));

        sekme(R.id.btnGecmisEtkinlikler, 1);
        // Answering a past event must show "Bu Etkinlik Geride Kaldı" and leave the server's
        // answer as the string "null".
        liste.getChildAt(0).findViewById(R.id.imgViewEKararsizim).performClick();
        bekle(() -> ekrandakiler(a).contains("Bu Etkinlik Geride Kaldı"));
        assertTrue(sunucuda("/api/etkinlik/GetEtkinlikler/" + SIFRELI + "/88/ETKINLIK_GECMIS", "\"lstGeriBildirimler\":[\"null\"]"));
    }

    @Test
    public void detaydaCevapVerilirResimTamEkranAcilir() {
        // A row click starts the detail; its intent is read from the shadow and the detail
        // activity is built from it.
        liste.getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        EtkinlikDetayActivity d = Robolectric.buildActivity(EtkinlikDetayActivity.class, intent).setup().get();
        assertEquals("Bahar Şenliği", ((TextView) d.findViewById(R.id.tvEtkinlikDetayBaslik)).getText().toString());
        TextView katilan = d.findViewById(R.id.tvKatilanKisiSayisi);
        assertEquals("2 kişi buna gidiyor", katilan.getText().toString());

        // The counter changes at once on click, before the server is seen to have the answer.
        d.findViewById(R.id.imgViewEKatiliyorum).performClick();
        assertEquals("SEN ve 2 kişi buna gidiyor", katilan.getText().toString());
        bekle(() -> sunucuda("/api/etkinlik/GetEtkinlikler/" + SIFRELI + "/88/ETKINLIK_YAKLASAN", "\"lstGeriBildirimler\":[\"Katılıyorum\""));

        d.findViewById(R.id.imgViewResim).performClick();
        EtkinlikResmiActivity r = Robolectric.buildActivity(EtkinlikResmiActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ImageView resim = r.findViewById(R.id.imgViewEtkinlikResmi);
        // The full-screen image uses MATRIX scaling right after setup; the drawable arrives later,
        // so it is awaited.
        assertEquals(ImageView.ScaleType.MATRIX, resim.getScaleType());
        bekle(() -> resim.getDrawable() != null);
    }
}
