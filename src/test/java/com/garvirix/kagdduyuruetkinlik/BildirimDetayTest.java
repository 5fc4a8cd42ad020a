/*
 * Follows a notification from the main list into BildirimDetayActivity: the date text, the read
 * flag on the server, a participation answer that changes the list row, and a failing server that
 * ends in an error toast. The second test opens group notification screens from the groups tab and
 * comes back. It then checks that the main list still has its own rows and that a row click still
 * names DefaultActivity as the origin. Each next activity is built from
 * shadowOf(a).getNextStartedActivity(), so every click must be followed by building that activity.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.BildirimDetayActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.GrupBildirimleriActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BildirimDetayTest extends Ortam {

    /**
     * Builds row 0 fresh through the adapter, so the text reflects the adapter's data rather than
     * a child laid out earlier.
     */
    private static String katilim(ListView liste) {
        View satir = liste.getAdapter().getView(0, null, liste);
        return ((TextView) satir.findViewById(R.id.tvKatilanKisiSayisi)).getText().toString();
    }

    @Test
    public void ayinAdiGosterilirOkunurVeKatilimListeyeYansir() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = anasayfa();
        ListView liste = a.findViewById(R.id.lstViewBildirimler);
        // gruplarAdapter is static on DefaultActivity; the click waits until it is set and the
        // list has children.
        bekle(() -> liste.getChildCount() > 0 && DefaultActivity.gruplarAdapter != null);
        liste.getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();

        BildirimDetayActivity d = Robolectric.buildActivity(BildirimDetayActivity.class, intent).setup().get();
        assertEquals("YILSONU YEMEĞI", ((TextView) d.findViewById(R.id.tvBDetayBaslik)).getText().toString());
        // Expects the day, the Turkish month name and the year, then the time on a new line.
        assertEquals("1 Aralık 2026\n10:05", ((TextView) d.findViewById(R.id.tvBDetayTarih)).getText().toString());
        RadioGroup secenekler = d.findViewById(R.id.rdbtnKatilimGeriBildirimi);
        assertEquals(View.VISIBLE, secenekler.getVisibility());
        // Opening the detail alone must mark the notification read on the server; no button is
        // pressed before this.
        bekle(() -> sunucuda("/api/bildirim/GetBildirimler/" + SIFRELI, "\"BildirimId\":2,\"OkunmaDurumu\":true"));

        // Child 0 of the radio group is the first answer. After btnTamam, the shared list row must
        // show the member added to the two others.
        secenekler.getChildAt(0).performClick();
        d.findViewById(R.id.btnTamam).performClick();
        assertEquals("SEN ve 2 kişi daha buna katılıyor", katilim(liste));
        bekle(() -> sunucuda("/api/bildirim/GetBildirimler/" + SIFRELI, "\"BildirimId\":2,\"OkunmaDurumu\":true,\"GeriBildirim\":\"Katılıyorum\""));

        liste.getChildAt(0).performClick();
        BildirimDetayActivity yeniden = Robolectric.buildActivity(BildirimDetayActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Failure is switched on only after the detail has been built, so loading succeeds and
        // only the answer submission fails.
        sunucuHataVerir();
        ((RadioGroup) yeniden.findViewById(R.id.rdbtnKatilimGeriBildirimi)).getChildAt(1).performClick();
        yeniden.findViewById(R.id.btnTamam).performClick();
        bekle(() -> "bir hata oluştu".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void grupEkranlarindanDonulunceAnasayfaListesiKendiBildiriminiAcar() throws Exception {
        uye("GENEL2026", "GENC2026");
        DefaultActivity a = gruplarSekmesi("2");
        ListView gruplar = a.findViewById(R.id.lstViewGruplar);
        ListView liste = a.findViewById(R.id.lstViewBildirimler);
        bekle(() -> liste.getAdapter() != null);
        // Position 0 opens the first group's notifications; the started intent is taken right
        // away.
        gruplar.performItemClick(gruplar.getChildAt(0), 0, 0);
        GrupBildirimleriActivity genel = Robolectric.buildActivity(GrupBildirimleriActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        bekle(() -> genel.<ListView>findViewById(R.id.lstViewGrupBildirimleri).getAdapter() != null);
        genel.onBackPressed();
        // After coming back, the main list's adapter must still hold 3 rows.
        assertEquals(3, liste.getAdapter().getCount());

        // The same index, 2, is used for the view and the position, so the click matches that row.
        gruplar.performItemClick(gruplar.getChildAt(2), 2, 0);
        Robolectric.buildActivity(GrupBildirimleriActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().onBackPressed();
        takipEttiklerim(a);
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_genelBilgiler);
        bekle(() -> liste.getChildCount() > 0);
        liste.getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The extra holds Class.toString(), for example "class
        // com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity", not getName().
        assertEquals(DefaultActivity.class.toString(), intent.getStringExtra("activity"));
        // Building the detail from this intent must not throw; no further assertion follows.
        Robolectric.buildActivity(BildirimDetayActivity.class, intent).setup();
    }
}
