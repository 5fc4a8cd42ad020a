/*
 * Hosts the app's main screen: a frame whose child panels (general info, events, notifications,
 * groups, no internet) are shown one at a time, switched by a bottom navigation bar and by tab
 * buttons. At start-up init checks connectivity, binds the views and, when a token is stored in
 * the default shared preferences, fetches groups twice (followed, then all), then notifications
 * and upcoming events. Each fetch runs in an AsyncTask whose doInBackground only enqueues a Volley
 * GET; the response listener later parses JSON into public static lists and builds a fresh adapter
 * for the matching ListView. Those static lists and adapters are the shared state, rebuilt by
 * every response. The general-info counters are filled as a side effect of the followed-groups,
 * upcoming-events and notifications responses.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Adapter.BildirimAdapter;
import com.garvirix.kagdduyuruetkinlik.Adapter.EtkinlikAdapter;
import com.garvirix.kagdduyuruetkinlik.Adapter.GruplarAdapter;
import com.garvirix.kagdduyuruetkinlik.BroadcastReceiver.BildirimGeldiReceiver;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkilesim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;
import com.garvirix.kagdduyuruetkinlik.Yardimci.InternetKontrol;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultActivity extends AppCompatActivity {

    private BottomNavigationView navigation;
    private FrameLayout flContent;
    private TextView mTextMessage;
    /**
     * Panels inside flContent plus empty-state panels; GosterilecekEkran makes exactly one
     * flContent child visible at a time, so a panel only appears if it is a direct child of
     * flContent.
     */
    public static LinearLayout llGenelBilgiler, llInternetYok, llLoad, llBildirimlerim, llGruplarim, llGrupBulunamadi, llAnasayfa, llEtkinlikBulunamadi;
    private static final String TAG = "DefaultActivity";
    private Button btnInternetKontrol, btnGruplarinTumu;
    private String baslik = "", icerik = "", geriBildirimTipi = "", gonderimTarihi, id, aliciGrupId;
    /**
     * Notification rows, with their interactions and participant counts held in the lists below,
     * all handed to BildirimAdapter together.
     */
    public static List<Bildirim> lstBildirimler;
    public static List<Etkilesim> lstEtkilesimler;
    /**
     * Group lists are index-aligned parallel lists: entry i of lstGrupIdleri, lstGrupAdlari,
     * lstGrupKatilimKodlari, lstGrubaUyeMi, lstOkunmayanBildirimSayisi and lstGrupResimleri all
     * describe the same group, so they must be filled and filtered together.
     */
    public static List<Integer> lstOkunmayanBildirimSayisi, lstKatilimSayisi, lstGrupIdleri, lstEtkinlikKatilanKisiSayilari;
    public static List<String> lstGrupAdlari, lstGrupKatilimKodlari, lstGrupResimleri, lstEtkinlikGeriBildirimleri;
    /**
     * lstGrubaUyeMi2 holds only the membership flags kept by the last membership filter, matching
     * the filtered lists given to that adapter.
     */
    public static List<Boolean> lstGrubaUyeMi, lstGrubaUyeMi2;
    public static List<String> lstGeriBildirimTurleri;
    /**
     * Event rows; lstEtkinlikGeriBildirimleri and lstEtkinlikKatilanKisiSayilari hold the feedback
     * and participant count for the event at the same index.
     */
    public static List<Etkinlik> lstEtkinlikler;
    /**
     * Index of the last tapped group row; stays -1 until a row in the group list is clicked.
     */
    public static int mevcutGrup = -1;
    private Bildirim gelenBildirim;
    public static BildirimAdapter bildirimAdapter;
    public static GruplarAdapter gruplarAdapter;
    public static EtkinlikAdapter etkinlikAdapter;
    /**
     * Last token read from preferences; the fetch tasks use it to build request URLs.
     */
    public static String token = "";
    public static ListView lstViewBildirimler, lstViewGruplar, lstViewEtkinlikler;
    private EditText etGrupKatilimId;
    private LinearLayout llGenelBilgilerTextView;
    public static TextView tvToplamYaklasanEtkinlikSayisi, tvToplamUyeOlunanGrupSayisi, tvToplamOkunmayanBildirimSayisi,
            tvGrupBulunamadi, tvEtkinlikBulunamadi, tvProfiliTamamla;
    private TextView tvUygulamaAdi, tvDevamEt, tvLoad;
    private SharedPreferences sharedPreferences;
    public static ImageView imgViewGrupBulunamadi;
    ProgressBar pbEtkinlik;
    LinearLayout llBildirimBulunamadi;
    SharedPreferences ayarlar;
    /**
     * True while the "all groups" tab is active, false after a followed/unfollowed tab is chosen.
     */
    public static Boolean tumGruplarMi = true;
    private ActionBar actionBar;
    public static BottomNavigationView bottomNavigationView;

    //Menü seçimleri
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Returning true marks the tapped item as selected; returning false when offline or when
        // no token is stored leaves the previous selection in place.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (InternetKontrol()) {
                // The token is read twice from preferences: once to test for a blank value, once
                // to store it untrimmed.
                if (!TokeniYerelHafızadanGetir().trim().equals("")) {
                    token = TokeniYerelHafızadanGetir();
                    switch (item.getItemId()) {
                        case R.id.navigation_genelBilgiler:
                            GosterilecekEkran(llGenelBilgiler, item);
                            actionBar.setTitle("Genel Bilgiler");
                            return true;
                        // Opening the groups tab always resets to the "all" tab: it refetches all
                        // groups and repaints the three tab buttons with the first active.
                        case R.id.navigation_dashboard:
                            tumGruplarMi = true;
                            if (InternetKontrol()) {
                                GruplariGetir(VarsayilanDegiskenler.TUMU);
                            }
                            GosterilecekEkran(llGruplarim, item);
                            actionBar.setTitle("Gruplar");
                            btnGruplarinTumu.setBackgroundResource(R.drawable.dr_bg_btn_tab_active);
                            findViewById(R.id.btnTakipEttiklerim).setBackgroundResource(R.drawable.dr_bg_btn_tab_pasif);
                            findViewById(R.id.btnTakipEtmediklerim).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
                            return true;
                        case R.id.navigation_etkinlikler:
                            GosterilecekEkran(llAnasayfa, item);
                            actionBar.setTitle("Etkinlikler");
                            // İlk açılışta etkinlikler bir kez getirilir
                            if (sharedPreferences.getBoolean("ilkAcilis", true)) {
                                EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_YAKLASAN);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("ilkAcilis", false);
                                // commit writes synchronously, so the flag is stored before the
                                // tab can be opened again.
                                editor.commit();
                            } else {
                                if (BildirimGeldiReceiver.yeniEtkinlikVarMi) {
                                    EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_YAKLASAN);
                                }
                            }
                            return true;
                    }
                }
            } else
                InternetYok();
            return false;
        }
    };

    /**
     * Retry button on the no-internet panel: reruns the whole init and, if the connection is back,
     * shows the general-info panel.
     */
    View.OnClickListener btnInternetKontrolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (InternetKontrol()) {
                init();
                GosterilecekEkran(llGenelBilgiler, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        // Default preferences loaded here; the token itself is read through the separate
        // sharedPreferences field that init sets.
        ayarlar = PreferenceManager.getDefaultSharedPreferences(this);

        // init must run after setContentView because it looks up every view by id.
        init();
    }

    //Action bar menuleri
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_actionbar_default_activity, menu);
        return super.onCreateOptionsMenu(menu);

    }

    //Action bar menü tıklamaları
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases that break instead of returning fall through to the superclass handler after
        // starting their intent.
        switch (item.getItemId()) {
            case R.id.ab_web_sitesi:
                OpenUrl("http://association.example/");
                return true;
            case R.id.ab_facebook:
                OpenUrl("https://www.facebook.com/pg/sample-page/posts/?ref=notif");
                return true;
            case R.id.ab_twitter:
                OpenUrl("https://twitter.com/sample_account");
                break;
            case R.id.ab_ayarlar:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.ab_puan_ver:
                // Opens the rating page given by VarsayilanDegiskenler.PUANLA_URL with a generic
                // view intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VarsayilanDegiskenler.PUANLA_URL)));
                break;
            case R.id.ab_hakkimizda:
                OpenActivity(getApplicationContext(), HakkimizdaActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void OpenActivity(Context c, Class cl) {
        startActivity(new Intent(c, cl));
    }

    /**
     * Builds all view bindings and, if online, starts the initial fetches. It is also rerun by the
     * retry button, so each call replaces the static lists with new empty ones.
     */
    private void init() {
        // The event lists are created even when offline, so EtkinliklerTabClick can clear them
        // without a null list.
        lstEtkinlikler = new ArrayList<>();
        lstEtkinlikGeriBildirimleri = new ArrayList<>();
        lstEtkinlikKatilanKisiSayilari = new ArrayList<>();

        flContent = findViewById(R.id.flContent);
        llInternetYok = findViewById(R.id.llInternetYok);
        llLoad = findViewById(R.id.llLoad);
        btnInternetKontrol = findViewById(R.id.btnInternetKontrol);
        btnInternetKontrol.setOnClickListener(btnInternetKontrolListener);
        btnGruplarinTumu = findViewById(R.id.btnGruplarinTumu);
        if (InternetKontrol()) {
            // sharedPreferences is only assigned on this online path; TokeniYerelHafızadanGetir
            // reads it, so the token helpers need an earlier online run of init.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            token = sharedPreferences.getString("token", "");
            actionBar = getSupportActionBar();
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Genel Bilgiler");
            lstBildirimler = new ArrayList<>();
            lstGrupIdleri = new ArrayList<>();
            lstKatilimSayisi = new ArrayList<>();
            lstGrupAdlari = new ArrayList<>();
            lstEtkilesimler = new ArrayList<>();
            lstGeriBildirimTurleri = new ArrayList<>();
            navigation = findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            llGenelBilgiler = findViewById(R.id.llGenelBilgiler);
            llAnasayfa = findViewById(R.id.llAnasayfa);
            llBildirimlerim = findViewById(R.id.llBildirimler);
            llGruplarim = findViewById(R.id.llGruplarim);
            llEtkinlikBulunamadi = findViewById(R.id.llEtkinlikBulunamadi);
            // The "no events" label is taken as the first child of its panel, so the panel layout
            // must keep the TextView at position 0.
            tvEtkinlikBulunamadi = (TextView) llEtkinlikBulunamadi.getChildAt(0);
            llGrupBulunamadi = findViewById(R.id.llGrupBulunamadi);
            llGenelBilgilerTextView = findViewById(R.id.llGenelBilgilerTextView);
            pbEtkinlik = findViewById(R.id.pbEtkinlik);
            imgViewGrupBulunamadi = findViewById(R.id.imgViewGrupBulunamadi);
            tvGrupBulunamadi = findViewById(R.id.tvGrupBulunamadi);
            tvProfiliTamamla = findViewById(R.id.tvProfiliTamamla);
            // The loading panel stays visible until the events response (or its error) hides it;
            // the group and notification responses never touch it.
            llLoad.setVisibility(View.VISIBLE);
            tvUygulamaAdi = findViewById(R.id.tvUygulamaAdi);
            tvDevamEt = findViewById(R.id.tvDevamEt);
            tvLoad = findViewById(R.id.tvLoad);
            tvLoad.setText("Lütfen Bekleyin...");
            tvToplamYaklasanEtkinlikSayisi = findViewById(R.id.tvToplamYaklasanEtkinlikSayisi);
            tvToplamUyeOlunanGrupSayisi = findViewById(R.id.tvToplamUyeOlunanGrupSayisi);
            tvToplamOkunmayanBildirimSayisi = findViewById(R.id.tvToplamOkunmayanBildirimSayisi);
            tvProfiliTamamla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ProfilActivity.class);
                    startActivity(intent);
                }
            });
            tvDevamEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GosterilecekEkran(llAnasayfa, null);
                    // setSelectedItemId also invokes the navigation listener, which applies the
                    // events-tab logic, including the first-launch fetch.
                    BottomNavigationView navigation = findViewById(R.id.navigation);
                    navigation.setSelectedItemId(R.id.navigation_etkinlikler);
                    actionBar.setTitle("Etkinlikler");
                }
            });
            tvUygulamaAdi.setText(tvUygulamaAdi.getText().toString().toUpperCase());

            llBildirimBulunamadi = findViewById(R.id.llBildirimBulunamadi);

            FontlariDegistir();

            lstViewBildirimler = findViewById(R.id.lstViewBildirimler);
            lstViewGruplar = findViewById(R.id.lstViewGruplar);
            lstViewEtkinlikler = findViewById(R.id.lstViewEtkinlikler);
            etGrupKatilimId = findViewById(R.id.etGrupKatilimId);

            // Without a stored token the fetches are skipped and the loading panel stays up.
            if (!TokeniYerelHafızadanGetir().trim().equals("")) {
                token = TokeniYerelHafızadanGetir();
                // The loading text is replaced three times in a row without waiting, because each
                // fetch only enqueues a request; the user sees only the last message.
                tvLoad.setText("Gruplar Getiriliyor \n Lütfen Bekleyin");
                // Two group requests are sent; each response rebuilds the shared group lists and
                // adapter, so whichever arrives last decides the list on screen, while only the
                // followed-groups response sets the member-count counter.
                GruplariGetir(VarsayilanDegiskenler.TAKIP_ETTIKLERIM);
                GruplariGetir(VarsayilanDegiskenler.TUMU);
                tvLoad.setText("Bildirimler Getiriliyor \n Lütfen Bekleyin");
                BildirimleriGetir(token);
                tvLoad.setText("Etkinlikler Getiriliyor \n Lütfen Bekleyin");
                // Fetching events also clears the receiver's new-event flag and count inside
                // EtkinlikleriGetir.
                EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_YAKLASAN);
                GosterilecekEkran(llGenelBilgiler, null);
            } else
                Log.d(TAG, "üye kayıt olmadı henüz");

            lstViewGruplar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(DefaultActivity.this, GrupBildirimleriActivity.class);
                    // The row view's tag is read as the group's join code and sent as
                    // grupKatilimKodu; the group name is read from the row's tvGrupAdi text, so
                    // the row layout must be a LinearLayout holding that view.
                    intent.putExtra("grupKatilimKodu", view.getTag().toString());
                    intent.putExtra("grupIndexi", i);
                    intent.putExtra("token", token);
                    // Stores the tapped position before the next activity starts, so mevcutGrup
                    // matches grupIndexi.
                    mevcutGrup = i;
                    intent.putExtra("grupAdi", ((TextView) ((LinearLayout) view).findViewById(R.id.tvGrupAdi)).getText().toString());
                    startActivity(intent);
                }
            });
        } else {
            // Offline: only the no-internet panel is shown and the loader hidden; the list views
            // and token stay unbound until a later init succeeds.
            GosterilecekEkran(llInternetYok, null);
            llLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Applies custom fonts by child position: llLoad child 0, two children in each of the first
     * three rows of llGenelBilgilerTextView, and llBildirimBulunamadi child 1. Reordering those
     * layouts breaks these casts.
     */
    private void FontlariDegistir() {
        Destek.FontuDegistir(this, tvUygulamaAdi, "kalın");
        Destek.FontuDegistir(this, tvDevamEt, "ince");
        Destek.FontuDegistir(this, tvProfiliTamamla, "ince");
        Destek.FontuDegistir(this, (TextView) (llLoad.getChildAt(0)), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(0)).getChildAt(0), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(0)).getChildAt(1), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(1)).getChildAt(0), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(1)).getChildAt(1), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(2)).getChildAt(0), "kalın");
        Destek.FontuDegistir(this, (TextView) ((LinearLayout) llGenelBilgilerTextView.getChildAt(2)).getChildAt(1), "kalın");
        Destek.FontuDegistir(this, (TextView) (llBildirimBulunamadi.getChildAt(1)), "kalın");
        Destek.FontuDegistir(this, tvEtkinlikBulunamadi, "kalın");
    }

    private void OpenUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void EtkinliklerTabClick(View v) throws ParseException {
        Button b = (Button) v;

        GruplarTabButtonBGChange(b, b.getText().toString());

        // The lists are cleared and the old adapter notified first, so stale events disappear
        // while the new request is pending; the response later fills the same list objects.
        lstEtkinlikler.clear();
        lstEtkinlikGeriBildirimleri.clear();
        lstEtkinlikKatilanKisiSayilari.clear();

        if (etkinlikAdapter != null)
            etkinlikAdapter.notifyDataSetChanged();

        if (b.getId() == R.id.btnYaklasanEtkinlikler)
            EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_YAKLASAN);
        else if (b.getId() == R.id.btnEnSonEtkinlikler)
            EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_ENSON);
        else if (b.getId() == R.id.btnGecmisEtkinlikler)
            EtkinlikleriGetir(VarsayilanDegiskenler.ETKINLIK_GECMIS);
    }

    /**
     * Starts an events fetch for the category; the receiver's new-event flag and count are reset
     * as soon as the request is started, not when it succeeds.
     */
    public void EtkinlikleriGetir(String etkinlikKategori) {
        new EtkinlikleriGetirTask().execute(etkinlikKategori);
        BildirimGeldiReceiver.yeniEtkinlikVarMi = false;
        BildirimGeldiReceiver.yeniEtkinlikAdedi = 0;
    }

    private void GruplariGetir(String grupKategori) {
        new GruplariGetirTask().execute(grupKategori);
    }

    private void BildirimleriGetir(String token) {
        new BildirimleriGetirTask().execute(token);
    }

    /**
     * Shows only the given panel by comparing each flContent child by identity; any other child,
     * including a previously visible one, becomes GONE. When a menu item is passed, the static
     * bottomNavigationView is also set to the navigation bar.
     */
    public void GosterilecekEkran(LinearLayout ekran, @Nullable MenuItem item) {
        if (item != null) {
            bottomNavigationView = findViewById(R.id.navigation);
        }
        for (int i = 0; i < flContent.getChildCount(); i++) {
            if (flContent.getChildAt(i) == ekran)
                flContent.getChildAt(i).setVisibility(View.VISIBLE);
            else
                flContent.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Group tab buttons: the "all" tab refetches and also binds an adapter over the current lists
     * right away; the other two tabs first filter the lists already held by membership, then
     * request that category from the server, whose response replaces the adapter.
     */
    public void GruplarTabClick(View vw) {
        Button b = (Button) vw;
        GruplarTabButtonBGChange(b, b.getText().toString());

        if (b.getId() == R.id.btnGruplarinTumu) {
            tumGruplarMi = true;
            GruplariGetir(VarsayilanDegiskenler.TUMU);
            // This adapter is built from the lists held now, before the TUMU response arrives;
            // that response builds and binds its own adapter afterwards.
            GruplarAdapter adapter = new GruplarAdapter(this, lstGrupIdleri, lstGrupAdlari, lstGrupKatilimKodlari, lstGrubaUyeMi, lstOkunmayanBildirimSayisi, lstGrupResimleri);
            lstViewGruplar.setAdapter(adapter);
        } else if (b.getId() == R.id.btnTakipEttiklerim) {
            GruplariGetir(true);
            tumGruplarMi = false;
            GruplariGetir(VarsayilanDegiskenler.TAKIP_ETTIKLERIM);
        } else if (b.getId() == R.id.btnTakipEtmediklerim) {
            GruplariGetir(false);
            tumGruplarMi = false;
            GruplariGetir(VarsayilanDegiskenler.TAKIP_ETMEDIKLERIM);
        }
    }

    // Üyelik durumuna göre grupları süzüp listeye bağlar
    public void GruplariGetir(boolean uyeMi) {
        int kontrol;
        if (lstGrubaUyeMi != null) {
            List<Integer> grupIdleri, okunmayanBildirimSayisi;
            List<String> grupAdlari, katilimKodlari, resimler;
            grupIdleri = new ArrayList<>();
            grupAdlari = new ArrayList<>();
            katilimKodlari = new ArrayList<>();
            // Rebuilt on every call, so it always matches the rows of the adapter made below.
            lstGrubaUyeMi2 = new ArrayList<>();
            okunmayanBildirimSayisi = new ArrayList<>();
            resimler = new ArrayList<>();
            for (kontrol = 0; kontrol < lstGrubaUyeMi.size(); kontrol++) {
                if (lstGrubaUyeMi.get(kontrol) == uyeMi) {
                    grupIdleri.add(lstGrupIdleri.get(kontrol));
                    grupAdlari.add(lstGrupAdlari.get(kontrol));
                    katilimKodlari.add(lstGrupKatilimKodlari.get(kontrol));
                    lstGrubaUyeMi2.add(lstGrubaUyeMi.get(kontrol));
                    okunmayanBildirimSayisi.add(lstOkunmayanBildirimSayisi.get(kontrol));
                    resimler.add(lstGrupResimleri.get(kontrol));
                }
            }
            gruplarAdapter = new GruplarAdapter(this, grupIdleri, grupAdlari, katilimKodlari, lstGrubaUyeMi2, okunmayanBildirimSayisi, resimler);
            lstViewGruplar.setAdapter(gruplarAdapter);
        }
    }

    /**
     * Highlights one of the three sibling buttons in the button's parent from its label. A label
     * containing the upcoming or "all" text activates child 0; the latest or followed text
     * activates child 1; the past or unfollowed text gives child 2 the primary color. Any other
     * label changes nothing.
     */
    private void GruplarTabButtonBGChange(Button button, String s) {
        LinearLayout parent = (LinearLayout) button.getParent();
        if (!s.contains("Yakla\u015fan") && !s.contains("T\u00fcm\u00fc")) {
            if (!s.contains("En Son") && !s.contains("Takip Ettiklerim")) {
                if (s.contains("Ge\u00e7mi\u015f") || s.contains("Takip Etmediklerim")) {
                    parent.getChildAt(0).setBackgroundResource(R.drawable.dr_bg_btn_tab_pasif);
                    parent.getChildAt(1).setBackgroundResource(R.drawable.dr_bg_btn_tab_pasif);
                    // The third button is styled with a background color instead of the tab
                    // drawables; in every branch it is reset to the light color when not active.
                    parent.getChildAt(2).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                parent.getChildAt(0).setBackgroundResource(R.drawable.dr_bg_btn_tab_pasif);
                parent.getChildAt(1).setBackgroundResource(R.drawable.dr_bg_btn_tab_active);
                parent.getChildAt(2).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            }
        } else {
            parent.getChildAt(0).setBackgroundResource(R.drawable.dr_bg_btn_tab_active);
            parent.getChildAt(1).setBackgroundResource(R.drawable.dr_bg_btn_tab_pasif);
            parent.getChildAt(2).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        }
    }

    /**
     * Fetches groups of one category and rebuilds the shared group lists. The background method
     * only builds the URL and enqueues the request; parsing and all view changes run in the
     * response listener later.
     */
    public class GruplariGetirTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(final String... strings) {
            RequestQueue queue = Destek.IstekKuyrugu(DefaultActivity.this);
            String baseUrl = "http://api-server.example/api/grup/GetGruplar/";
            final String grupKategori = strings[0];
            // URL path: admin id, then the token with every ':' replaced by the literal used here,
            // then the category string.
            String url = baseUrl + VarsayilanDegiskenler.YONETICI_ID + "/" + token.replace(":", "qwerty") + "/" + grupKategori;
            final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The server answers a bare JSON string, quotes included, when there are
                        // no groups; it is compared case-insensitively and sends the screen to the
                        // empty-state panel for this category.
                        if (!response.equalsIgnoreCase("\"Hiç Grup Yok\"")) {
                            lstViewGruplar.setVisibility(View.VISIBLE);
                            llGrupBulunamadi.setVisibility(View.GONE);
                            JSONObject param = new JSONObject(response);
                            JSONArray lstGruplar = param.getJSONArray("lstGruplar");
                            JSONArray lstGrubaUyeMi = param.getJSONArray("GrubaUyeMi");
                            JSONArray lstOkunmayanBildirimSayisi = param.getJSONArray("lstOkunmayanBildirimSayisi");
                            // New list objects are created for each response rather than clearing
                            // the old ones, so an adapter built earlier keeps the previous lists.
                            DefaultActivity.lstGrubaUyeMi = new ArrayList<>();
                            DefaultActivity.lstGrupIdleri = new ArrayList<>();
                            DefaultActivity.lstGrupAdlari = new ArrayList<>();
                            DefaultActivity.lstGrupResimleri = new ArrayList<>();
                            DefaultActivity.lstGrupKatilimKodlari = new ArrayList<>();
                            DefaultActivity.lstOkunmayanBildirimSayisi = new ArrayList<>();
                            // Only the followed-groups request updates the general-info count; the
                            // "all" request never changes it.
                            if (grupKategori.equalsIgnoreCase(VarsayilanDegiskenler.TAKIP_ETTIKLERIM))
                                tvToplamUyeOlunanGrupSayisi.setText(Integer.toString(lstGruplar.length()));
                            // The three JSON arrays are read by the same index, so the server must
                            // return them with equal length; a shorter membership or unread-count
                            // array throws JSONException, which is only printed, leaving the lists
                            // partly filled.
                            for (int i = 0; i < lstGruplar.length(); i++) {
                                String grupKatilimId, grupAdi, grupResmi;
                                Integer grupId;
                                grupKatilimId = lstGruplar.getJSONObject(i).getString("GrupKatilimId");
                                grupId = lstGruplar.getJSONObject(i).getInt("Id");
                                grupAdi = lstGruplar.getJSONObject(i).getString("GrupAdi");
                                grupResmi = lstGruplar.getJSONObject(i).getString("GrupResmi");
                                lstGruplar.getJSONObject(i).getString("YoneticiId");
                                DefaultActivity.lstOkunmayanBildirimSayisi.add(lstOkunmayanBildirimSayisi.getInt(i));
                                DefaultActivity.lstGrubaUyeMi.add(lstGrubaUyeMi.getBoolean(i));
                                DefaultActivity.lstGrupIdleri.add(grupId);
                                DefaultActivity.lstGrupAdlari.add(grupAdi);
                                DefaultActivity.lstGrupResimleri.add(grupResmi);
                                DefaultActivity.lstGrupKatilimKodlari.add(grupKatilimId);
                            }
                            gruplarAdapter = new GruplarAdapter(DefaultActivity.this, DefaultActivity.lstGrupIdleri, DefaultActivity.lstGrupAdlari, DefaultActivity.lstGrupKatilimKodlari, DefaultActivity.lstGrubaUyeMi, DefaultActivity.lstOkunmayanBildirimSayisi, DefaultActivity.lstGrupResimleri);
                            lstViewGruplar.setAdapter(DefaultActivity.gruplarAdapter);
                        } else
                            GrupYokEkraniDuzenle(grupKategori);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Zero retries: a request that times out after MY_SOCKET_TIMEOUT_MS fails once without
            // being resent.
            request.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
            return null;
        }
    }

    /**
     * Fetches events of one category into the shared event lists and hides the loading panel once
     * a response or error arrives.
     */
    public class EtkinlikleriGetirTask extends AsyncTask<String, String, Void> {

        private static final String TAG = "EtkinlikleriGetirTask";

        @Override
        protected Void doInBackground(String... strings) {
            final String etkinlikKategori = strings[0];
            RequestQueue queue = Destek.IstekKuyrugu(DefaultActivity.this);
            String baseUrl = "http://api-server.example/api/etkinlik/GetEtkinlikler/";
            // Unlike the group URL, the token goes first here and is passed through
            // Destek.TokeniSifrele; the admin id and category follow.
            String url = baseUrl + Destek.TokeniSifrele(TokeniYerelHafızadanGetir()) + "/" + VarsayilanDegiskenler.YONETICI_ID + "/" + etkinlikKategori;
            final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The empty case is detected by the marker phrase anywhere in the body, not by
                    // exact equality.
                    boolean veriVarMi = !response.contains("hiç etkinlik yok");
                    if (veriVarMi) {
                        llEtkinlikBulunamadi.setVisibility(View.GONE);
                        lstViewEtkinlikler.setVisibility(View.VISIBLE);
                        try {
                            JSONObject param = new JSONObject(response);

                            JSONArray lstKatilanKisiSayilari = param.getJSONArray("lstKatilanKisiSayilari");
                            JSONArray lstGeriBildirimler = param.getJSONArray("lstGeriBildirimler");
                            JSONArray lstEtkinlikler = param.getJSONArray("lstEtkinlikler");
                            // Only the upcoming category updates the general-info event count;
                            // other tabs leave it unchanged.
                            if (etkinlikKategori.equalsIgnoreCase(VarsayilanDegiskenler.ETKINLIK_YAKLASAN))
                                tvToplamYaklasanEtkinlikSayisi.setText(Integer.toString(lstEtkinlikler.length()));
                            // The existing list objects are cleared and refilled, so adapters
                            // holding them see the new contents.
                            DefaultActivity.lstEtkinlikler.clear();
                            DefaultActivity.lstEtkinlikGeriBildirimleri.clear();
                            DefaultActivity.lstEtkinlikKatilanKisiSayilari.clear();
                            for (int i = 0; i < lstEtkinlikler.length(); i++) {
                                JSONObject jo = lstEtkinlikler.getJSONObject(i);
                                Etkinlik etkinlik = new Etkinlik();
                                // Casts of jo.get require exact JSON types: a number arriving as a
                                // string or a null value throws, which the broad catch below
                                // absorbs after hiding the loader.
                                etkinlik.setId((Integer) jo.get("Id"));
                                etkinlik.setBaslik((String) jo.get("Baslik"));
                                etkinlik.setIcerik((String) jo.get("Icerik"));
                                etkinlik.setAdres((String) jo.get("Adres"));
                                etkinlik.setResimYolu((String) jo.get("ResimYolu"));
                                etkinlik.setYoneticiId((Integer) jo.get("YoneticiId"));
                                etkinlik.setEtkinlikBaslangicTarihi((String) jo.get("EtkinlikBaslangicTarihi"));
                                etkinlik.setEtkinlikKayitTarihi((String) jo.get("EtkinlikKayitTarihi"));
                                etkinlik.setDuzenlendiMi((Boolean) jo.get("DuzenlendiMi"));
                                etkinlik.setIptalEdildiMi((Boolean) jo.get("IptalEdildiMi"));
                                DefaultActivity.lstEtkinlikler.add(etkinlik);
                                // Feedback and participant counts are read by the event index, so
                                // those arrays must be at least as long as lstEtkinlikler.
                                DefaultActivity.lstEtkinlikGeriBildirimleri.add(lstGeriBildirimler.getString(i));
                                DefaultActivity.lstEtkinlikKatilanKisiSayilari.add(lstKatilanKisiSayilari.getInt(i));
                            }
                            etkinlikAdapter = new EtkinlikAdapter(DefaultActivity.this, DefaultActivity.lstEtkinlikler, DefaultActivity.lstEtkinlikGeriBildirimleri, DefaultActivity.lstEtkinlikKatilanKisiSayilari);
                            lstViewEtkinlikler.setAdapter(etkinlikAdapter);
                            // Etkinlikler yüklenirken görünen load "ekranı" gizlenir
                            llLoad.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            llLoad.setVisibility(View.GONE);
                        }
                    } else {
                        llEtkinlikBulunamadi.setVisibility(View.VISIBLE);
                        lstViewEtkinlikler.setVisibility(View.GONE);
                        llLoad.setVisibility(View.GONE);
                        // Only the upcoming category gets its own empty text; every other category
                        // shows the generic message.
                        if (etkinlikKategori.equalsIgnoreCase(VarsayilanDegiskenler.ETKINLIK_YAKLASAN))
                            tvEtkinlikBulunamadi.setText("Yaklaşan Etkinlik Yok");
                        else if (etkinlikKategori.equalsIgnoreCase(VarsayilanDegiskenler.ETKINLIK_ENSON))
                            tvEtkinlikBulunamadi.setText("Etkinlik Bulunamadı");
                        else
                            tvEtkinlikBulunamadi.setText("Etkinlik Bulunamadı");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // String.valueOf keeps the log call working when the error carries no message.
                    Log.d("error", String.valueOf(error.getMessage()));
                    // The loader is hidden on failure too, so a failed start-up fetch does not
                    // leave the loading panel covering the screen.
                    llLoad.setVisibility(View.GONE);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
            return null;
        }
    }

    /**
     * Fetches notifications for the given token, fills the notification, interaction,
     * feedback-type and participant lists, and sets the unread counter.
     */
    public class BildirimleriGetirTask extends AsyncTask<String, String, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The token is passed in by the caller rather than read from the field, with ':'
            // replaced the same way as in the groups URL.
            String token = strings[0];
            RequestQueue queue = Destek.IstekKuyrugu(DefaultActivity.this);
            String baseUrl = "http://api-server.example/api/bildirim/GetBildirimler/";
            String url = baseUrl + token.replace(":", "qwerty");
            final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Two exact quoted JSON strings mean the user is in no group or has no
                    // notifications; both show the same empty panel.
                    if (response.equals("\"Hiçbir Gruba Üye Değilsiniz\"")){
                        lstViewBildirimler.setVisibility(View.GONE);
                        llBildirimBulunamadi.setVisibility(View.VISIBLE);
                    } else if (response.equals("\"Bildirim Bulunamadı\"")){
                        lstViewBildirimler.setVisibility(View.GONE);
                        llBildirimBulunamadi.setVisibility(View.VISIBLE);
                    } else {
                        lstViewBildirimler.setVisibility(View.VISIBLE);
                        llBildirimBulunamadi.setVisibility(View.GONE);

                        try {
                            JSONObject param = new JSONObject(response);

                            JSONArray lstBildirimler = param.getJSONArray("lstBildirimler");
                            JSONArray lstGrupAdlari = param.getJSONArray("lstGrupAdlari");
                            JSONArray lstEtkilesimler = param.getJSONArray("lstEtkilesimler");
                            JSONArray lstGeriBildirimTurleri = param.getJSONArray("lstGeriBildirimTurleri");
                            JSONArray lstKatilanKisiSayisi = param.getJSONArray("lstKatilanKisiSayisi");


                            // Unread count is derived from interactions, not notifications: e.g.
                            // three interactions with read flags true, false, false give 2.
                            int okunmamisBildirim = 0;
                            for (int i = 0; i < lstBildirimler.length(); i++) {
                                JSONObject jo = lstBildirimler.getJSONObject(i);
                                Bildirim b = new Bildirim();
                                b.setId(jo.getInt("Id"));
                                b.setBaslik(jo.getString("Baslik"));
                                b.setIcerik(jo.getString("Icerik"));
                                b.setGonderimTarihi(jo.getString("GonderimTarihi"));
                                // Parsed items are added to the existing static lists that init
                                // created.
                                DefaultActivity.lstBildirimler.add(b);
                            }

                            for (int i = 0; i < lstGrupAdlari.length(); i++) {
                                DefaultActivity.lstGrupAdlari.add(lstGrupAdlari.get(i).toString());
                            }

                            for (int i = 0; i < lstEtkilesimler.length(); i++) {
                                JSONObject jo = lstEtkilesimler.getJSONObject(i);
                                Etkilesim k = new Etkilesim();
                                k.setId(jo.getInt("Id"));
                                k.setUyeId(jo.getInt("UyeId"));
                                k.setBildirimId(jo.getInt("BildirimId"));
                                k.setOkunmaDurumu(jo.getBoolean("OkunmaDurumu"));
                                k.setGeriBildirim(jo.getString("GeriBildirim"));
                                if (!k.isOkunmaDurumu())
                                    okunmamisBildirim++;
                                DefaultActivity.lstEtkilesimler.add(k);
                            }

                            for (int i = 0; i < lstGeriBildirimTurleri.length(); i++) {
                                DefaultActivity.lstGeriBildirimTurleri.add(lstGeriBildirimTurleri.getString(i));
                            }

                            for (int i = 0; i < lstKatilanKisiSayisi.length(); i++) {
                                DefaultActivity.lstKatilimSayisi.add(lstKatilanKisiSayisi.getInt(i));
                            }

                            // The counter and adapter are set only after every array parsed; any
                            // exception stops before this point and the counter keeps its old
                            // text.
                            bildirimAdapter = new BildirimAdapter(DefaultActivity.this, DefaultActivity.lstBildirimler, DefaultActivity.lstGeriBildirimTurleri, DefaultActivity.lstEtkilesimler, DefaultActivity.lstKatilimSayisi);
                            tvToplamOkunmayanBildirimSayisi.setText(okunmamisBildirim+"");
                            lstViewBildirimler.setAdapter(bildirimAdapter);
                        } catch (Exception ex) {

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows only the no-internet panel; its retry button reruns init.
     */
    private void InternetYok() {
        GosterilecekEkran(llInternetYok, null);
    }

    /**
     * Delegates to InternetKontrol.InternetVarMi with this activity as context.
     */
    private Boolean InternetKontrol() {
        return InternetKontrol.InternetVarMi(this);
    }

    /**
     * Returns an empty string when no token is stored; callers test the trimmed value for blank
     * before fetching.
     */
    private String TokeniYerelHafızadanGetir() {
        return sharedPreferences.getString("token", "");
    }

    /**
     * Sets the empty-state image and text for the category, then hides the group list. A category
     * matching none of the three keeps the previous image and text but still shows the panel.
     */
    private void GrupYokEkraniDuzenle(String grupKategori) {
        Destek.FontuDegistir(getApplicationContext(), tvGrupBulunamadi, "kalın");
        if (grupKategori.equalsIgnoreCase(VarsayilanDegiskenler.TUMU)) {
            imgViewGrupBulunamadi.setImageResource(R.mipmap.grupyok);
            tvGrupBulunamadi.setText("Hiç Grup Bulunamadı");
        } else if (grupKategori.equalsIgnoreCase(VarsayilanDegiskenler.TAKIP_ETTIKLERIM)) {

            imgViewGrupBulunamadi.setImageResource(R.mipmap.takipedilengrupyok);
            tvGrupBulunamadi.setText("Takip Edilen \n Hiç Grup Yok");
        } else if (grupKategori.equalsIgnoreCase(VarsayilanDegiskenler.TAKIP_ETMEDIKLERIM)) {
            imgViewGrupBulunamadi.setImageResource(R.mipmap.takipedilmeyengrupyok);
            tvGrupBulunamadi.setText("Takip Edilmeyen \n Hiç Grup Yok");
        }
        lstViewGruplar.setVisibility(View.GONE);
        llGrupBulunamadi.setVisibility(View.VISIBLE);
    }
}
