/*
 * Tells the server that one notification, identified by the first Integer argument, has been read,
 * by queueing a single GET on the shared Volley queue; the reply and any error are only logged.
 */
package com.garvirix.kagdduyuruetkinlik.AsyncTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;

/**
 * The activity is kept only to obtain the request queue.
 */
public class OkunduOlarakIsaretleTask extends AsyncTask<Integer,Void,Void>{
    private Activity activity;

    public OkunduOlarakIsaretleTask(Activity a){
        activity=a;
    }
    @Override
    protected Void doInBackground(Integer... params) {
        // The first argument must be present and non-null, since toString is called on it
        // directly.
        Log.d("OkunduOlarakIsaretleTask",params[0].toString());
        String adres ="http://bildirim-sunucu.example/api/etkilesim/GetOkunduOlarakIsaretle/" + params[0].toString();
        RequestQueue requestQueue = Destek.IstekKuyrugu(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                adres,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("OkunduOlarakIsaretleTas",""+response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("OkunduOlarakIsaretleTas",""+error.toString());
            }
        });
        // No retries: a timed-out or failed request is logged and dropped.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);



        // Returns as soon as the request is queued; Volley delivers the reply later.
        return null;
    }



}
