/*
 * Follows a first start: DefaultActivity shows its loading panel until the instance ID service's
 * onTokenRefresh is called, and then the welcome toast and the general panel appear. The server
 * lookup uses the token with every ':' replaced by "qwerty". The profile link then opens
 * ProfilActivity, whose panel must become visible.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.view.View;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.ProfilActivity;
import com.garvirix.kagdduyuruetkinlik.Firebase.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IlkAcilisTest extends Ortam {

    @Test
    public void tokenGelinceUyeKaydolurVeGenelBilgilerAcilir() throws Exception {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llGenelBilgiler).getVisibility());

        // The loading panel stays until this call.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        bekle(() -> "Hoşgeldiniz".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.llLoad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llGenelBilgiler).getVisibility());

        String sifreli = FirebaseInstanceId.getInstance().getToken().replace(":", "qwerty");
        bekle(() -> sunucuda("/api/uye/GetUyeBilgileri/" + sifreli, "\"SifreliToken\""));

        activity.findViewById(R.id.tvProfiliTamamla).performClick();
        ProfilActivity p = Robolectric.buildActivity(ProfilActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        bekle(() -> p.findViewById(R.id.llProfil).getVisibility() == View.VISIBLE);
    }
}
