package com.garvirix.kagdduyuruetkinlik.Activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garvirix.kagdduyuruetkinlik.R;

/**
 * Settings screen: its switches are stored in the default SharedPreferences under the keys that
 * BildirimGeldiReceiver reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ayarlar);
    }
}
