/*
 * Shows one event's details from an Etkinlik passed in the launching Intent, together with the
 * attendee count, the user's current feedback and the list position the event came from. onCreate
 * compares the event start with the current time to pick Turkish verb endings for past or upcoming
 * events, builds the attendee text, highlights the chosen feedback icon and loads the event image
 * with Picasso. The three feedback icons share imgClickListener, which acts only for upcoming
 * events. It moves the highlight, writes the choice into EtkinlikAdapter.lstGeriBildirimler at
 * index, calls DefaultActivity.etkinlikAdapter.notifyChange and sends the choice to the server
 * through GeriBildirimiKaydetTask. Tapping the image opens EtkinlikResmiActivity with the same
 * url.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Adapter.EtkinlikAdapter;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EtkinlikDetayActivity extends AppCompatActivity {
Etkinlik etkinlik;
    TextView tvKatilanKisiSayisi;
    /**
     * Attendee count from the Intent; a missing extra gives -1, which takes the same zero-or-less
     * wording as no attendees.
     */
    int katilanKisiSayisi;
    /**
     * Milliseconds from now until the event start: positive means upcoming and negative means
     * already started, while the initial -1 stays when the start date cannot be parsed.
     */
    long tarihFarki;
    /**
     * Feedback text as passed by the caller; it is only tested with contains, so it must be
     * non-null.
     */
    String geriBildirim;
    /**
     * Position in EtkinlikAdapter.lstGeriBildirimler that a new choice overwrites; -1 when the
     * extra is missing.
     */
    int index;
    /**
     * Image address built in onCreate and reused by imgViewResimClickListener, so both screens
     * load the same image.
     */
    String url;
    /**
     * Verb endings appended to the attendee text: SonEk follows a count, SonEkSen addresses the
     * user alone and SonEkKimse says nobody; all three stay empty when tarihFarki is still -1.
     */
    String katilimDurumuSonEk="";
    String katilimDurumuSonEkSen="";
    String katilimDurumuSonEkKimse="";
    private static final String TAG = "EtkinlikDetayActivity";

    /**
     * Extras are read before any view work because the attendee text and the icon highlight both
     * depend on them.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etkinlik_detay);
        etkinlik = getIntent().getParcelableExtra("etkinlik");
        katilanKisiSayisi = getIntent().getIntExtra("katilanKisiSayisi", -1);
        tvKatilanKisiSayisi = findViewById(R.id.tvKatilanKisiSayisi);
        geriBildirim = getIntent().getStringExtra("geriBildirim");
        index = getIntent().getIntExtra("index", -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tarihFarki=-1;
        try {
            // The stored start date separates date and time with a T, as in yyyy-MM-ddTHH:mm:ss,
            // so the T is swapped for a space to match the pattern.
            Date etkinlikBaslangicTarihi = sdf.parse(etkinlik.getEtkinlikBaslangicTarihi().replace("T", " "));
            Date simdi = new Date();
            tarihFarki = etkinlikBaslangicTarihi.getTime() - simdi.getTime();


        } catch (ParseException e) {
            // On a parse failure, tarihFarki keeps -1, so no endings are chosen and the feedback
            // icons ignore clicks.
            e.printStackTrace();
        }
        if(tarihFarki!=-1) {
            // A negative difference means the start time has passed, so past-tense endings are
            // used.
            if (tarihFarki < 0) {
                katilimDurumuSonEk=" gitti";
                katilimDurumuSonEkSen=" gittin";
                katilimDurumuSonEkKimse=" olmadı";
            }else {
                katilimDurumuSonEk=" gidiyor";
                katilimDurumuSonEkSen=" gidiyorsun";
                katilimDurumuSonEkKimse=" yok";
            }
        }
        // With other attendees, the user is prefixed as SEN when their feedback contains
        // KATILIYORUM; for example, a count of 5 on an upcoming event the user joins gives "SEN ve
        // 5 kişi buna gidiyor".
        if (katilanKisiSayisi>0) {
            if (geriBildirim.contains(VarsayilanDegiskenler.KATILIYORUM)) {
                tvKatilanKisiSayisi.setText("SEN ve "+katilanKisiSayisi + " kişi buna"+katilimDurumuSonEk);
            }
            else {
                tvKatilanKisiSayisi.setText(katilanKisiSayisi + " kişi buna"+katilimDurumuSonEk);
            }

        }
        else{
            // With no other attendees, the text either addresses the user alone or states that
            // nobody goes.
            if (geriBildirim.contains(VarsayilanDegiskenler.KATILIYORUM)) {
                tvKatilanKisiSayisi.setText("buna"+katilimDurumuSonEkSen);
            }
            else {
                tvKatilanKisiSayisi.setText("giden"+katilimDurumuSonEkKimse);
            }

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The empty title keeps the toolbar from showing the activity label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final ImageView imgKatiliyorum = findViewById(R.id.imgViewEKatiliyorum);
        final ImageView imgKatilmiyorum = findViewById(R.id.imgViewEKatilmiyorum);
        final ImageView imgKararsizim = findViewById(R.id.imgViewEKararsizim);
        ImageView imgGeriDon = findViewById(R.id.imgViewGeriDon);
        final TextView tvIcerik = findViewById(R.id.tvEtkinlikDetayIcerik);
        final TextView tvBaslik = findViewById(R.id.tvEtkinlikDetayBaslik);
        final TextView tvBaslangicTarihi = findViewById(R.id.tvEtkinlikBaslangicTarihi);
        final TextView tvAdres = findViewById(R.id.tvEtkinlikAdresi);
        imgGeriDon.setOnClickListener(ClickListenerGeriDon);
        //eğer Katılıyorum seçiliyse, background değişecek
        if (geriBildirim.contains("Katılıyorum")) {
            imgKatiliyorum.setBackgroundResource(R.drawable.dr_bg_button);
        }
        //eğer Katılmıyorum seçiliyse, background değişecek
        else if (geriBildirim.contains("Katılmıyorum")) {
            imgKatilmiyorum.setBackgroundResource(R.drawable.dr_bg_button);


        }
        else {
            imgKararsizim.setBackgroundResource(R.drawable.dr_bg_button);

        }
        // All three icons share one listener, which reads the clicked icon's tag as the new
        // feedback value.
        imgKatiliyorum.setOnClickListener(imgClickListener);
        imgKatilmiyorum.setOnClickListener(imgClickListener);
        imgKararsizim.setOnClickListener(imgClickListener);

        ImageView imgResim = findViewById(R.id.imgViewResim);
        // Combines the subscriber id from VarsayilanDegiskenler with the event's image path.
        url = "http://demo.example/abone/" + VarsayilanDegiskenler.ABONE_ID + "/resimler/etkinlik/" + etkinlik.getResimYolu();
        imgResim.setOnClickListener(imgViewResimClickListener);

        Picasso.with(this).load(url).into(imgResim);
        tvIcerik.setText(etkinlik.getIcerik());
        tvBaslik.setText(etkinlik.getBaslik());
        tvBaslangicTarihi.setText(etkinlik.getEtkinlikBaslangicTarihi().replace("T","\n"));
        tvAdres.setText(etkinlik.getAdres());
        // Body text uses the thin font, and headings, address, date and attendee text use the bold
        // one.
        Destek.FontuDegistir(this, tvIcerik, "ince");
        Destek.FontuDegistir(this, tvBaslik, "kalın");
        Destek.FontuDegistir(this, tvAdres, "kalın");
        Destek.FontuDegistir(this, tvBaslangicTarihi, "kalın");
        Destek.FontuDegistir(this, tvKatilanKisiSayisi, "kalın");


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Back icon closes this screen and returns to the one that opened it.
     */
    View.OnClickListener ClickListenerGeriDon=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            finish();

        }
    };
    View.OnClickListener imgViewResimClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Title and URL go as extras that EtkinlikResmiActivity reads by these same keys.
            Intent intent = new Intent(EtkinlikDetayActivity.this, EtkinlikResmiActivity.class);
            intent.putExtra("resimUrl", url);
            intent.putExtra("etkinlikBaslik", etkinlik.getBaslik());
            startActivity(intent);




        }
    };

    //tıklanıldığında önceki arkaplanın tıklanılanın arkaplanı yapılacak
    View.OnClickListener imgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks do nothing when the start date was unparseable; a difference of zero or less
            // only shows the gray notice below.
            if(tarihFarki!=-1) {
                if (tarihFarki > 0) {
                    ImageView secilenImageView = (ImageView) view;

                    //tıklanılanın arkaplanı değiştirilecek
                    secilenImageView.setBackgroundResource(R.drawable.dr_bg_button);
                    //seçeneklerin ana paneli
                    LinearLayout secenekler = (LinearLayout) view.getParent();

                    // A new MediaPlayer is created on each click, and the completion listener from
                    // Destek is attached before start so it runs when playback ends.
                    MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.click_sound);
                    mp.setOnCompletionListener(Destek.SES_BITINCE_BIRAK);
                    mp.start();

                    // Every other child of the parent layout is reset to the empty background;
                    // each child is cast to ImageView.
                    for (int indeks = 0; indeks < secenekler.getChildCount(); indeks++) {
                        ImageView secenek = (ImageView) ((secenekler).getChildAt(indeks));

                        if (secenek != secilenImageView) {
                            secenek.setBackgroundResource(R.drawable.dr_bg_etkinlik_secenek_bos);
                        }
                    }
                    // The clicked icon's tag is the feedback value; it replaces the entry at index
                    // in the shared list before the adapter is notified.
                    String eklenecekGeriBildirim = secilenImageView.getTag().toString();
                    EtkinlikAdapter.lstGeriBildirimler.set(index, eklenecekGeriBildirim);
                    DefaultActivity.etkinlikAdapter.notifyChange();
                    Destek.SnackbarShowTextColorWhite(EtkinlikDetayActivity.this, view, "Geri Bildirimin İçin Teşekkürler !", R.color.colorPrimary);
                    // Arguments are token, event id as text and the new value, in the order
                    // doInBackground reads them.
                    new GeriBildirimiKaydetTask().execute(DefaultActivity.token, String.valueOf(etkinlik.getId()), eklenecekGeriBildirim);
                    // Recomputes the attendee text with the same rules as onCreate, now using the
                    // new choice instead of geriBildirim.
                    if (katilanKisiSayisi > 0) {
                        if (eklenecekGeriBildirim.contains(VarsayilanDegiskenler.KATILIYORUM)) {
                            tvKatilanKisiSayisi.setText("SEN ve " + katilanKisiSayisi + " kişi buna"+katilimDurumuSonEk);
                        }
                        else {
                            tvKatilanKisiSayisi.setText(katilanKisiSayisi + " kişi buna"+katilimDurumuSonEk);
                        }

                    }
                    else{
                        if (eklenecekGeriBildirim.contains(VarsayilanDegiskenler.KATILIYORUM)) {
                            tvKatilanKisiSayisi.setText("buna"+katilimDurumuSonEkSen);
                        }
                        else {
                            tvKatilanKisiSayisi.setText("giden"+katilimDurumuSonEkKimse);
                        }

                    }
                } else {
                    // For a past event, shows white text on a gray snackbar, with the color set
                    // through an HTML font tag.
                    Snackbar snackbar = Snackbar.make(view, Html.fromHtml("<font color=\"#ffffff\">Bu Etkinlik Geride Kaldı</font>"), Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundColor(Color.GRAY);
                    snackbar.setAction("Action", null).show();
                }
            }
        }
    };


    //Geribildirim değiştiğinde, bunu sunucuya kaydet
    public class GeriBildirimiKaydetTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "GeriBildirimiKaydetTask";

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            // The token passes through Destek.TokeniSifrele before it is placed in the URL path.
            String token = Destek.TokeniSifrele(params[0]);
            // Integer.valueOf throws NumberFormatException if the id text is not numeric.
            int etkinlikId = Integer.valueOf(params[1]);
            String geriBildirim = params[2];
            RequestQueue queue = Destek.IstekKuyrugu(getApplicationContext());

            // Request a string response from the provided URL.
            String url = "http://demo.example/api/etkinlik/getetkinliketkilesim/" + token + "/" + etkinlikId + "/" + geriBildirim.replace("ı", "i");
            // Values go into the path, and dotless ı in the feedback becomes i, so Katılıyorum is
            // sent as Katiliyorum.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any error shows a toast on the activity and logs the message when one
                    // exists.
                    Toast.makeText(EtkinlikDetayActivity.this, "bir hata oluştu", Toast.LENGTH_SHORT).show();
                    if (error != null)
                        Log.d(TAG, "" + error.getLocalizedMessage());
                }
            });
            // Uses the shared timeout with zero retries, so a failed request is sent only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Add the request to the RequestQueue.
            queue.add(stringRequest);
            // Volley runs the request from its own queue, so the task returns null at once and
            // onPostExecute does nothing with it.
            return null;
        }
    }//GeriBildirimiKaydetTask
}
