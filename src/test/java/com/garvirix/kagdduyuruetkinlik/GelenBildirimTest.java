/*
 * Starts GelenBildirimActivity with a notification's fields as string extras, then checks both the
 * dialog it shows and its own layout. The expected texts show how the fields combine: the send
 * date above the title, and the content above the feedback type.
 */
package com.garvirix.kagdduyuruetkinlik;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.Activity.GelenBildirimActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GelenBildirimTest extends Ortam {

    @Test
    public void pencereVeMetinlerGosterilir() {
        // Every extra is a string, including id and aliciGrupId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GelenBildirimActivity.class)
                .putExtra("id", "2").putExtra("baslik", "Yılsonu Yemeği").putExtra("icerik", "Katılacak mısınız?")
                .putExtra("geriBildirimTipi", "Katılım").putExtra("gonderimTarihi", "2026-12-01").putExtra("aliciGrupId", "1");
        GelenBildirimActivity g = Robolectric.buildActivity(GelenBildirimActivity.class, intent).setup().get();
        Dialog pencere = ShadowDialog.getLatestDialog();
        assertTrue(pencere.isShowing());
        assertEquals("Katılacak mısınız?", ((TextView) pencere.findViewById(android.R.id.message)).getText().toString());
        assertEquals("2026-12-01\nYılsonu Yemeği", ((TextView) g.findViewById(R.id.tvBaslik)).getText().toString());
        assertEquals("Katılacak mısınız?\nKatılım", ((TextView) g.findViewById(R.id.tvIcerik)).getText().toString());
        // With geriBildirimTipi set to "Katılım", the join button is visible.
        assertEquals(View.VISIBLE, g.findViewById(R.id.btnKatiliyorum).getVisibility());
    }
}
