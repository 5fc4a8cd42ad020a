/*
 * Shows one notification's title, body, group and send time, and for attendance-type notifications
 * lets the user pick whether they will attend. The caller passes a BildirimDetay parcel, its own
 * class name, a list index and an already-read flag through the intent; init fills the views and
 * lowers the cached unread count for the group. The radio listener keeps the chosen label in
 * gonderilecekgeriBildirim. Each finish() call sends a non-empty choice to the server through
 * GeriBildirimiKaydetTask, then patches the calling activity's static lists and adapter so the
 * counts shown there match without a reload.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Adapter.BildirimAdapter;
import com.garvirix.kagdduyuruetkinlik.Adapter.GruplarAdapter;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.BildirimDetay;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkilesim;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BildirimDetayActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    ActionBar actionBar;
    TextView tvBDetayTarih;
    private RadioGroup rdbtnKatilimGeriBildirimi;

    //geri bildirim
    //gönderilen bildirim ve etkileşim
    Bildirim gelenBildirim;
    Etkilesim gelenEtkilesim;
    String geriBildirimTuru;

    //Activityler arası aktarılacaklar
    BildirimDetay bildirimDetay;
    private String activity;
    String grupAdi;
    String gonderilecekgeriBildirim = "";
    /**
     * Row of this notification in the caller's lists; -1, the intent default, skips every list
     * update in GeriBildirimiKaydet.
     */
    int index = -1;

    /**
     * When true, GeriBildirimiGorunumeUyarla also adjusts DefaultActivity's lists at
     * bildiriminIndexi.
     */
    Boolean gelenBildirimAnaBildirimlerdeVarMi = false;

    int bildiriminIndexi = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bildirim_detay);
        init();
    }


    /**
     * Lowers the group's cached unread count by one when the notification was not read before,
     * then refreshes the group list; e.g. 3 becomes 2. A count of 0 is left alone, and so is the
     * -1 that init passes when no group was found.
     */
    private void OkunmayanBildirimSayisiniGuncelle(int mevcutGrup, boolean oncedenOkunmusMu, int okunmayanBildirimSayisi) {
        if (!oncedenOkunmusMu) {
            if (okunmayanBildirimSayisi > 0) {
                DefaultActivity.lstOkunmayanBildirimSayisi.set(mevcutGrup, okunmayanBildirimSayisi - 1);
                DefaultActivity.gruplarAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the intent extras, resolves the group index, then fills the views and pre-selects any
     * answer given earlier.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void init() {

        actionBar = getSupportActionBar();
        actionBar.setTitle("Bildirim Detay");
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Diğer activityler tarafından gönderilen bildirim
        activity = getIntent().getStringExtra("activity");
        bildirimDetay = getIntent().getParcelableExtra("bildirimDetay");

        //View elemanları
        TextView tvBDetayBaslik, tvBDetayIcerik, tvBDetayGrupAdi;

        gelenBildirim = bildirimDetay._bildirim;

        tvBDetayTarih = findViewById(R.id.tvBDetayTarih);
        gelenEtkilesim = bildirimDetay._etkilesim;
        geriBildirimTuru = bildirimDetay.geriBildirimTuru;

        Button btnTamam = findViewById(R.id.btnTamam);
        btnTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Position in the caller's list, or -1 when the extra is absent.
        index = getIntent().getIntExtra("index",-1);
        //Okunmamış bildirim sayısını azaltmak için
        boolean oncedenOkunmusMu = getIntent().getBooleanExtra("oncedenOkunmusMu", false);

        Log.d("gelenActivity", activity);

        // Only DefaultActivity callers get a group name shown; from a group screen grupAdi is
        // blank, so the name lookup below matters only when DefaultActivity.mevcutGrup is -1.
        if (activity.contains("GrupBildirimleriActivity")) {
            grupAdi = "";

        } else if (activity.contains("DefaultActivity")) {
            grupAdi = bildirimDetay.grupAdi;
        }

        int mevcutGrup = -1;
        int okunmayanBildirimSayisi = -1;


        // Prefers the group index DefaultActivity already holds; otherwise looks grupAdi up in the
        // adapter's names and stores a hit back in DefaultActivity.mevcutGrup for later screens.
        // With no hit, both values stay -1.
        if (DefaultActivity.mevcutGrup != -1) {
            mevcutGrup = DefaultActivity.mevcutGrup;
            okunmayanBildirimSayisi = DefaultActivity.lstOkunmayanBildirimSayisi.get(mevcutGrup);

        } else {
            mevcutGrup = GruplarAdapter._lstGrupAdlari.indexOf(grupAdi);
            if (mevcutGrup != -1) {
                DefaultActivity.mevcutGrup = mevcutGrup;
                okunmayanBildirimSayisi = DefaultActivity.lstOkunmayanBildirimSayisi.get(mevcutGrup);
            }
        }


        OkunmayanBildirimSayisiniGuncelle(mevcutGrup, oncedenOkunmusMu, okunmayanBildirimSayisi);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Typeface quickSandLight = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Light.ttf");
        Typeface quickSandBold = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.ttf");

        tvBDetayBaslik = findViewById(R.id.tvBDetayBaslik);
        tvBDetayBaslik.setText(gelenBildirim.getBaslik().toUpperCase());
        tvBDetayBaslik.setTypeface(quickSandBold);

        tvBDetayIcerik = findViewById(R.id.tvBDetayIcerik);
        tvBDetayIcerik.setText(gelenBildirim.getIcerik());
        tvBDetayIcerik.setTypeface(quickSandLight);


        tvBDetayGrupAdi = findViewById(R.id.tvBDetayGrupAdi);

        tvBDetayGrupAdi.setText(grupAdi);
        tvBDetayGrupAdi.setTypeface(quickSandLight);

        tvBDetayTarih.setTypeface(quickSandLight);
        // Send time arrives as text in year/month/day hour:minute:second form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse(gelenBildirim.getGonderimTarihi());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        tvBDetayTarih.setText(gelenBildirim.getGonderimTarihi());

        // Calendar.MONTH is zero-based, so intAy + 1 below reads aylar from its second entry; a
        // March date gives MONTH 2 and reads aylar[3].
        int intAy = cal.get(Calendar.MONTH);

        String[] aylar = getResources().getStringArray(R.array.aylar);

        // Shows day, month name and year, then hour and zero-padded minute on a second line; 7
        // minutes past 9 becomes 9:07.
        tvBDetayTarih.setText(
                cal.get(Calendar.DAY_OF_MONTH) + " " + aylar[intAy + 1] + " "
                + cal.get(Calendar.YEAR) + "\n" + date.getHours() + ":" + String.format("%02d", date.getMinutes())
        );

        //Metin seçim kopyalama
        tvBDetayIcerik.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Titles the text-selection bar; returning true lets selection mode start.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle("Metin Seçimi");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False means the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // False leaves clicks on menu items such as copy to the default handling.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // The listener is attached before the pre-check below, so setChecked fires it and copies
        // the saved answer into gonderilecekgeriBildirim.
        rdbtnKatilimGeriBildirimi = findViewById(R.id.rdbtnKatilimGeriBildirimi);
        rdbtnKatilimGeriBildirimi.setOnCheckedChangeListener(rdbtnKatilimGeriBildirimiListener);

        ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(0)).setTypeface(quickSandLight);
        ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(1)).setTypeface(quickSandLight);

        // Only attendance notifications show the options. A stored answer equal to the text "null"
        // means none was given, so both buttons are cleared. Any other non-empty answer checks the
        // first button if it equals Katılıyorum (ignoring case) and the second button otherwise.
        if (geriBildirimTuru.equals("Katılım")) {
            if (!gelenEtkilesim.getGeriBildirim().equals("null")) {

                if (!gelenEtkilesim.getGeriBildirim().isEmpty()) {
                    if (gelenEtkilesim.getGeriBildirim().equalsIgnoreCase("Katılıyorum")) {
                        ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(0)).setChecked(true);
                    } else {
                        ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(1)).setChecked(true);
                    }
                }
            } else {
                ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(0)).setChecked(false);
                ((RadioButton) rdbtnKatilimGeriBildirimi.getChildAt(1)).setChecked(false);
            }


            findViewById(R.id.rdbtnKatilimGeriBildirimi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rdbtnKatilimGeriBildirimi).setVisibility(View.GONE);
        }
    }


    //Seçilen katılım geri bildirimini gönderilecekgeriBildirim'e yazıyoruz
    RadioGroup.OnCheckedChangeListener rdbtnKatilimGeriBildirimiListener = new RadioGroup.OnCheckedChangeListener() {
        // Scans every child instead of using id and keeps the label of the checked button, so the
        // stored value is the button text that the count logic compares with Katılıyorum and
        // Katılmıyorum.
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
            for (int i = 0; i < radioGroup.getChildCount(); i++)
                if (((RadioButton) radioGroup.getChildAt(i)).isChecked())
                    gonderilecekgeriBildirim = (((RadioButton) radioGroup.getChildAt(i)).getText().toString());
        }
    };

    /**
     * Sends the choice only when one was made, keyed by the interaction id, then updates the
     * caller's lists unless index is -1. The caller is matched on its full class string, e.g.
     * "class com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity", whereas init only uses
     * contains.
     */
    public void GeriBildirimiKaydet() {
        if (!gonderilecekgeriBildirim.isEmpty()) {
            BildirimDetayActivity.GeriBildirimiKaydetTask gbkt = new BildirimDetayActivity.GeriBildirimiKaydetTask();
            // The task only queues the request, so this log runs before any reply arrives.
            gbkt.execute(String.valueOf(gelenEtkilesim.Id), gonderilecekgeriBildirim);
            Log.d("GeriBildirimiKaydet", "bildiirim sunucuya kaydoldu");
        }

        if(index != -1) {

            if (activity.equals("class com.garvirix.kagdduyuruetkinlik.Activity.GrupBildirimleriActivity")) {

                GeriBildirimiGorunumeUyarla("grupBildirimleriActivity", GrupBildirimleriActivity.lstEtkilesimler, GrupBildirimleriActivity.lstKatilimSayisi,
                        index, gonderilecekgeriBildirim, gelenEtkilesim.getGeriBildirim(), GrupBildirimleriActivity.bildirimAdapter);

            } else if (activity.equals("class com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity")) {

                GeriBildirimiGorunumeUyarla("defaultActivity", DefaultActivity.lstEtkilesimler,
                        DefaultActivity.lstKatilimSayisi, index, gonderilecekgeriBildirim,
                        gelenEtkilesim.getGeriBildirim(), DefaultActivity.bildirimAdapter);
            }

        }

    }

    /**
     * Marks the row read, stores the new answer, and shifts the attendance count by the change.
     * Moving from Katılmıyorum, the text null or empty to Katılıyorum adds one (5 becomes 6).
     * Moving from Katılıyorum to Katılmıyorum subtracts one. The same answer, or a null count
     * entry, leaves the count as it is. oncekiGeriBildirim is the answer as it stood when the
     * screen opened.
     */
    private void GeriBildirimiGorunumeUyarla(String activity, List<Etkilesim> lstEtkilesimler, List<Integer> lstKatilimSayisi,
                                             int index, String gonderilecekgeriBildirim, String oncekiGeriBildirim, BildirimAdapter bildirimAdapter) {
        
        lstEtkilesimler.get(index).setOkunmaDurumu(true);
        lstEtkilesimler.get(index).setGeriBildirim(gonderilecekgeriBildirim);

        Integer katilimSayisi = lstKatilimSayisi.get(index);

        if (!activity.equalsIgnoreCase("defaultActivity")) {

            if (gelenBildirimAnaBildirimlerdeVarMi) {

            }

        }

        if (katilimSayisi != null) {
            // An unchanged attend answer, such as a pre-checked one resent on close, must not
            // raise the count again.
            if (gonderilecekgeriBildirim.equals("Katılıyorum") && oncekiGeriBildirim.equals("Katılıyorum")) {

            } else {

                if (gonderilecekgeriBildirim.equals("Katılıyorum")) {
                    if (!oncekiGeriBildirim.equals("Katılıyorum")) {
                        if (oncekiGeriBildirim.equals("Katılmıyorum") || oncekiGeriBildirim.equals("null") || oncekiGeriBildirim.isEmpty()) {
                            katilimSayisi = katilimSayisi + 1;
                            lstKatilimSayisi.set(index, katilimSayisi);
                            // Applies the same change to DefaultActivity's lists when the
                            // notification is listed there too.
                            if (gelenBildirimAnaBildirimlerdeVarMi) {
                                DefaultActivity.lstKatilimSayisi.set(bildiriminIndexi,
                                        DefaultActivity.lstKatilimSayisi.get(bildiriminIndexi) + 1);
                                DefaultActivity.lstEtkilesimler.get(bildiriminIndexi).setGeriBildirim(gonderilecekgeriBildirim);
                                DefaultActivity.bildirimAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                }

                if (gonderilecekgeriBildirim.equals("Katılmıyorum")) {
                    if (oncekiGeriBildirim.equals("Katılıyorum")) {
                        katilimSayisi = katilimSayisi - 1;
                        lstKatilimSayisi.set(index, katilimSayisi);
                        if (gelenBildirimAnaBildirimlerdeVarMi) {
                            DefaultActivity.lstKatilimSayisi.set(bildiriminIndexi,
                                    DefaultActivity.lstKatilimSayisi.get(bildiriminIndexi) - 1);
                            DefaultActivity.lstEtkilesimler.get(bildiriminIndexi).setGeriBildirim(gonderilecekgeriBildirim);
                            DefaultActivity.bildirimAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (oncekiGeriBildirim.equals("Katılmıyorum")) {

                        }
                    }
                }
            }
        }

        // Refreshes the caller's list even when the count did not move, since the read state and
        // the answer changed.
        bildirimAdapter.notifyDataSetChanged();
    }


    /**
     * The Tamam button, the up arrow and the default back handling all end up here, so the answer
     * is saved before the screen closes.
     */
    @Override
    public void finish() {
        GeriBildirimiKaydet();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs off the main thread only to build the request; Volley performs the call on its own
     * threads and delivers the listeners on the main thread. Expects its parameters in the order
     * interaction id, then answer.
     */
    public class GeriBildirimiKaydetTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String etkilesimId = strings[0];
            String geriBildirim = strings[1];
            // Dotless ı becomes i before the answer goes into the URL path, so Katılıyorum is sent
            // as Katiliyorum.
            String geribildirimi = geriBildirim.replace("ı", "i");

            Log.d("GeriBildirimiKaydetTask", strings[1]);

            // The id and the answer travel as path segments of a GET request.
            String url = "http://server.example/api/etkilesim/GetGeriBildirimiKaydet/" + etkilesimId + "/" + geribildirimi;

            RequestQueue queue = Destek.IstekKuyrugu(BildirimDetayActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("GeriBildirimiKaydetTask", response);
                            Log.d("GeriBildirimiKaydetTask", url);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Only a short toast is shown; the caller's lists were already updated without
                    // waiting for the reply, so they are not rolled back.
                    Toast.makeText(getApplicationContext(), "bir hata oluştu", Toast.LENGTH_SHORT).show();
                }
            });
            queue.add(stringRequest);

            return null;
        }
    }

}
