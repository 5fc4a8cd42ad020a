/*
 * Fills a list of events, one inflated row per position, from three static parallel lists: the
 * events, the user's feedback and the participant counts. getView sets the status, image, texts
 * and fonts, then measures how far the start time lies from now. That gap chooses past or future
 * wording and which click handler the three answer images get. Row views carry ids that the
 * handlers read back by walking up the view tree: the position for the detail screen and the event
 * id for saving an answer. Choosing an answer updates the shared feedback list, redraws the rows
 * and, when a login token exists, sends it through GeriBildirimiKaydetTask.
 */
package com.garvirix.kagdduyuruetkinlik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.EtkinlikDetayActivity;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EtkinlikAdapter extends BaseAdapter {

    /**
     * These lists are static, so every adapter instance, including one made with the no-argument
     * constructor, reads whichever lists the latest full constructor stored.
     */
    public static List<Etkinlik> lstEtkinlikler;
    public static List<String> lstGeriBildirimler;
    public static List<Integer> lstEtkinlikKatilanKisiSayilari;
    LayoutInflater layoutInflater;
    Activity activity;
    /**
     * Holds only the options layout of the row built last.
     */
    LinearLayout llEtkinlikSecenekler;
    /**
     * Milliseconds from now to the event start, set in getView; -1 marks a start time that could
     * not be parsed.
     */
    long fark;

    public EtkinlikAdapter(Activity a, List<Etkinlik> lstEtkinlikler, List<String> lstGeriBildirimler, List<Integer> lstEtkinlikKatilanKisiSayilari) {
        this.lstEtkinlikler = lstEtkinlikler;
        this.lstGeriBildirimler = lstGeriBildirimler;
        this.lstEtkinlikKatilanKisiSayilari = lstEtkinlikKatilanKisiSayilari;
        activity = a;
        layoutInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves activity and the inflater unset, so only the static lists are usable from such an
     * instance.
     */
    public EtkinlikAdapter() {

    }

    public void notifyChange() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check, so the static event list must be set before the list view asks
        // for rows.
        return lstEtkinlikler.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time and convertView is not reused.
        final View satir = layoutInflater.inflate(R.layout.ll_etkinlik, null);
        ImageView imgEtkinlik = satir.findViewById(R.id.imgViewEtkinlikResmi);
        TextView tvEtkinlikDurumu = satir.findViewById(R.id.tvEtkinlikDurumu);
        TextView tvEtkinlikBaslik = satir.findViewById(R.id.tvEtkinlikBaslik);
        TextView tvEtkinlikIcerik = satir.findViewById(R.id.tvEtkinlikIcerik);
        TextView tvEtkinlikAdresi = satir.findViewById(R.id.tvEtkinlikAdresi);
        TextView tvEtkinlikTarihSaat = satir.findViewById(R.id.tvEtkinlikTarihSaat);
        TextView tvEtkinlikKatilanKisiSayisi = satir.findViewById(R.id.tvEtkinlikKatilanKisiSayisi);

        ImageView imgViewEKatiliyorum = satir.findViewById(R.id.imgViewEKatiliyorum);
        ImageView imgViewEKatilmiyorum = satir.findViewById(R.id.imgViewEKatilmiyorum);
        ImageView imgViewEKararsizim = satir.findViewById(R.id.imgViewEKararsizim);
        llEtkinlikSecenekler = satir.findViewById(R.id.llEtkinlikSecenekler);
        // The layout three levels above the "undecided" image gets the position as its id. The
        // answer handler climbs the same three levels, and the address handler climbs four from
        // the address text, to read this index back, so the row layout's nesting must stay as it
        // is.
        LinearLayout linearLayout = (LinearLayout) imgViewEKararsizim.getParent().getParent().getParent();
        linearLayout.setId(position);

        // Cancelled takes priority over edited: an event that is both cancelled and edited shows
        // only the cancelled text.
        if (lstEtkinlikler.get(position).isIptalEdildiMi()) {
            tvEtkinlikDurumu.setText("Bu etkinlik iptal edildi.");
        }
        if (lstEtkinlikler.get(position).isDuzenlendiMi() && !lstEtkinlikler.get(position).isIptalEdildiMi()) {
            tvEtkinlikDurumu.setText("Bu etkinlik düzenlendi.");
        }
        if (!lstEtkinlikler.get(position).isDuzenlendiMi() && !lstEtkinlikler.get(position).isIptalEdildiMi()) {
            tvEtkinlikDurumu.setText("");
        }

        // The image URL is built from the subscriber id and the event's image path, and Picasso
        // loads it into the row asynchronously.
        String url = "http://api-server.example/abone/" + VarsayilanDegiskenler.ABONE_ID + "/resimler/etkinlik/" + lstEtkinlikler.get(position).ResimYolu;
        Picasso.with(activity).load(url).into(imgEtkinlik);
        tvEtkinlikBaslik.setText(lstEtkinlikler.get(position).Baslik);
        //TarihSaat


        String etkinlikBasTarihi = lstEtkinlikler.get(position).EtkinlikBaslangicTarihi;


        tvEtkinlikAdresi.setText(Destek.YaziyiKisitla(26, lstEtkinlikler.get(position).getAdres().toUpperCase()));
        tvEtkinlikAdresi.setOnClickListener(tvEtkinlikAdresiClickListener);
        tvEtkinlikIcerik.setText(Destek.YaziyiKisitla(100, lstEtkinlikler.get(position).getIcerik()));

        String katilimDurumuSonEkSen = "";
        //Font degisiklikleri
        FontuDegistir(tvEtkinlikDurumu, "ince");
        FontuDegistir(tvEtkinlikBaslik, "kalın");
        FontuDegistir(tvEtkinlikIcerik, "ince");
        FontuDegistir(tvEtkinlikAdresi, "kalın");
        FontuDegistir(tvEtkinlikTarihSaat, "kalın");
        FontuDegistir(tvEtkinlikKatilanKisiSayisi, "ince");


        Calendar calendar = Calendar.getInstance();
        // Parses the start time after turning "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm:ss". An
        // event starting two hours from now gives fark = 7,200,000, and one that started an hour
        // ago gives -3,600,000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fark = -1;
        Date date = null;
        try {
            date = dateFormat.parse(etkinlikBasTarihi.replace("T", " "));
            Date currentDate = new Date();
            fark = date.getTime() - currentDate.getTime();
            //If it were yesterday, fark would be negative
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("dateTimeErr", "" + e);
        }

        calendar.setTime(date);
        //Tarih
        int ay = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so ay + 1 reads entries 1 to 12 of the aylar array.
        String[] aylar = activity.getResources().getStringArray(R.array.aylar);
        // Minutes are zero-padded, so nine past five shows as "9:05" rather than "9:5"; the hour
        // is not padded.
        tvEtkinlikTarihSaat.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + aylar[ay + 1] + " " + calendar.get(Calendar.YEAR) + "\n" + date.getHours() + ":" + String.format("%02d", date.getMinutes()));
        // Exactly one answer image gets the highlighted background, and any value containing
        // neither answer highlights the "undecided" image.
        if (lstGeriBildirimler.get(position).contains("Katılıyorum")) {
            imgViewEKatiliyorum.setBackgroundResource(R.drawable.dr_bg_button);
        } else if (lstGeriBildirimler.get(position).contains("Katılmıyorum")) {
            imgViewEKatilmiyorum.setBackgroundResource(R.drawable.dr_bg_button);
        } else {
            imgViewEKararsizim.setBackgroundResource(R.drawable.dr_bg_button);
        }

        String katilimDurumuSonEk = "";
        // When the start time was not parsed, none of the three images gets a click handler and
        // both suffixes stay empty.
        if (fark != -1) {
            if (fark < 0) {
                katilimDurumuSonEk = " gitti";
                katilimDurumuSonEkSen = " gittin";
                // On past events, tapping an answer only shows a gray notice and saves nothing.
                imgViewEKararsizim.setOnClickListener(imgViewEtkinlikSecenekler_Click_GecmisTarih);
                imgViewEKatiliyorum.setOnClickListener(imgViewEtkinlikSecenekler_Click_GecmisTarih);
                imgViewEKatilmiyorum.setOnClickListener(imgViewEtkinlikSecenekler_Click_GecmisTarih);
            }
            //tam zamanında geldiğinde bile
            else {
                // The options layout's id becomes the event id, which differs from the position
                // ids above. The save handler sends the id of the tapped image's direct parent as
                // the event id.
                llEtkinlikSecenekler.setId(lstEtkinlikler.get(position).getId());

                imgViewEKararsizim.setOnClickListener(imgViewEtkinlikSecenekler_Click);
                imgViewEKatiliyorum.setOnClickListener(imgViewEtkinlikSecenekler_Click);
                imgViewEKatilmiyorum.setOnClickListener(imgViewEtkinlikSecenekler_Click);
                katilimDurumuSonEk = " gidiyor";
                katilimDurumuSonEkSen = " gidiyorsun";
            }
        }

        if (!lstEtkinlikler.get(position).isIptalEdildiMi()) {
            // Unlike the notification list, the count is shown unchanged next to "SEN". With 4
            // participants, a future event and a "Katılıyorum" answer, the text is "SEN ve 4 kişi
            // buna gidiyor".
            if (lstEtkinlikKatilanKisiSayilari.get(position) > 0) {
                if (lstGeriBildirimler.get(position).contains(VarsayilanDegiskenler.KATILIYORUM)) {
                    tvEtkinlikKatilanKisiSayisi.setText("SEN ve " + String.valueOf(lstEtkinlikKatilanKisiSayilari.get(position)) + " kişi buna" + katilimDurumuSonEk);
                } else {
                    tvEtkinlikKatilanKisiSayisi.setText(String.valueOf(lstEtkinlikKatilanKisiSayilari.get(position)) + " kişi buna" + katilimDurumuSonEk);
                }

            } else {
                // With no one else counted, only the user's own yes answer produces text, such as
                // "buna gidiyorsun".
                if (lstGeriBildirimler.get(position).contains(VarsayilanDegiskenler.KATILIYORUM)) {
                    tvEtkinlikKatilanKisiSayisi.setText("buna" + katilimDurumuSonEkSen);
                } else {
                    tvEtkinlikKatilanKisiSayisi.setText("");
                }
            }

        } else {
            // Cancelled events never show participation text.
            tvEtkinlikKatilanKisiSayisi.setText("");
        }

        // The row id is its position, which llOnClickListener reads back; the cast there needs the
        // row root to be a LinearLayout.
        satir.setId(position);
        satir.setOnClickListener(llOnClickListener);
        return satir;
    }

    /**
     * Opens the event detail screen with the event, its position, its count and the current
     * answer.
     */
    View.OnClickListener llOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout) v;
            int index = layout.getId();
            Etkinlik etkinlik = lstEtkinlikler.get(index);
            Intent intent = new Intent(activity, EtkinlikDetayActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("katilanKisiSayisi", lstEtkinlikKatilanKisiSayilari.get(index));
            intent.putExtra("etkinlik", etkinlik);
            intent.putExtra("geriBildirim", lstGeriBildirimler.get(index));
            activity.startActivity(intent);
        }
    };
    View.OnClickListener tvEtkinlikAdresiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
            // Climbs four parents from the address text to the layout holding the position, then
            // shows the full upper-cased address, because the row shows a shortened one.
            LinearLayout tekrarLayout = (LinearLayout) tv.getParent().getParent().getParent().getParent();
            int index = tekrarLayout.getId();
            builder.setMessage(lstEtkinlikler.get(index).getAdres().toUpperCase())
                    .setCancelable(true);
            builder.show();

        }
    };
    View.OnClickListener imgViewEtkinlikSecenekler_Click_GecmisTarih = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Snackbar mySnackbar = Snackbar.make(v, Html.fromHtml("<font color=\"#ffffff\">Bu Etkinlik Geride Kaldı</font>"), Snackbar.LENGTH_SHORT);
            mySnackbar.getView().setBackgroundColor(Color.GRAY);
            mySnackbar.setAction("Action", null).show();
        }
    };
    /**
     * Handles an answer on an upcoming event. It plays a click sound that Destek.SES_BITINCE_BIRAK
     * handles on completion, highlights the tapped image and clears its siblings.
     */
    View.OnClickListener imgViewEtkinlikSecenekler_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Destek.SnackbarShowTextColorWhite(activity, v, "Geri Bildirimin İçin Teşekkürler !", R.color.colorPrimary);
            ImageView imgView = (ImageView) v;
            LinearLayout linearLayout = (LinearLayout) imgView.getParent().getParent().getParent();
            MediaPlayer clickSound = MediaPlayer.create(activity, R.raw.click_sound);
            clickSound.setOnCompletionListener(Destek.SES_BITINCE_BIRAK);
            clickSound.start();
            imgView.setBackgroundResource(R.drawable.dr_bg_button);
            LinearLayout ll = (LinearLayout) imgView.getParent();
            // Every child of the images' parent is cast to ImageView, so that layout must hold
            // only the answer images.
            for (int i = 0; i < ll.getChildCount(); i++) {
                ImageView img = (ImageView) ll.getChildAt(i);
                if (img != imgView) {
                    img.setBackgroundResource(R.drawable.dr_bg_etkinlik_secenek_bos);
                }

            }
            // Takes the position from three levels up, the event id from the direct parent and the
            // answer text from the image's tag.
            int etkinlikIndex = linearLayout.getId();
            int id = ((LinearLayout) imgView.getParent()).getId();
            String tag = imgView.getTag().toString();

            // The answer goes into the shared static list before the server call, so notifyChange
            // redraws the rows with the new choice even if saving later fails.
            lstGeriBildirimler.set(etkinlikIndex, tag);
            notifyChange();
            // Without a non-blank token, the answer stays local only.
            if (DefaultActivity.token != null && !DefaultActivity.token.trim().isEmpty()) {
                new GeriBildirimiKaydetTask().execute(DefaultActivity.token, String.valueOf(id), tag);
            }

        }
    };

    /**
     * A deger containing "kalın" selects the bold face; any other value selects the light face.
     */
    private void FontuDegistir(TextView tv, String deger) {

        Typeface typeFace = null;

        if (deger.contains("kalın")) {
            typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/Quicksand-Bold.ttf");
        } else {
            typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/Quicksand-Light.ttf");
        }
        tv.setTypeface(typeFace);


    }

    /**
     * Params are the raw token, the event id as text and the answer text.
     */
    public class GeriBildirimiKaydetTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "GeriBildirimiKaydetTask";

        @Override
        protected String doInBackground(String... params) {
            // Destek.TokeniSifrele transforms the token before it goes into the URL.
            String token = Destek.TokeniSifrele(params[0]);
            // Integer.valueOf throws NumberFormatException if the id is not numeric text.
            int etkinlikId = Integer.valueOf(params[1]);
            String geriBildirim = params[2];

            RequestQueue rq = Destek.IstekKuyrugu(activity);
            // Each dotless "ı" in the answer becomes "i" in the URL path, so "Katılıyorum" is sent
            // as "Katiliyorum".
            String url = "http://api-server.example/api/etkinlik/getetkinliketkilesim/" + token + "/" + etkinlikId + "/" + geriBildirim.replace("ı", "i");
            // A success response is ignored, while a failure shows a short toast and logs the
            // message. Like the read-marking task, this only enqueues the request and returns
            // null.
            StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(activity, "bir hata oluştu", Toast.LENGTH_SHORT).show();
                    if (error != null) {
                        Log.d(TAG, "" + error.getLocalizedMessage());
                    }
                }
            });
            // Takes the timeout from VarsayilanDegiskenler and makes zero retries.
            sr.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(sr);
            return null;
        }
    }
}
