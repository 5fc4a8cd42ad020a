package com.garvirix.kagdduyuruetkinlik;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.ProfilActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfilTest extends Ortam {

    @Test
    public void profilFormaGelirVeKaydedilir() throws Exception {
        uye();
        DefaultActivity a = anasayfa();
        a.findViewById(R.id.tvProfiliTamamla).performClick();
        ProfilActivity p = Robolectric.buildActivity(ProfilActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        bekle(() -> p.findViewById(R.id.llProfil).getVisibility() == View.VISIBLE);
        assertEquals("", ((EditText) p.findViewById(R.id.etAd)).getText().toString());
        assertEquals(0, ((Spinner) p.findViewById(R.id.spAy)).getSelectedItemPosition());

        ((EditText) p.findViewById(R.id.etAd)).setText("Zeynep");
        ((Spinner) p.findViewById(R.id.spCinsiyet)).setSelection(2);
        ((Spinner) p.findViewById(R.id.spGun)).setSelection(7);
        ((Spinner) p.findViewById(R.id.spAy)).setSelection(3);
        ((Spinner) p.findViewById(R.id.spYil)).setSelection(26);
        p.findViewById(R.id.tvProfiliTamamlaKaydet).performClick();
        bekle(() -> ekrandakiler(p).contains("Profil Bilgileriniz Güncellendi"));
        assertEquals("{\"SifreliToken\":\"" + SIFRELI + "\",\"Ad\":\"Zeynep\",\"Soyad\":\"\",\"DogumTarihi\":\"1985-03-07T00:00:00\",\"Cinsiyet\":\"Kadın\",\"Telefon\":\"\"}",
                sor("/api/uye/GetUyeBilgileri/" + SIFRELI));

        ProfilActivity yeniden = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        bekle(() -> yeniden.findViewById(R.id.llProfil).getVisibility() == View.VISIBLE);
        assertEquals("Zeynep", ((EditText) yeniden.findViewById(R.id.etAd)).getText().toString());
        assertEquals("Mart", ((Spinner) yeniden.findViewById(R.id.spAy)).getSelectedItem());
        assertEquals("1985", ((Spinner) yeniden.findViewById(R.id.spYil)).getSelectedItem());
    }

    @Test
    public void bilinmeyenUyeyeVeYanitsizSunucudaHataDenir() throws Exception {
        DefaultActivity.token = "bilinmeyen:uye";
        Robolectric.buildActivity(ProfilActivity.class).setup();
        bekle(() -> "Üye Bulunamadı".equals(ShadowToast.getTextOfLatestToast()));

        sunucuHataVerir();
        Robolectric.buildActivity(ProfilActivity.class).setup();
        bekle(() -> "Bir Hata Oluştu".equals(ShadowToast.getTextOfLatestToast()));
    }
}
