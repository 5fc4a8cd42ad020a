/*
 * Shows an event image full screen with pinch zoom, titled with the event name, both taken from
 * Intent extras set by EtkinlikDetayActivity; the up arrow finishes the screen.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.garvirix.kagdduyuruetkinlik.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EtkinlikResmiActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etkinlik_resmi);

        String etkinlikBaslik = getIntent().getStringExtra("etkinlikBaslik");
        String resimUrl = getIntent().getStringExtra("resimUrl");
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme must supply an action
        // bar.
        ab.setTitle(etkinlikBaslik);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        ImageView imgEtkinlikResmi = findViewById(R.id.imgViewEtkinlikResmi);


        final PhotoViewAttacher photoAttacher;
        photoAttacher = new PhotoViewAttacher(imgEtkinlikResmi);
        // Picasso loads asynchronously, so the attacher is updated in onSuccess to pick up the
        // loaded image; load errors are ignored.
        Picasso.with(this).load(resimUrl).into(imgEtkinlikResmi, new Callback() {
            @Override
            public void onSuccess() {
                photoAttacher.update();
            }

            @Override
            public void onError() {
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
