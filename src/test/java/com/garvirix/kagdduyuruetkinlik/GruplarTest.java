/*
 * Exercises the groups tab of DefaultActivity: the followed and not-followed filters with their
 * empty panel, following and unfollowing from a row button, keeping rows in the all view, marking
 * a group's notifications read in GrupBildirimleriActivity, the badge that follows, and the error
 * text when that screen's request fails. Rows are reached through getChildAt, so each check first
 * waits until the expected number of children is laid out. Server state is read back through sor
 * and sunucuda.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.GrupBildirimleriActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GruplarTest extends Ortam {

    /**
     * Looked up on every call, so later checks see the list as it is after refreshes.
     */
    private static ListView gruplar(DefaultActivity a) {
        return a.findViewById(R.id.lstViewGruplar);
    }

    /**
     * Index i counts laid-out children, not adapter positions.
     */
    private static String grupAdi(ListView liste, int i) {
        return ((TextView) liste.getChildAt(i).findViewById(R.id.tvGrupAdi)).getText().toString();
    }

    /** The follow button of a row; the adapter gives it the row's position as its id. */
    private static View takipButonu(ListView liste, int i) {
        // Child 3 of the row layout is the button, so this depends on the order of the row's
        // children.
        return ((android.view.ViewGroup) liste.getChildAt(i)).getChildAt(3);
    }

    @Test
    public void sekmelerGruplariSuzerVeBosPaneliGosterir() throws Exception {
        uye("GENEL2026", "GENC2026", "SPOR2026");
        DefaultActivity a = gruplarSekmesi("3");
        assertEquals("Genel Duyurular", grupAdi(gruplar(a), 0));
        // The first group's unread badge reads 2.
        assertEquals("2", ((TextView) gruplar(a).getChildAt(0).findViewById(R.id.tvOkunmayanBildirimSayisi)).getText().toString());

        a.findViewById(R.id.btnTakipEtmediklerim).performClick();
        bekle(() -> a.findViewById(R.id.llGrupBulunamadi).getVisibility() == View.VISIBLE);
        // The panel text must match exactly, including the spaces around the line break.
        assertEquals("Takip Edilmeyen \n Hiç Grup Yok", ((TextView) a.findViewById(R.id.tvGrupBulunamadi)).getText().toString());

        // Leaving SPOR2026 directly on the server gives the not-followed filter one row on the
        // next click.
        sor("/api/grup/GetGruptanAyril/SPOR2026/" + SIFRELI);
        a.findViewById(R.id.btnTakipEtmediklerim).performClick();
        bekle(() -> gruplar(a).getVisibility() == View.VISIBLE && gruplar(a).getChildCount() == 1);
        assertEquals("Spor Kulübü", grupAdi(gruplar(a), 0));
    }

    @Test
    public void satirdanTakipEdilirVeBirakilir() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = gruplarSekmesi("1");
        TextView sayi = a.findViewById(R.id.tvToplamUyeOlunanGrupSayisi);

        // Index 2 is a group the member does not follow; the counter changes on click, before the
        // server shows the follow.
        takipButonu(gruplar(a), 2).performClick();
        assertEquals("2", sayi.getText().toString());
        bekle(() -> sunucuda("/api/grup/GetGruplar/88/" + SIFRELI + "/TAKIP_ETTIKLERIM", "Spor Kulübü"));

        a.findViewById(R.id.btnTakipEttiklerim).performClick();
        bekle(() -> gruplar(a).getChildCount() == 2 && grupAdi(gruplar(a), 1).equals("Spor Kulübü"));
        // Index 0 in the followed filter is the other group; unfollowing drops it from the filter
        // and lowers the counter to 1.
        takipButonu(gruplar(a), 0).performClick();
        assertEquals("1", sayi.getText().toString());
        bekle(() -> gruplar(a).getChildCount() == 1 && grupAdi(gruplar(a), 0).equals("Spor Kulübü"));
        // The negated condition waits until the server no longer lists the group.
        bekle(() -> !sunucuda("/api/grup/GetGruplar/88/" + SIFRELI + "/TAKIP_ETTIKLERIM", "Genel Duyurular"));
    }

    @Test
    public void altCubuktanTumuTakipDurumunuTutarSatirDusurmez() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = gruplarSekmesi("1");
        takipEttiklerim(a);
        // After the followed filter was chosen, coming back through the bottom bar must show all 3
        // groups.
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_genelBilgiler);
        a.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_dashboard);
        bekle(() -> gruplar(a).getChildCount() == 3);

        // In the all view, following row 1 keeps the count at 3, and a freshly built row carries
        // the filled-icon tag.
        takipButonu(gruplar(a), 1).performClick();
        assertEquals(3, gruplar(a).getAdapter().getCount());
        View yeniden = gruplar(a).getAdapter().getView(1, null, gruplar(a));
        assertEquals("notification_ici_dolu", ((android.view.ViewGroup) yeniden).getChildAt(3).getTag());
    }

    @Test
    public void grubunBildirimleriOkunduIsaretlenirVeRozetGuncellenir() throws Exception {
        uye("GENEL2026");
        DefaultActivity a = gruplarSekmesi("1");
        ListView liste = gruplar(a);
        liste.performItemClick(liste.getChildAt(0), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The started intent carries the group's join code.
        assertEquals("GENEL2026", intent.getStringExtra("grupKatilimKodu"));

        GrupBildirimleriActivity g = Robolectric.buildActivity(GrupBildirimleriActivity.class, intent).setup().get();
        ListView bildirimler = g.findViewById(R.id.lstViewGrupBildirimleri);
        bekle(() -> bildirimler.getAdapter() != null && bildirimler.getAdapter().getCount() == 2);

        // After the menu action, the server must report 0 unread for each of the three groups.
        shadowOf(g).clickMenuItem(R.id.ab_tumunu_okundu_olarak_isaretle);
        bekle(() -> "Tüm Bildirimler Okundu Olarak İşaretlendi".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sor("/api/grup/GetGruplar/88/" + SIFRELI + "/TUMU").contains("\"lstOkunmayanBildirimSayisi\":[0,0,0]"));

        g.onBackPressed();
        // Idling lets the return to DefaultActivity refresh the badge, which must become INVISIBLE
        // rather than GONE.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, liste.getChildAt(0).findViewById(R.id.tvOkunmayanBildirimSayisi).getVisibility());
    }

    @Test
    public void grubunBildirimleriGelmezseHataPenceredeKalir() throws Exception {
        // No member is set up; the intent supplies grupKatilimKodu, token and grupAdi directly.
        sunucuHataVerir();
        Intent intent = new Intent().putExtra("grupKatilimKodu", "GENEL2026").putExtra("token", TOKEN).putExtra("grupAdi", "Genel Duyurular");
        Robolectric.buildActivity(GrupBildirimleriActivity.class, intent).setup();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The error text must appear inside the window of the dialog, which is still showing.
        bekle(() -> d.isShowing() && ekrandakiler(d.getWindow()).contains("Bir hata ile karşılaşıldı"));
    }
}
