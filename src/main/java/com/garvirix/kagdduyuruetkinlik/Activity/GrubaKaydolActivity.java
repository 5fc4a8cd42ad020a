/*
 * Registers this device in a group. The user types a group join id, and the button reads the
 * stored messaging token from the default SharedPreferences; Kaydol sends both in one Volley GET
 * request. On success, the response body is treated as the group id and passed to GrupActivity. On
 * failure, the error is shown in a toast and logged.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;

public class GrubaKaydolActivity extends AppCompatActivity {

    /**
     * Ten-second timeout, used below with zero retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;
    EditText etGrupKatilimId;
    Bildirim gelenBildirim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gruba_kaydol);

        etGrupKatilimId = findViewById(R.id.etGrupKatilimId);
        Button btnKaydol = findViewById(R.id.btnKaydol);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        btnKaydol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When nothing is stored under the token key, the literal word token is used, so
                // the request is still sent.
                String firebaseToken = sharedPreferences.getString("token","token");

                // Input is used as typed, with no trim or empty check, so an empty field gives an
                // empty path segment.
                String grupKatilimId = etGrupKatilimId.getText().toString();
                Kaydol(grupKatilimId, firebaseToken);
            }
        });
    }

    /**
     * Builds and queues the request and returns at once; the result arrives later on the
     * listeners.
     */
    private void Kaydol(final String _grupKatilimId, final String _token) {

        // Every colon in the token becomes qwerty before the token enters the URL path, so ab:cd
        // becomes abqwertycd.
        final String tokenSifreli = _token.replace(":","qwerty");

        // The app's RequestQueue.
        RequestQueue queue = Destek.IstekKuyrugu(this);
        // Both values go into the path without URL encoding.
        final String yeniUyePostUrl="http://demo.example/api/uye/" + _grupKatilimId + "/" +tokenSifreli;
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, yeniUyePostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String cevap) {
                        // The response body is passed on unchanged as the grupId extra.
                        Toast.makeText(GrubaKaydolActivity.this, "Tebrikler Gruba Üye Oldunuz", Toast.LENGTH_SHORT).show();
                        Log.d("onResponse_Hata_Yok", cevap);

                        Intent intent = new Intent(GrubaKaydolActivity.this, GrupActivity.class);
                        intent.putExtra("grupId",cevap);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error's toString to the user, and the typed id is logged for
                // comparison.
                Toast.makeText(GrubaKaydolActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                Log.d("onErrorResponse_HataVar", String.valueOf(error));

                Log.d("onErrorResponse_HataVar", "_grupKatilimId ---->" + _grupKatilimId);

            }
        });
        // One attempt only, limited by MY_SOCKET_TIMEOUT_MS.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);


    }
}
