/*
 * Shows the about screen from the activity_hakkimizda layout and puts a fixed title on the support
 * action bar.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvirix.kagdduyuruetkinlik.R;

public class HakkimizdaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkimizda);
        getSupportActionBar().setTitle("Hakkımızda");
    }
}
