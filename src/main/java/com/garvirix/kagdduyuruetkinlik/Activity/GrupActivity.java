/*
 * Shows the group id passed in the grupId extra, which GrubaKaydolActivity fills with the server's
 * response body.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.R;

public class GrupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grup);

        // getExtras must be non-null; a missing grupId leaves the text view empty.
        String grupId = getIntent().getExtras().getString("grupId");
        TextView tvGrupId = findViewById(R.id.tvGrupId);
        tvGrupId.setText(grupId);

    }
}
