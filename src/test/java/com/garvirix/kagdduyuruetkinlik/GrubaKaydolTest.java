/*
 * Joins a group through GrubaKaydolActivity by typing a code and pressing the button. On success
 * it checks the toast, the started GrupActivity and the server's list of followed groups. An empty
 * or unknown code must end in a Volley ClientError toast with no activity started.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.GrubaKaydolActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.GrupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrubaKaydolTest extends Ortam {

    /**
     * Types the code, presses btnKaydol and returns once any toast exists, so callers must reset
     * ShadowToast between calls or an old toast ends the wait at once.
     */
    private static GrubaKaydolActivity kaydol(String kod) {
        GrubaKaydolActivity k = Robolectric.buildActivity(GrubaKaydolActivity.class).setup().get();
        ((EditText) k.findViewById(R.id.etGrupKatilimId)).setText(kod);
        k.findViewById(R.id.btnKaydol).performClick();
        bekle(() -> ShadowToast.getTextOfLatestToast() != null);
        return k;
    }

    @Test
    public void kodlaGrubaKatilinirVeGrupIdGosterilir() throws Exception {
        uye();
        GrubaKaydolActivity k = kaydol("SPOR2026");
        assertEquals("Tebrikler Gruba Üye Oldunuz", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(k).getNextStartedActivity();
        GrupActivity g = Robolectric.buildActivity(GrupActivity.class, intent).setup().get();
        // For this code, the group id shown is 3.
        assertEquals("3", ((TextView) g.findViewById(R.id.tvGrupId)).getText().toString());
        assertTrue(sunucuda("/api/grup/GetGruplar/88/" + SIFRELI + "/TAKIP_ETTIKLERIM", "Spor Kulübü"));
    }

    @Test
    public void bosVeYanlisKodHataGosterir() throws Exception {
        uye();
        for (String kod : new String[]{"", "YOK2026"}) {
            // Without this reset, the previous round's toast would satisfy kaydol's wait
            // immediately.
            ShadowToast.reset();
            GrubaKaydolActivity k = kaydol(kod);
            // The toast text is the Volley error's toString, which starts with the class name.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.ClientError"));
            assertNull(shadowOf(k).getNextStartedActivity());
        }
    }
}
