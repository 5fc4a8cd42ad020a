/*
 * Shows and edits the signed-in member's profile. On create it fills the day, month, year and
 * gender spinners, applies fonts, then queues a GET keyed by the encrypted token; the reply fills
 * the fields and swaps the loading panel for the form. The save button reads the fields into a
 * ProfilBilgi, writes the literal string "null" for each blank value, checks the birth date and
 * queues a POST. The code treats spinner position 0 as "nothing chosen" in both directions, so
 * reading and writing depend on that layout.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Destek;
import com.garvirix.kagdduyuruetkinlik.Yardimci.ProfilBilgi;
import com.garvirix.kagdduyuruetkinlik.Yardimci.VarsayilanDegiskenler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilActivity extends AppCompatActivity {
    TextView tvProfiliTamamlaKaydet;
    EditText etAd,etSoyad,etTelefon;
    Spinner spCinsiyet,spGun,spAy,spYil;
    /**
     * Copied from DefaultActivity.token in init and sent with both the load and the save requests.
     */
    String TOKEN="";
    /**
     * First year offered in the year spinner; the list runs from here up to the year before the
     * current one.
     */
    int DT_BASLANGIC_TARIHI=1960;
    LinearLayout llProfil,llProfilLoading;
    /**
     * Kept as a field so the load callback can search it for the year to select.
     */
    List<String> lstYillar;
    /**
     * Carries the API N requirement because init, which it calls, is marked with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action bar's up arrow simply closes the screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void init(){

        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("Profil");
        actionBar.setDisplayHomeAsUpEnabled( true );

        llProfilLoading=findViewById(R.id.llProfilLoading);

        llProfil=findViewById(R.id.llProfil);

        // The form stays hidden until a load reply parses; on any load error it remains hidden
        // behind the loading panel.
        llProfilLoading.setVisibility(View.VISIBLE);
        llProfil.setVisibility(View.INVISIBLE);

        tvProfiliTamamlaKaydet=findViewById(R.id.tvProfiliTamamlaKaydet);
        etAd=findViewById(R.id.etAd);
        etSoyad=findViewById(R.id.etSoyad);
        etTelefon=findViewById(R.id.etTelefon);
        spCinsiyet=findViewById(R.id.spCinsiyet);
        spGun=findViewById(R.id.spGun);
        spAy=findViewById(R.id.spAy);
        spYil=findViewById(R.id.spYil);

        TOKEN= DefaultActivity.token;
        // Adapters must be set before ProfilBilgileriniGetir runs, because its callback selects
        // positions in these spinners.
        GunAyveYillariGetir();

        FontlariDegistir();

        ProfilBilgileriniGetir();

        tvProfiliTamamlaKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfilBilgi bilgi=new ProfilBilgi();
                // A blank or whitespace-only field is sent as the string "null", not as an empty
                // value.
                bilgi.setAd(EditTextiKontrolEtveDegerDondur(etAd));
                bilgi.setSoyad(EditTextiKontrolEtveDegerDondur(etSoyad));
                bilgi.setTelefon(EditTextiKontrolEtveDegerDondur(etTelefon));
                bilgi.setSifreliToken(Destek.TokeniSifrele(TOKEN));
                bilgi.setProfilResmi("null");
                // Position 0 is the placeholder, so only a real choice is sent.
                if(spCinsiyet.getSelectedItemPosition()!=0){
                    bilgi.setCinsiyet(spCinsiyet.getSelectedItem().toString());
                }
                else {
                    bilgi.setCinsiyet("null");
                }


                // A partial date (any spinner left at 0) is sent as "null" rather than rejected.
                if(spGun.getSelectedItemPosition()!=0 && spAy.getSelectedItemPosition()!=0 && spYil.getSelectedItemPosition()!=0){
                    // The month comes from the position, not the text, so position 1 gives 1;
                    // values are unpadded, e.g. day 3 of February 1990 gives "1990-2-3".
                    int AY=spAy.getSelectedItemPosition();
                    String GUN=spGun.getSelectedItem().toString();
                    String YIL=spYil.getSelectedItem().toString();
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    // Non-lenient parsing rejects impossible combinations such as "1990-2-30",
                    // which the day list allows because it always offers 1 to 31.
                    sdf.setLenient(false);
                    String DATE=YIL +"-"+ AY +"-"+ GUN;
                    // Stored before validation, but the return in the catch stops the request, so
                    // an invalid date is never posted.
                    bilgi.setDogumTarihi(DATE);
                    try {
                        sdf.parse(DATE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Destek.SnackbarShowTextColorWhite(ProfilActivity.this,tvProfiliTamamlaKaydet,"Geçersiz Doğum Tarihi",R.color.gruptan_ayrildiniz);
                        return;
                    }

                }
                else{
                    bilgi.setDogumTarihi("null");
                }
                new ProfilBilgileriniGuncelleTask().execute(bilgi);
            }
        });
    }
    private void FontlariDegistir(){
        Destek.FontuDegistir(getApplicationContext(),tvProfiliTamamlaKaydet,"ince");
        Destek.FontuDegistir(getApplicationContext(),etAd,"kalın");
        Destek.FontuDegistir(getApplicationContext(),etSoyad,"kalın");
        Destek.FontuDegistir(getApplicationContext(),etTelefon,"kalın");
        // The loading panel's first child is taken to be its text view.
        TextView tvloading= (TextView) llProfilLoading.getChildAt(0);
        try{
            Destek.FontuDegistir(getApplicationContext(),tvloading ,"kalın");
            // Starts at 1, skipping the form's first child; every later child is cast to a
            // LinearLayout whose first child is a TextView, and a failed cast ends the loop
            // through the catch below.
            for(int i=1;i<llProfil.getChildCount();i++){
                TextView tv=(TextView) ((LinearLayout) llProfil.getChildAt(i)).getChildAt(0) ;
                Destek.FontuDegistir(getApplicationContext(),tv ,"ince");
            }
        }
        catch (Exception e){
            Log.d("Exception",e.toString());
        }

    }
    /**
     * Returns the untrimmed text when anything but whitespace is present, e.g. " Ali" stays "
     * Ali", while "   " becomes "null".
     */
    private String EditTextiKontrolEtveDegerDondur(EditText et){
        if(!et.getText().toString().trim().equals("")){
            return  et.getText().toString();
        }
        else {
            return "null";
        }
    }
    private void ProfilBilgileriniGetir(){
        new ProfilBilgileriniGetirTask().execute(TOKEN);
    }
    /**
     * Runs off the main thread but only builds and enqueues a Volley request; the reply arrives
     * later through the listeners below.
     */
    public class ProfilBilgileriniGetirTask extends android.os.AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... key) {
            // The encrypted token is put into the URL as its last path segment.
            String tokenLink = Destek.TokeniSifrele(key[0]);


            RequestQueue queue = Destek.IstekKuyrugu(getApplicationContext());
            String url = "http://demo-server.example/api/uye/GetUyeBilgileri" + "/" + tokenLink;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A missing member comes back as text containing this phrase instead of JSON.
                    if(!response.contains("üye bulunamadı")){
                        try {
                            JSONObject jObject=new JSONObject(response);

                            // The value is ignored, but getString throws if the key is absent,
                            // which aborts the whole fill.
                            jObject.getString("SifreliToken");
                            String Ad=jObject.getString("Ad");
                            String Soyad=jObject.getString("Soyad");
                            String DogumTarihi= jObject.getString("DogumTarihi");
                            String Cinsiyet=jObject.getString("Cinsiyet");
                            String Telefon=jObject.getString("Telefon");
                            // Runs before the text fields are set, so a bad date leaves all fields
                            // empty and the form hidden.
                            DogumTarihiBilgisiniYerlestir(DogumTarihi);

                            etAd.setText(Ad);
                            etSoyad.setText(Soyad);
                            etTelefon.setText(Telefon);

                            // Matches by substring and picks positions 1 and 2, which assumes that
                            // order in the gender array; anything else resets to the placeholder.
                            if(Cinsiyet.contains("Erkek")){
                                spCinsiyet.setSelection(1);
                            }else if(Cinsiyet.contains("Kadın")){
                                spCinsiyet.setSelection(2);
                            }else {
                                spCinsiyet.setSelection(0);
                            }

                            llProfilLoading.setVisibility(View.INVISIBLE);
                            llProfil.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfilActivity.this,"Bir Hata Oluştu",Toast.LENGTH_SHORT).show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfilActivity.this,"Bir Hata Oluştu",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(ProfilActivity.this,"Üye Bulunamadı",Toast.LENGTH_SHORT).show();
                    }
                }

                // Only the part before "T" is parsed, e.g. "1990-05-17T00:00:00" gives day 17 and
                // zero-based month 4, so the month spinner gets 5 and the day spinner 17, since
                // the placeholder shifts each entry by one.
                private void DogumTarihiBilgisiniYerlestir(String DogumTarihi) throws ParseException {
                    String TarihVeSaat []=DogumTarihi.split("T");
                    String gelenTarih=TarihVeSaat[0];
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    Date d=sdf.parse(gelenTarih);
                    Calendar cal= Calendar.getInstance();
                    cal.setTime(d);
                    int gun=cal.get(Calendar.DATE);
                    int ay=cal.get(Calendar.MONTH);
                    int yil=cal.get(Calendar.YEAR);

                    // getYear returns the year minus 1900, so -1899 means year 1; such a date is
                    // treated as unset and all three spinners go back to the placeholder.
                    if(d.getYear()!=-1899){
                        spGun.setSelection(gun);
                        spAy.setSelection(ay+1);
                        // Scans every entry without stopping, by substring, so the last match
                        // wins; a year outside the list (before 1960 or the current year) leaves
                        // the selection unchanged.
                        for(int i=0;i<spYil.getCount();i++){
                            if(lstYillar.get(i).contains("" + yil)){
                                spYil.setSelection(i);
                            }
                        }
                    }
                    else{
                        spGun.setSelection(0);
                        spAy.setSelection(0);
                        spYil.setSelection(0);
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VolleyError",error.toString());
                    // On a network or server error the loading panel stays up; only a toast is
                    // shown.
                    Toast.makeText(ProfilActivity.this,"Bir Hata Oluştu",Toast.LENGTH_SHORT).show();
                }
            });
            // Uses the shared timeout and zero retries, so the request is sent once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            queue.add(stringRequest);
            return null;
        }
    }
    /**
     * Same pattern as the load task, but sends the profile as POST form fields.
     */
    public class ProfilBilgileriniGuncelleTask extends android.os.AsyncTask<ProfilBilgi, Void, Void> {
        protected Void doInBackground(final ProfilBilgi... input) {
            // Final so the anonymous getParams below can read it when Volley builds the body.
            final ProfilBilgi pBilgi=input[0];

            RequestQueue queue = Destek.IstekKuyrugu(getApplicationContext());
            String url = "http://demo-server.example/api/uye/PostUyeBilgileriniGuncelle";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Success is recognised only by this phrase in the reply text; any other reply
                    // shows the error snackbar.
                    if(response.contains("üye bilgileri güncellendi")){
                        Destek.SnackbarShowTextColorWhite(ProfilActivity.this,tvProfiliTamamlaKaydet,"Profil Bilgileriniz Güncellendi",R.color.colorPrimary);
                    }
                    else {
                        Destek.SnackbarShowTextColorWhite(ProfilActivity.this,tvProfiliTamamlaKaydet,"Bir Hata Oluştu",R.color.gruptan_ayrildiniz);
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ProfilBilgileriniGunc","bir hata var");
                    Destek.SnackbarShowTextColorWhite(ProfilActivity.this,tvProfiliTamamlaKaydet,"Bir Hata Oluştu",R.color.gruptan_ayrildiniz);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // Every value is a string; unset ones already hold "null" from the click
                    // handler.
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("SifreliToken", pBilgi.getSifreliToken() );
                    params.put("Ad", pBilgi.getAd());
                    params.put("Soyad", pBilgi.getSoyad());
                    params.put("DogumTarihi", pBilgi.getDogumTarihi());
                    params.put("Cinsiyet", pBilgi.getCinsiyet());
                    params.put("Telefon", pBilgi.getTelefon());
                    // Always "null" here, since the click handler never sets a picture.
                    params.put("ProfilResmi", pBilgi.getProfilResmi());
                    return params;
                }
            };
            // Same single-attempt policy as the load request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    VarsayilanDegiskenler.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            queue.add(stringRequest);
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void GunAyveYillariGetir(){
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int yil = cal.get(Calendar.YEAR);
            lstYillar=new ArrayList<>();
            lstYillar.add("Seçiniz");
        List<String> lstGunler=new ArrayList<>();
        // The bound is exclusive, so the current year is never offered.
        for(int i=DT_BASLANGIC_TARIHI;i<yil;i++){
            lstYillar.add(""+i);
        }
        lstGunler.add("Seçiniz");
        // Adds 1 to 31 for every month; impossible dates are caught only when saving.
        for(int i=1;i<32;i++){
            lstGunler.add(i+"");
        }

        String [] AYLAR=getResources().getStringArray(R.array.aylar);
        String[] CINSIYETLER=getResources().getStringArray(R.array.cinsiyet);

            ArrayAdapter<String> adapterCinsiyet = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, CINSIYETLER);
            ArrayAdapter<String> adapterGun = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, lstGunler);
            ArrayAdapter<String> adapterAy = new ArrayAdapter<String>(this,R.layout.support_simple_spinner_dropdown_item, AYLAR);
            ArrayAdapter<String> adapterYil = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, lstYillar);
            spCinsiyet.setAdapter(adapterCinsiyet);
            spGun.setAdapter(adapterGun);
            spAy.setAdapter(adapterAy);
            spYil.setAdapter(adapterYil);
        }
}
