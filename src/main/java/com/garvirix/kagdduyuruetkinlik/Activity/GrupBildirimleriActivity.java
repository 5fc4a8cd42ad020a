/*
 * Shows one group's notifications, fetched from a web API with the group join code and token taken
 * from the Intent. init reads the extras and starts GrupBildirimleriniGetirTask, whose Volley
 * response listener parses four parallel JSON arrays into lists and binds a BildirimAdapter to the
 * ListView. The mark-all-read menu item sends a second request and then flips the local read
 * flags. On leaving through the up button or back, the unread count is recounted into
 * DefaultActivity.gruplarAdapter at this group's index, and DefaultActivity.mevcutGrup is reset to
 * -1.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Adapter.BildirimAdapter;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkilesim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrupBildirimleriActivity extends AppCompatActivity {

    ActionBar actionBar;
    ListView lstViewGrupBildirimleri;
    ImageView imgViewFolder;


    public List<Bildirim> lstBildirimler;
    /**
     * Static lists are replaced with new ones on every successful parse; for a given index they
     * describe the same notification as lstBildirimler.
     */
    public static List<Etkilesim> lstEtkilesimler;
    public static List<Integer> lstKatilimSayisi;
    public static List<String> lstGeriBildirimTurleri;
    public static BildirimAdapter bildirimAdapter;


    /**
     * Reassigned in init from the Intent and then passed to both tasks to build request URLs.
     */
    private static String GRUP_KATILIM_KODU = "";
    private static String TOKEN = "";
    private static final String TAG = "GrupBildirimleriActivity";

    /**
     * Used as the timeout of both requests, which are sent with zero retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;


    /**
     * Set true only when the response is not the no-notification message; it gates the unread
     * recount on exit so the recount runs only after a notification list has been received.
     */
    Boolean hicBildirimVarMi = false;
    /**
     * Stays -1 when the Intent carries no "grupIndexi" extra.
     */
    int grupIndexi = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grup_bildirimleri);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                if (hicBildirimVarMi){
                    OkunmamisBildirimleriKontrolEtVeGorunumeUyarla();
                }
                DefaultActivity.mevcutGrup = -1;
                finish();
                break;
            case R.id.ab_tumunu_okundu_olarak_isaretle:
                // lstBildirimler is null until the first response is parsed, so the mark-all
                // request is only sent once notifications are loaded.
                if (lstBildirimler != null && lstBildirimler.size()>0) {
                    new GetOkunduOlarakIsaretleTask().execute(GRUP_KATILIM_KODU, TOKEN);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts interactions whose read flag is false and stores that count at grupIndexi in the
     * group list adapter; for example, 5 interactions with 2 read store 3. grupIndexi must be a
     * valid index in _lstOkunmayanBildirimSayisi, or set throws.
     */
    private void OkunmamisBildirimleriKontrolEtVeGorunumeUyarla() {

        //okunmamış bildirimleri sayıp gruplar listesindeki sayıyı güncelleyelim.
        int okunmayanBildirimSayisi = 0;
        for (int i=0; i<lstEtkilesimler.size(); i++){
            if(!lstEtkilesimler.get(i).isOkunmaDurumu()){
                okunmayanBildirimSayisi += 1;
            }
        }

        DefaultActivity.gruplarAdapter._lstOkunmayanBildirimSayisi.set(grupIndexi, okunmayanBildirimSayisi);

        DefaultActivity.gruplarAdapter.notifyDataSetChanged();
    }

    private void init() {

        actionBar = getSupportActionBar();
        actionBar.setTitle(getIntent().getStringExtra("grupAdi"));
        actionBar.setDisplayHomeAsUpEnabled(true); //actionBar'a geri düğmesi koyalım.


        lstViewGrupBildirimleri = findViewById(R.id.lstViewGrupBildirimleri);
        imgViewFolder = findViewById(R.id.imgViewFolder);

        GRUP_KATILIM_KODU = getIntent().getStringExtra("grupKatilimKodu");
        grupIndexi = getIntent().getIntExtra("grupIndexi", -1);
        // The "token" extra must be present, because replace is called on it directly.
        TOKEN = getIntent().getStringExtra("token").replace(":", "qwerty"); //URL içinde ':' yerine "qwerty" gönderilir.

        GrupBildirimleriniGetir();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_grup_bildirimleri_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void GrupBildirimleriniGetir() {
        // Arguments are passed as join code, then token, matching strings[0] and strings[1] in
        // doInBackground.
        new GrupBildirimleriniGetirTask().execute(GRUP_KATILIM_KODU, TOKEN);
    }

    @Override
    public void onBackPressed() {
        if (hicBildirimVarMi){
            OkunmamisBildirimleriKontrolEtVeGorunumeUyarla();
        }
        DefaultActivity.mevcutGrup = -1;
        super.onBackPressed();
    }

    /**
     * doInBackground only enqueues a Volley request and returns, so the real work happens in the
     * listeners, which Volley delivers on the main thread; the dialog shown in onPreExecute is
     * closed or changed there.
     */
    private class GrupBildirimleriniGetirTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GrupBildirimleriActivity.this);
            progressDialog.show();
            progressDialog.setMessage("Bildirimler Yükleniyor... Lütfen Bekleyin...");
            progressDialog.setIcon(R.mipmap.kagd_logo);
            progressDialog.setTitle("İşlem");
            // Not cancelable while loading; the error listener switches this to cancelable so the
            // user can close it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... strings) {


            String grupKatilimKodu = strings[0];
            String token = strings[1];

            // Join code and token go in as path segments, in that order.
            String currentUrl = "http://api.example/api/bildirim/GetGrupBildirimleriniGetir/"+grupKatilimKodu+"/"+token;


            RequestQueue queue = Destek.IstekKuyrugu(GrupBildirimleriActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, currentUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The empty case is detected by this substring in the plain response text; any
                    // other response is parsed as JSON.
                    if (response.contains("Bu Gruba Ait Bildirim Bulunamadı")){
                        hicBildirimVarMi = false;
                        imgViewFolder.setVisibility(View.VISIBLE);
                    }else{
                        imgViewFolder.setVisibility(View.GONE);
                        hicBildirimVarMi = true;

                        JSONObject JObject = null;

                        try {
                            JObject = new JSONObject(response);

                            // The loop bound comes from jsonArrayBildirimler, so each of the other
                            // three arrays needs at least as many entries; index i links
                            // notification i to its interaction, participant count and feedback
                            // type.
                            JSONArray jsonArrayBildirimler = JObject.getJSONArray("lstBildirimler");
                            JSONArray jsonArrayEtkilesimler = JObject.getJSONArray("lstEtkilesimler");
                            JSONArray jsonArrayGeriBildirimTurleri = JObject.getJSONArray("lstGeriBildirimTurleri");
                            JSONArray jsonArrayKatilimSayisi = JObject.getJSONArray("lstKatilanKisiSayisi");

                            lstBildirimler = new ArrayList<>();
                            lstEtkilesimler = new ArrayList<>();
                            lstKatilimSayisi = new ArrayList<>();
                            lstGeriBildirimTurleri = new ArrayList<>();

                            //Bildirim ve Etkileşim List Parse
                            for (int i=0; i<jsonArrayBildirimler.length(); i++){

                                Bildirim bld = new Bildirim();
                                JSONObject job = (JSONObject) jsonArrayBildirimler.get(i);
                                bld.setId(job.getInt("Id"));
                                bld.setBaslik(job.getString("Baslik"));
                                bld.setIcerik(job.getString("Icerik"));
                                bld.setGonderimTarihi(job.getString("GonderimTarihi"));
                                lstBildirimler.add(bld);

                                //Etkilesim tablosu içerik parse.
                                Etkilesim entry = new Etkilesim();
                                JSONObject jobEt = (JSONObject) jsonArrayEtkilesimler.get(i);
                                entry.setId(jobEt.getInt("Id"));
                                entry.setUyeId(jobEt.getInt("UyeId"));
                                entry.setBildirimId(jobEt.getInt("BildirimId"));
                                entry.setOkunmaDurumu(jobEt.getBoolean("OkunmaDurumu"));
                                entry.setGeriBildirim(jobEt.getString("GeriBildirim"));
                                lstEtkilesimler.add(entry);

                                lstKatilimSayisi.add(jsonArrayKatilimSayisi.getInt(i));

                                lstGeriBildirimTurleri.add(jsonArrayGeriBildirimTurleri.getString(i));

                            }

                            // The adapter is stored statically so GetOkunduOlarakIsaretleTask can
                            // refresh it after changing read flags.
                            bildirimAdapter = new BildirimAdapter(GrupBildirimleriActivity.this, lstBildirimler, lstGeriBildirimTurleri, lstEtkilesimler, lstKatilimSayisi);
                            lstViewGrupBildirimleri.setAdapter(bildirimAdapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached in both branches, including after a caught JSONException, so the
                    // dialog is closed whenever a response arrives.
                    progressDialog.dismiss();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed request the dialog stays open with an error message instead of
                    // being dismissed.
                    progressDialog.setMessage("Bir hata ile karşılaşıldı");
                    progressDialog.setCancelable(true);
                }
            });

            // 20000 ms timeout, 0 retries, and Volley's default backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
            // Returns before the response arrives, so onPostExecute runs without waiting for the
            // network result.
            return null;

        }
    }

    /**
     * Asks the server to mark all of this group's notifications as read and, on success, updates
     * the local interaction list to match.
     */
    private class GetOkunduOlarakIsaretleTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            String grupKatilimKodu = strings[0];
            String token = strings[1];

            // Unlike the fetch URL, this one puts the token before the join code.
            String currentUrl = "http://api.example/api/bildirim/GetTumunuOkunduOlarakIsaretle/"+token+"/"+grupKatilimKodu;

            RequestQueue queue = Destek.IstekKuyrugu(GrupBildirimleriActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, currentUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Success is recognised by this substring of the response text.
                    if (response.contains("tüm bildirimler okundu olarak işaretlendi")) {

                        Toast.makeText(GrupBildirimleriActivity.this, "Tüm Bildirimler Okundu Olarak İşaretlendi", Toast.LENGTH_SHORT).show();

                        // Setting the flags locally lets the list and the unread recount on exit
                        // show the change without fetching the notifications again.
                        for (int i=0; i<lstEtkilesimler.size(); i++)
                            if (!lstEtkilesimler.get(i).isOkunmaDurumu())
                                lstEtkilesimler.get(i).setOkunmaDurumu(true);

                            bildirimAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error only a toast is shown, and the local read flags stay unchanged.
                    Toast.makeText(GrupBildirimleriActivity.this, "Bir hata ile karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            });

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
            return null;
        }
    }
}
