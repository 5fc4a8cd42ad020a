/*
 * Checks the action bar menu of DefaultActivity and the settings screen. Four menu entries must
 * start ACTION_VIEW intents with fixed addresses, paired by index across two arrays, and two more
 * entries start SettingsActivity and HakkimizdaActivity. The second test toggles each listed
 * preference key once and expects its stored boolean to flip.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.HakkimizdaActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuVeAyarlarTest extends Ortam {

    @Test
    public void menuBaglantilariAyarlarVeHakkimizdaAcar() throws Exception {
        uye();
        DefaultActivity a = anasayfa();
        // Menu ids and expected addresses are parallel arrays, so both must keep the same order
        // and length.
        int[] menuler = {R.id.ab_web_sitesi, R.id.ab_facebook, R.id.ab_twitter, R.id.ab_puan_ver};
        String[] adresler = {"http://association.example/", "https://www.facebook.com/pg/sample-page/posts/?ref=notif",
                "https://twitter.com/sample_account", "https://play.google.com/store/apps/details?id=com.garvirix.kagdduyuruetkinlik"};
        for (int i = 0; i < menuler.length; i++) {
            shadowOf(a).clickMenuItem(menuler[i]);
            // Each click's intent is consumed here, so the next round sees only its own.
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(adresler[i], intent.getDataString());
        }
        shadowOf(a).clickMenuItem(R.id.ab_ayarlar);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.ab_hakkimizda);
        Intent hakkimizda = shadowOf(a).getNextStartedActivity();
        assertEquals(HakkimizdaActivity.class.getName(), hakkimizda.getComponent().getClassName());
        HakkimizdaActivity h = Robolectric.buildActivity(HakkimizdaActivity.class, hakkimizda).setup().get();
        assertTrue(ekrandakiler(h).contains("KAGD Duyuru Etkinlik"));
    }

    @Test
    public void herAnahtarAlicininOkuduguAdlaSaklanir() {
        String[] anahtarlar = {"bildirimleri_al", "etkinlikleri_al", "bildirim_ses", "bildirim_titresim", "etkinlik_ses",
                "etkinlik_titresim", "bildirim_duzenleme_ses", "bildirim_duzenleme_titresim", "etkinlik_duzenleme_ses",
                "etkinlik_duzenleme_titresim"};
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(s);
        ListView liste = s.getListView();
        ListAdapter adapter = liste.getAdapter();
        for (String anahtar : anahtarlar) {
            // once reads the old value with default false, and the later read uses once as its
            // default, so a key that is never written fails the check.
            boolean once = ayarlar.getBoolean(anahtar, false);
            // Every adapter position is scanned. A key missing from the screen leaves its value
            // unchanged and fails; a key listed twice is toggled back and fails as well.
            for (int i = 0; i < adapter.getCount(); i++)
                if (anahtar.equals(((Preference) adapter.getItem(i)).getKey())) liste.performItemClick(null, i, i);
            assertEquals(anahtar, !once, ayarlar.getBoolean(anahtar, once));
        }
    }
}
