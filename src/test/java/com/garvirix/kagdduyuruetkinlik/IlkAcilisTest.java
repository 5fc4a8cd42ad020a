package com.garvirix.kagdduyuruetkinlik;

import android.view.View;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Firebase.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class IlkAcilisTest extends Ortam {

    @Test
    public void tokenGelinceUyeKaydolurVeGenelBilgilerAcilir() throws Exception {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llGenelBilgiler).getVisibility());

        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        bekle(() -> "Hoşgeldiniz".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.llLoad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llGenelBilgiler).getVisibility());

        String sifreli = FirebaseInstanceId.getInstance().getToken().replace(":", "qwerty");
        bekle(() -> sunucuda("/api/uye/GetUyeBilgileri/" + sifreli, "\"SifreliToken\""));
    }
}
