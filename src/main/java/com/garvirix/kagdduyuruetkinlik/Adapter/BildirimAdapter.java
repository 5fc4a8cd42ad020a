/*
 * Fills a list of notifications, one inflated row per position, from four parallel lists that must
 * line up by index: the notifications, their feedback types, the user's interaction records and
 * the participation counts. getView picks the participation icon and text from the type, the
 * user's answer and the count, then trims the body, formats the send time and picks a read or
 * unread background. Tapping a row packs the notification, its interaction and its type into a
 * BildirimDetay and opens BildirimDetayActivity. If the item was unread, the tap also sets the
 * read background and starts OkunduOlarakIsaretleTask to tell the server.
 */
package com.garvirix.kagdduyuruetkinlik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.Activity.BildirimDetayActivity;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.BildirimDetay;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkilesim;

import java.util.ArrayList;
import java.util.List;

public class BildirimAdapter extends BaseAdapter {
    /**
     * Serves as the context for inflating rows, loading fonts and resources, reading preferences,
     * starting activities and getting the request queue.
     */
    public Activity activity;
    LayoutInflater layoutInflater;
    /**
     * getView and the click handler read these four lists at the same position, so each must hold
     * at least as many entries as lstBildirimler.
     */
    public List<Bildirim> lstBildirimler;
    public List<String> lstGeriBildirimTipleri;
    public List<Etkilesim> lstEtkilesimler;
    public List<Integer> lstKatilimSayisi;
    /**
     * Timeout in milliseconds for the read-marking request's retry policy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;//20 sn

    public BildirimAdapter(Activity a, List<Bildirim> lstBildirimler, List<String> lstGeriBildirimTipleri, List<Etkilesim> lstEtkilesimler, List<Integer> lstKatilimSayisi) {
        layoutInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = a;
        this.lstBildirimler = lstBildirimler;
        this.lstKatilimSayisi = lstKatilimSayisi;
        this.lstGeriBildirimTipleri = lstGeriBildirimTipleri;
        this.lstEtkilesimler = lstEtkilesimler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (lstBildirimler != null)
            return lstBildirimler.size();
        else
            return 0;
    }

    /**
     * Replaces only the notification list; the other three parallel lists stay as they are and
     * must still match the new list's positions.
     */
    public void updateList(List<Bildirim> lstBildirimler) {

        this.lstBildirimler = lstBildirimler;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for every position; rows read the lists directly instead.
     */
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
        // A fresh row is inflated on each call and convertView is not reused. The position stored
        // as the tag is read back by the click listener to find the item.
        View satir = layoutInflater.inflate(R.layout.ll_bildirim, null);
        satir.setTag(position);
        List<TextView> lstTxtView = new ArrayList<TextView>();
        TextView tvBildirimBaslik = satir.findViewById(R.id.tvBildirimBaslik);
        TextView tvBildirimIcerik = satir.findViewById(R.id.tvBildirimIcerik);
        TextView tvBildirimGonderimTarihi = satir.findViewById(R.id.tvBildirimGonderimTarihi);
        TextView tvBildirimGrupAdi = satir.findViewById(R.id.tvBildirimGrupAdi);
        TextView tvKatilanKisiSayisi = satir.findViewById(R.id.tvKatilanKisiSayisi);
        lstTxtView.add(tvBildirimBaslik);
        lstTxtView.add(tvBildirimIcerik);
        lstTxtView.add(tvBildirimGonderimTarihi);
        lstTxtView.add(tvBildirimGrupAdi);
        lstTxtView.add(tvKatilanKisiSayisi);
        // The participation count view gets the bold face and the other views the light face.
        FontuDegistir(activity, lstTxtView);
        ImageView imgView_katilim = satir.findViewById(R.id.imageViewKatilimResmi);
        //geri bildirim türü katılımsa

        if (lstGeriBildirimTipleri.get(position).equals("Katılım")) {

            // Only "Katılım" feedback shows a count. A count of zero leaves the text empty, but
            // the icon still shows the user's answer.
            if (lstKatilimSayisi.get(position) > 0) {
                //Katılıyorum geri bildirim kaydından geliyor
                if (lstEtkilesimler.get(position).getGeriBildirim().equals("Katılıyorum")) {
                    imgView_katilim.setImageResource(R.mipmap.katiliyorum);
                    // The user is one of the counted participants here, so the others number count
                    // minus one. A count of 3 shows "SEN ve 2 kişi daha buna katılıyor" and a
                    // count of 1 shows "Buna katılıyorsun".
                    if (lstKatilimSayisi.get(position) > 1) {
                        tvKatilanKisiSayisi.setText("SEN ve " + String.valueOf(lstKatilimSayisi.get(position) - 1) + " kişi daha buna katılıyor");
                    } else {
                        tvKatilanKisiSayisi.setText("Buna katılıyorsun");
                    }
                    //sayi > 1 sa sen dahil kişi ve geri kalan
                }
                //Katılmıyorum geri bildirim kaydından geliyor
                else if (lstEtkilesimler.get(position).getGeriBildirim().equals("Katılmıyorum")) {
                    imgView_katilim.setImageResource(R.mipmap.katilmiyorum);
                    tvKatilanKisiSayisi.setText(String.valueOf(lstKatilimSayisi.get(position)) + " kişi buna katılıyor");
                } else {
                    tvKatilanKisiSayisi.setText(String.valueOf(lstKatilimSayisi.get(position)) + " kişi buna katılıyor");
                    imgView_katilim.setImageResource(R.mipmap.none);
                }

            } else {
                tvKatilanKisiSayisi.setText("");
                if (lstEtkilesimler.get(position).getGeriBildirim().equals("Katılıyorum")) {
                    imgView_katilim.setImageResource(R.mipmap.katiliyorum);

                } else if (lstEtkilesimler.get(position).getGeriBildirim().equals("Katılmıyorum")) {
                    imgView_katilim.setImageResource(R.mipmap.katilmiyorum);
                } else {
                    imgView_katilim.setImageResource(R.mipmap.none);
                }
            }

        } else {
            tvKatilanKisiSayisi.setText("");
            imgView_katilim.setImageResource(R.mipmap.none);
        }
        tvBildirimBaslik.setText(lstBildirimler.get(position).getBaslik().toUpperCase());
        // Bodies longer than 75 characters are cut to their first 75 and followed by five dots, so
        // an 80-character body shows 75 characters plus ".....".
        if (lstBildirimler.get(position).getIcerik().length() > 75) {
            tvBildirimIcerik.setText(lstBildirimler.get(position).getIcerik().substring(0, 75) + ".....");
        } else {
            tvBildirimIcerik.setText(lstBildirimler.get(position).getIcerik());
        }
        // The tag keeps the full body even when the visible text is cut.
        tvBildirimIcerik.setTag(lstBildirimler.get(position).Icerik);
        // Turns a send time shaped like "yyyy-MM-ddTHH:mm:ss" into "yyyy/MM/dd HH:mm:ss" for
        // display.
        tvBildirimGonderimTarihi.setText(lstBildirimler.get(position).getGonderimTarihi().replace("T", " ").replace("-", "/"));
        if (lstEtkilesimler.get(position).isOkunmaDurumu()) {
            satir.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bildirim_okunmus_selector));
        } else {
            satir.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bildirim_okunmamis_selector));
        }
        satir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position stored on the row when it was inflated.
                int index = (int) v.getTag();
                BildirimDetay bDet = new BildirimDetay();
                Bildirim b = lstBildirimler.get(index);
                Etkilesim e = lstEtkilesimler.get(index);
                // Rewrites the date on the shared Bildirim object itself, so the list item keeps
                // the display form. Running the same replacements again in getView changes
                // nothing, since no "T" or "-" remains.
                b.setGonderimTarihi(b.getGonderimTarihi().replace("T", " ").replace("-", "/"));
                bDet.set_bildirim(b);
                bDet.set_etkilesim(e);
                bDet.setGeriBildirimTuru(lstGeriBildirimTipleri.get(index));
                Intent intent = new Intent(activity, BildirimDetayActivity.class);
                intent.putExtra("bildirimDetay", bDet);
                intent.putExtra("index", index);
                intent.putExtra("activity",activity.getClass().toString());
                // Passes the read state from before this tap, because the row is marked read right
                // after.
                intent.putExtra("oncedenOkunmusMu", e.isOkunmaDurumu());
                // Reads the token from the default shared preferences, or an empty string when it
                // is absent.
                String BildirimDetaydanKullanilacakToken = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("token", "");
                activity.startActivity(intent);
                // Only unread items are marked. The row switches to the read background at once,
                // and the server call gets the item id and the token with each colon replaced by
                // the literal "qwerty".
                if (!e.isOkunmaDurumu()) {
                    satir.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bildirim_okunmus_selector));
                    String encodedStr = BildirimDetaydanKullanilacakToken.replace(":", "qwerty");
                    new OkunduOlarakIsaretleTask().execute(String.valueOf(b.Id), encodedStr);
                }
            }
        });
        return satir;
    }

    /**
     * Static so that other screens can apply the same fonts. A typeface is loaded from assets for
     * each view in the list.
     */
    public static void FontuDegistir(Activity a, List<TextView> tv) {
        Typeface typeFace = null, typeFaceTvKatilimBaslik = null;
        for (int i = 0; i < tv.size(); i++) {
            if (tv.get(i).getId() == R.id.tvKatilanKisiSayisi) {
                typeFaceTvKatilimBaslik = Typeface.createFromAsset(a.getAssets(), "fonts/Quicksand-Bold.ttf");
                tv.get(i).setTypeface(typeFaceTvKatilimBaslik);
            } else {
                //diğerleri
                typeFace = Typeface.createFromAsset(a.getAssets(), "fonts/Quicksand-Light.ttf");
                tv.get(i).setTypeface(typeFace);
            }
        }
    }

    /**
     * Params are the notification id, then the encoded token; both go into the URL path.
     */
    public class OkunduOlarakIsaretleTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String bildirimId = params[0];
            String token = params[1];

            String url = "http://api-server.example/api/etkilesim/GetOkunduOlarakIsaretle/" + bildirimId + "/" + token;
            RequestQueue rq = Destek.IstekKuyrugu(activity);
            StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("OkunduOlarakIsaretleTas", "" + response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("OkunduOlarakIsaretleTas", "" + error.toString());
                }
            });
            // Waits up to MY_SOCKET_TIMEOUT_MS and makes zero retries.
            sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(sr);
            return null;
        }
    }
}
