package com.garvirix.kagdduyuruetkinlik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Firebase.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start, outside the test suite (mvn -B -q test -Dtest=Baslat): the launcher activity on a
 * first start, joined to the backend replacement; the push service's token is delivered as the
 * service would. Prints the texts on the screen and writes target/ekran.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslat extends Ortam {

    @Test
    public void baslat() throws Exception {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        bekle(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Başlık: " + activity.getSupportActionBar().getTitle());
        System.out.print(ekrandakiler(activity));
        View ekran = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/ekran.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ekran görüntüsü: target/ekran.png");
    }
}
