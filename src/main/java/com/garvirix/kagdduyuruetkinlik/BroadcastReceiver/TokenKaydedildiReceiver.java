/*
 * Finishes the first-run screen once the push token has been saved: it hides DefaultActivity's
 * loading view, shows its main content, copies the stored token into its static field and shows a
 * welcome toast.
 */
package com.garvirix.kagdduyuruetkinlik.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;

public class TokenKaydedildiReceiver extends BroadcastReceiver {

    public TokenKaydedildiReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // DefaultActivity's static views must already exist when this broadcast arrives.
        DefaultActivity.llLoad.setVisibility(View.GONE);
        DefaultActivity.llGenelBilgiler.setVisibility(View.VISIBLE);
        // Falls back to an empty string if no token is stored.
        DefaultActivity.token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");

        Toast.makeText(context,"Hoşgeldiniz",Toast.LENGTH_SHORT).show();

    }
}
