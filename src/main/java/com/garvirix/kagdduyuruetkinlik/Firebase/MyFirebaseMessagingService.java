/*
 * Turns each Firebase data message into a broadcast for BildirimGeldiReceiver. The message's data
 * map is read as JSON, and its "bildirimTipi" value is copied into the intent. Depending on that
 * type, a new event, a new notice with its group ids, an updated notice's fields or an updated
 * event is parsed and attached as extras. Events and notices travel as Parcelable extras and group
 * ids as JSON text. A message with an empty data map is ignored, and any JSON error stops the
 * broadcast.
 */
package com.garvirix.kagdduyuruetkinlik.Firebase;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvirix.kagdduyuruetkinlik.BroadcastReceiver.BildirimGeldiReceiver;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("remoteMessage",remoteMessage.getData().toString());


        // Messages that carry only a notification part and no data are not handled here.
        if (remoteMessage.getData().size() > 0)
        {
            // Declared final so that the main-thread runnable below can read it.
            final Bildirim bildirim = new Bildirim();
            Etkinlik etkinlik = new Etkinlik();
            JSONObject jsonObject;
            try {
                // Built from the data map, whose values are strings; nested objects arrive as JSON
                // text inside them.
                JSONObject jsonVeri=new JSONObject(remoteMessage.getData());
                String bildirimTipi=jsonVeri.getString("bildirimTipi");

                Intent intent=new Intent(this, BildirimGeldiReceiver.class);
                intent.putExtra("bildirimTipi",bildirimTipi);

                // The checks run in this order with case-sensitive contains. The update types
                // spell their second word with a capital letter, so they pass the first two
                // checks.
                if(bildirimTipi.contains("etkinlik")){

                    // The event is read as a nested object under the "etkinlik" key. Unlike the
                    // updated-event branch, this branch does not copy an address.
                    jsonObject = new JSONObject(remoteMessage.getData().toString());
                    JSONObject jsonEtkinlik=jsonObject.getJSONObject("etkinlik");

                    etkinlik.setId(jsonEtkinlik.getInt("Id"));
                    etkinlik.setEtkinlikBaslangicTarihi(jsonEtkinlik.getString("EtkinlikBaslangicTarihi"));
                    etkinlik.setEtkinlikKayitTarihi(jsonEtkinlik.getString("EtkinlikKayitTarihi"));
                    etkinlik.setYoneticiId(jsonEtkinlik.getInt("YoneticiId"));
                    etkinlik.setIcerik(jsonEtkinlik.getString("Icerik"));
                    etkinlik.setBaslik(jsonEtkinlik.getString("Baslik"));
                    etkinlik.setResimYolu(jsonEtkinlik.getString("ResimYolu"));

                    intent.putExtra("etkinlik",etkinlik);

                }else if(bildirimTipi.contains("bildirim")){

                    // The notice and its group list come as two separate JSON strings in the data
                    // map. The group array is passed on as text, and the receiver parses it again.
                    JSONObject jsonBildirim=new JSONObject(remoteMessage.getData().get("bildirim"));
                    JSONArray jsonArray =new JSONArray(remoteMessage.getData().get("gruplar"));

                    bildirim.setId(jsonBildirim.getInt("Id"));
                    bildirim.setBaslik(jsonBildirim.getString("Baslik"));
                    bildirim.setIcerik(jsonBildirim.getString("Icerik"));
                    bildirim.setGonderimTarihi(jsonBildirim.getString("GonderimTarihi"));

                    intent.putExtra("bildirim",bildirim);
                    intent.putExtra("gruplar",jsonArray.toString());
                }
                else if(bildirimTipi.contains("guncellenenBildirim")){

                    // Update messages carry flat top-level fields rather than a nested object.
                    int id=jsonVeri.getInt("bildirimId");
                    String baslik=jsonVeri.getString("baslik");
                    String icerik=jsonVeri.getString("icerik");

                    intent.putExtra("bildirimId",id);
                    intent.putExtra("baslik",baslik);
                    intent.putExtra("icerik",icerik);

                }
                else if(bildirimTipi.contains("guncellenenEtkinlik")){

                    // Only the id, title, content, address and start date are set; other event
                    // fields keep their defaults.
                    Etkinlik guncellenenEtkinlik=new Etkinlik();

                    int id=jsonVeri.getInt("etkinlikId");
                    String baslik=jsonVeri.getString("baslik");
                    String icerik=jsonVeri.getString("icerik");
                    String adres=jsonVeri.getString("adres");
                    String etkinlikBaslangicTarihi=jsonVeri.getString("etkinlikBaslangicTarihi");

                    guncellenenEtkinlik.setId(id);
                    guncellenenEtkinlik.setBaslik(baslik);
                    guncellenenEtkinlik.setIcerik(icerik);
                    guncellenenEtkinlik.setAdres(adres);
                    guncellenenEtkinlik.setEtkinlikBaslangicTarihi(etkinlikBaslangicTarihi);

                    intent.putExtra("etkinlik",guncellenenEtkinlik);

                }else{

                    // An unknown type is still broadcast with only bildirimTipi, and none of the
                    // receiver's checks then match.
                    Log.d("remotemessage","else....");
                }

                // Reached only if every read above succeeded; a missing key throws JSONException,
                // and then no broadcast is sent.
                sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                }
            };

            handler.post(new Runnable() {
                @Override
                public void run() {

                    bildirim.getBaslik();
                    bildirim.getIcerik();
                }
            });
        }
    }
}
