/*
 * Binds a list of groups to rows that show each group's name, picture and unread count, plus a
 * follow toggle that joins or leaves the group from the row. Six parallel lists, indexed by row
 * position, hold the data, so every clear or removal must keep them the same length. A toggle
 * click flips the icon at once and starts a background GET through the shared Volley queue. It
 * then updates the followed-group counter and, when only followed or only unfollowed groups are
 * shown, removes the row. Several views and flags of DefaultActivity are read and written
 * directly, so that screen must be set up before any row is clicked.
 */
package com.garvirix.kagdduyuruetkinlik.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;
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
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GruplarAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Activity _activity;
    /**
     * Static, so each new adapter's constructor replaces this list for every instance and for any
     * code reading it through the class.
     */
    public static List<String> _lstGrupAdlari;
    public static List<String> _lstGrupKatilimKodlari;
    public List<Integer> _lstGrupIdleri;
    public static List<String> _lstGrupResimleri;
    public List<Integer> _lstOkunmayanBildirimSayisi;
    //Gruba Üye olunuyormu kontrol ediyoruz
    public List<Boolean> _lstGrubaUyemi;
    SharedPreferences sharedPreferences;
    /**
     * Overwritten on each getView call, so it refers to the image of the most recently built row;
     * the click handler works on its view argument instead.
     */
    ImageView imgViewCan;


    /**
     * The lists are stored by reference, so ClearAllData and RemoveItemAllList also change the
     * lists the caller passed in.
     */
    public GruplarAdapter(Activity a, List<Integer> _lstGrupIdleri, List<String> _lstGrupAdlari,
                          List<String> _lstGrupKatilimKodlari, List<Boolean> _lstGrubaUyemi,
                          List<Integer> _lstOkunmayanBildirimSayisi,
                          List<String> _lstGrupResimleri) {
        layoutInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _activity = a;
        this._lstOkunmayanBildirimSayisi = _lstOkunmayanBildirimSayisi;
        this._lstGrupIdleri = _lstGrupIdleri;
        this._lstGrupAdlari = _lstGrupAdlari;
        this._lstGrupResimleri = _lstGrupResimleri;
        this._lstGrupKatilimKodlari = _lstGrupKatilimKodlari;
        this._lstGrubaUyemi = _lstGrubaUyemi;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);

    }
    public void ClearAllData(){
        _lstOkunmayanBildirimSayisi.clear();
        _lstGrupIdleri.clear();
        _lstGrupAdlari.clear();
        _lstGrupResimleri.clear();
        _lstGrupKatilimKodlari.clear();
        _lstGrubaUyemi.clear();

    }
    /**
     * id is a row position; on the Integer lists remove(int) removes by index rather than by
     * value, so all six lists lose the same entry. When the last row goes, the list is hidden and
     * an empty message is chosen by the flag: true means the group was joined from the unfollowed
     * list, false means it was left from the followed list.
     */
    public void RemoveItemAllList(int id, Boolean _grubaUyeOlunduMu){
        _lstOkunmayanBildirimSayisi.remove(id);
        _lstGrupIdleri.remove(id);
        _lstGrupAdlari.remove(id);
        _lstGrupResimleri.remove(id);
        _lstGrupKatilimKodlari.remove(id);
        _lstGrubaUyemi.remove(id);
        notifyDataSetChanged();

        if(_lstGrubaUyemi.size()==0){
            DefaultActivity.lstViewGruplar.setVisibility(View.GONE);
            DefaultActivity.llGrupBulunamadi.setVisibility(View.VISIBLE);
            if (_grubaUyeOlunduMu)
            {
                /* Takip Edilmeyen Gruplar listesinden gruba üye olunmuşsa */
                DefaultActivity.imgViewGrupBulunamadi.setImageResource(R.mipmap.takipedilmeyengrupyok);
                DefaultActivity.tvGrupBulunamadi.setText("Takip Edilmeyen \n Hiç Grup Yok");
            }
            else
            {
                /* Takip Edilen Gruplar listesinden gruptan ayrılmışsa */
                DefaultActivity.imgViewGrupBulunamadi.setImageResource(R.mipmap.takipedilengrupyok);
                DefaultActivity.tvGrupBulunamadi.setText("Takip Edilen \n Hiç Grup Yok");

            }
        }
    }
    @Override
    public int getCount() {
        // The row count comes from the membership list alone, so the other five lists must be at
        // least this long or getView throws.
        return _lstGrubaUyemi.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on every call and convertView is not reused; the row carries the
        // group's join code as its tag and its position as its id, which the click handler reads
        // back from the parent view.
        View grupView = layoutInflater.inflate(R.layout.ll_grup, null);
        grupView.setTag(_lstGrupKatilimKodlari.get(position));
        grupView.setId(position);
        TextView tvGrupAdi = grupView.findViewById(R.id.tvGrupAdi);
        TextView tvOkunmayanBildirimSayisi = grupView.findViewById(R.id.tvOkunmayanBildirimSayisi);
        CircleImageView circleImageViewGrupResmi = grupView.findViewById(R.id.circleImageViewGrupResmi);
        imgViewCan = grupView.findViewById(R.id.imgViewBildirimleriAl);

        tvGrupAdi.setText(Destek.YaziyiKisitla(30, _lstGrupAdlari.get(position)));
        // The picture address is built from the subscriber id and the file name stored for this
        // row.
        String _grupResmiUrl = "http://bildirim-sunucu.example/abone/" + VarsayilanDegiskenler.ABONE_ID + "/resimler/grup/" + _lstGrupResimleri.get(position);
        Picasso.with(_activity).load(_grupResmiUrl).into(circleImageViewGrupResmi);
        Destek.FontuDegistir(_activity, tvGrupAdi, "kalın");
        // The badge is hidden with INVISIBLE rather than GONE, so it keeps its space in the layout
        // when the count is zero or below.
        if (_lstOkunmayanBildirimSayisi.get(position) > 0) {
            tvOkunmayanBildirimSayisi.setVisibility(View.VISIBLE);
            tvOkunmayanBildirimSayisi.setText(String.valueOf(_lstOkunmayanBildirimSayisi.get(position)));
        } else {
            tvOkunmayanBildirimSayisi.setVisibility(View.INVISIBLE);
        }
        imgViewCan.setTag(_lstGrupKatilimKodlari.get(position));
        imgViewCan.setId(position);
        /* Grup Başlangıçta Grubun Kişi tarafınan takip edilip edilmediğini teyit ediyoruz*/
        if (_lstGrubaUyemi.get(position))
        {
            imgViewCan.setImageResource(R.mipmap.notification_ici_dolu);
            imgViewCan.setBackgroundResource(R.drawable.dr_bg_gruptan_ayril);
            // This tag string stores the toggle state and replaces the join code set just above;
            // the click handler compares against it to choose between joining and leaving.
            imgViewCan.setTag("notification_ici_dolu");
        }
        else
        {
            imgViewCan.setImageResource(R.mipmap.notification_ici_bos);
            imgViewCan.setBackgroundResource(R.drawable.dr_bg_gruba_uye_ol);
            imgViewCan.setTag("notification_ici_bos");

        }
        final Vibrator v = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);

        imgViewCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imgViewTiklanan = (ImageView) view;
                // The join code and position come from the parent, so the image must sit directly
                // inside the row's root LinearLayout; otherwise the cast fails or the wrong tag is
                // read.
                String grupKatilimKodu = (String) ((View) imgViewTiklanan.getParent()).getTag();
                int _id = ((LinearLayout) imgViewTiklanan.getParent()).getId();
                // An empty icon means the group is not yet followed: the icon switches first, then
                // the join request and the local update run, and the else branch mirrors this for
                // leaving.
                if (imgViewTiklanan.getTag().equals("notification_ici_bos")){
                    imgViewTiklanan.setImageResource(R.mipmap.notification_ici_dolu);
                    imgViewTiklanan.setBackgroundResource(R.drawable.dr_bg_gruptan_ayril);
                    imgViewTiklanan.setTag("notification_ici_dolu");

                    // The token comes from default preferences, with an empty string when none is
                    // stored.
                    BildirimleriAl(imgViewTiklanan, grupKatilimKodu, sharedPreferences.getString("token", ""));
                    GrupUyeliginiGuncelle(imgViewTiklanan,true, _id, grupKatilimKodu);
                }
                else {
                    imgViewTiklanan.setImageResource(R.mipmap.notification_ici_bos);
                    imgViewTiklanan.setBackgroundResource(R.drawable.dr_bg_gruba_uye_ol);
                    imgViewTiklanan.setTag("notification_ici_bos");
                    BildirimleriAlma(imgViewTiklanan, grupKatilimKodu, sharedPreferences.getString("token", ""));
                    GrupUyeliginiGuncelle(imgViewTiklanan,false, _id, grupKatilimKodu);

                }
            }
        });
        return grupView;
    }

    private void GrupUyeliginiGuncelle(View v, boolean uyeMi, int _id, String grupKatilimKodu) {
        // The counter is parsed from the TextView text, so "3" becomes 4 on a join or 2 on a
        // leave; non-numeric text makes Integer.valueOf throw NumberFormatException.
        int intUyeOlunanGrupSayisi = Integer.valueOf(DefaultActivity.tvToplamUyeOlunanGrupSayisi.getText().toString());
        if (uyeMi) {
            intUyeOlunanGrupSayisi++;
        }
        else {
            intUyeOlunanGrupSayisi--;
        }
        DefaultActivity.tvToplamUyeOlunanGrupSayisi.setText(""+intUyeOlunanGrupSayisi);
        // The flag is set before any removal, while _id still points at this group.
        _lstGrubaUyemi.set(_id, uyeMi);
        // Example: on the followed list, leaving passes false, so the row is removed, and if no
        // rows remain the followed-groups empty message is shown.
        if (!DefaultActivity.tumGruplarMi) {
            /* Tüm gruplar gösterilmiyorsa grup bulunduğu listeden kaldırılıyor */
            RemoveItemAllList(_id, uyeMi);
        }

    }


    private void BildirimleriAlma(ImageView v, String grupKatilimKodu, String token) {
        // The join code and the encrypted token are packed into one comma-joined string because
        // the task takes a single parameter; the task splits on commas and uses the first two
        // parts, so neither part may contain a comma.
        grupKatilimKodu += "," + Destek.TokeniSifrele(token);
        new GruptanAyrilTask().execute(grupKatilimKodu);
        // The snackbar appears right after the request is queued, before any server reply.
        Destek.SnackbarShowTextColorWhite(_activity, v, "Bu Gruptan Ayrıldınız", R.color.gruptan_ayrildiniz);
    }

    private void BildirimleriAl(ImageView v, String grupKatilimKodu, String _token) {

        // On this path the token's ':' characters are replaced before packing; the leave path
        // applies the same replacement inside its task, after encryption.
        grupKatilimKodu += "," + _token.replace(":", "qwerty");
        new GrubaUyeOlTask().execute(grupKatilimKodu);
        Destek.SnackbarShowTextColorWhite(_activity, v, "Tebrikler Gruba Üye Oldunuz", R.color.colorPrimary);
    }


    /**
     * Sends the join request for a packed code,token string and closes its progress dialog in
     * onPostExecute.
     */
    public class GrubaUyeOlTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("degerler", "" + params[0].split(",")[0]);

            String grupKatilimKodu = params[0].split(",")[0];
            String tokenKodu = params[0].split(",")[1];
            Log.d("parametre", grupKatilimKodu);

            RequestQueue requestQueue = Destek.IstekKuyrugu(_activity);

            // The code and token become path segments of a GET; the response body is ignored, and
            // errors are only shown as a toast and logged.
            String _adres = "http://bildirim-sunucu.example/api/uye/GetYeniUye/" + grupKatilimKodu + "/" + tokenKodu;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    _adres,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(_activity, error.toString(), Toast.LENGTH_SHORT).show();
                    Log.d("onErrorResponse_HataVar", String.valueOf(error));
                }
            });
            // Zero retries: the request is tried once, with the configured timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley runs the request on its own threads, so doInBackground returns right after
            // queueing and onPostExecute runs before the reply arrives.
            requestQueue.add(stringRequest);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(_activity);

        }
    }

    public class GruptanAyrilTask extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;
        /**
         * Holds the reply text; it starts as an empty string and is filled only when the success
         * listener runs.
         */
        final String[] deger = {""};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(_activity);
        }

        @Override
        protected String doInBackground(String... params) {


            String grupKatilimKodu = params[0].split(",")[0];
            // After the split, ':' in the token part is replaced, the same change the join path
            // makes before packing.
            String tokenKodu = params[0].split(",")[1].replace(":", "qwerty");

            String adres = "http://bildirim-sunucu.example/api/grup/GetGruptanAyril/" + grupKatilimKodu + "/" + tokenKodu;
            RequestQueue requestQueue = Destek.IstekKuyrugu(_activity);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    adres,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            deger[0] = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(_activity, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
            pDialog.dismiss();
            return deger[0];
        }
    }
}
