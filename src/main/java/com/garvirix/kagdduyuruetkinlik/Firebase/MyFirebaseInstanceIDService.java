/*
 * Handles a new Firebase push token. onTokenRefresh loads default preferences and an editor.
 * sendRegistrationToServer then enqueues a GET request that registers the token with the server,
 * saves the token with a first-open flag, and broadcasts to TokenKaydedildiReceiver. The server
 * call runs apart from the save and the broadcast, so neither of them waits for its reply or
 * depends on it succeeding.
 */
package com.garvirix.kagdduyuruetkinlik.Firebase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garvirix.kagdduyuruetkinlik.BroadcastReceiver.TokenKaydedildiReceiver;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public void onTokenRefresh() {
        // The editor must be set here, before sendRegistrationToServer writes through it.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor=sharedPreferences.edit();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("myfirebaseid", "Refreshed token");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Registers the token on the server, stores it locally and notifies the app.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        new UyeyiKaydetTask().execute(token);

        editor.putString("token",token);
        editor.putBoolean("ilkAcilis",true);
        // commit writes synchronously, so the token is stored before the receiver, which reads it
        // from preferences, gets the broadcast.
        editor.commit();

        Log.d("onTokenRefresh", "Token Kaydedildi");

        // An explicit intent aimed at TokenKaydedildiReceiver's class.
        Intent intent=new Intent(this, TokenKaydedildiReceiver.class);
        sendBroadcast(intent);
    }

    /**
     * An inner class, so it can use the enclosing service as the Context for the request queue.
     */
    public class UyeyiKaydetTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // ':' is not allowed in the URL path, so it is replaced before sending
            String registrationId=params[0].replace(":","qwerty");

            // Example: the token "ab:cd" becomes "abqwertycd" in the last path segment, after the
            // subscriber id.
            String url = "http://api.example/api/uye/GetYeniUyeyiKaydet/"+VarsayilanDegiskenler.ABONE_ID+"/"+ registrationId ;

            // The app's one queue is used, and Volley performs the request on its own threads, so
            // this task only enqueues it.
            RequestQueue requestQueue= Destek.IstekKuyrugu(MyFirebaseInstanceIDService.this);
            StringRequest request=new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                            Log.d("UyeyiKaydetTask", response);
                }

            }, new com.android.volley.Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                   Log.d("UyeyiKaydetTask", String.valueOf(error.getMessage()));
                }
            });

            // Zero retries: a request that times out or fails is only logged by the error listener
            // and is never resent.
            request.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);

            return null;
        }
    }
}
