/*
 * Reacts to the broadcast sent for each incoming push message. It reads the message type from the
 * intent, reloads the user's switches from default shared preferences, and picks one of four
 * branches: new notice, new event, updated notice or updated event. Each branch may play the
 * default notification tone and vibrate, then posts a system notification whose tap opens
 * DefaultActivity. New notices also raise DefaultActivity's static group badge counts and enable
 * its bottom menu item, and updated notices are patched into its static notice list.
 */
package com.garvirix.kagdduyuruetkinlik.BroadcastReceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.MenuItem;

import com.garvirix.kagdduyuruetkinlik.Activity.DefaultActivity;
import com.garvirix.kagdduyuruetkinlik.Activity.GrupBildirimleriActivity;
import com.garvirix.kagdduyuruetkinlik.R;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Bildirim;
import com.garvirix.kagdduyuruetkinlik.Yardimci.Etkinlik;

import org.json.JSONArray;
import org.json.JSONException;

public class BildirimGeldiReceiver extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so these counts and flags build up across broadcasts for the life of the process;
     * this class only raises or sets them and never resets them.
     */
    public static int yeniBildirimAdedi=0;
    public static int yeniEtkinlikAdedi=0;

    public static boolean yeniBildirimVarMi=false;
    public static boolean yeniEtkinlikVarMi=false;

    SharedPreferences ayarlar;

    /**
     * Loaded from preferences at each onReceive before use. The two receive switches decide
     * whether sound, vibration and the system notification happen at all.
     */
    boolean bildirimleri_al;
    boolean etkinlikleri_al;

    boolean bildirim_ses;
    boolean bildirim_titresim;
    boolean etkinlik_ses;
    boolean etkinlik_titresim;
    boolean bildirim_duzenleme_ses;
    boolean bildirim_duzenleme_titresim;
    boolean etkinlik_duzenleme_ses;
    boolean etkinlik_duzenleme_titresim;


    /**
     * Both are fetched at the start of each onReceive, and SesveTitresimAyarlariniKontrolEt needs
     * them set before it runs.
     */
    Ringtone ringtoneAlarm;
    Vibrator vibrator;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // If this extra is missing, the contains checks below throw a NullPointerException.
        String bildirimTipi = intent.getStringExtra("bildirimTipi");


        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        ringtoneAlarm = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Settings are re-read on every broadcast, so a changed switch takes effect with the next
        // message; the two receive switches default to on, every other key to off.
        ayarlar = PreferenceManager.getDefaultSharedPreferences(context);
        ayarlar.registerOnSharedPreferenceChangeListener(this);

        bildirimleri_al=ayarlar.getBoolean("bildirimleri_al",true);
        etkinlikleri_al=ayarlar.getBoolean("etkinlikleri_al",true);

        bildirim_ses=ayarlar.getBoolean("bildirim_ses",false);
        bildirim_titresim=ayarlar.getBoolean("bildirim_titresim",false);

        etkinlik_ses=ayarlar.getBoolean("etkinlik_ses",false);
        etkinlik_titresim=ayarlar.getBoolean("etkinlik_titresim",false);

        bildirim_duzenleme_ses=ayarlar.getBoolean("bildirim_duzenleme_ses",false);
        bildirim_duzenleme_titresim=ayarlar.getBoolean("bildirim_duzenleme_titresim",false);

        etkinlik_duzenleme_ses=ayarlar.getBoolean("etkinlik_duzenleme_ses",false);
        etkinlik_duzenleme_titresim=ayarlar.getBoolean("etkinlik_duzenleme_titresim",false);


        // contains is case-sensitive, so "guncellenenBildirim" and "guncellenenEtkinlik", with
        // their capital letters, match neither this check nor the "etkinlik" check and reach their
        // own branches.
        if(bildirimTipi.contains("bildirim")){
            // The receive switch gates sound and vibration, and the notification below.
            SesveTitresimAyarlariniKontrolEt(bildirimleri_al,bildirim_ses,bildirim_titresim);

            final Bildirim bildirim=intent.getParcelableExtra("bildirim");
            String gruplar=intent.getStringExtra("gruplar");

            yeniBildirimVarMi=true;

            yeniBildirimAdedi+=1;

            // Skipped when DefaultActivity has no group adapter, which leaves only the static
            // counter raised.
            if(DefaultActivity.gruplarAdapter!=null){

                try {
                    // gruplar is the JSON text of an integer array of group ids. A parse error is
                    // only printed, and the notification below is still shown.
                    JSONArray array=new JSONArray(gruplar);

                    int okunmayanBildirimSayisi=0;
                    int id=0;

                    // Increase the unread count of every group the notification belongs to
                    for (int a=0;a<array.length();a++){

                        // The group's place among the listed groups; a group that is not listed
                        // has no badge to count.
                        id=DefaultActivity.gruplarAdapter._lstGrupIdleri.indexOf(array.getInt(a));
                        if(id==-1)
                            continue;


                        // Example: groups [3,7] against listed ids [7,5] skips 3, and group 7 at
                        // index 0 goes from, say, 2 unread to 3.
                        okunmayanBildirimSayisi=DefaultActivity.gruplarAdapter._lstOkunmayanBildirimSayisi.get(id);
                        okunmayanBildirimSayisi++;

                        DefaultActivity.lstOkunmayanBildirimSayisi.set(id,okunmayanBildirimSayisi);

                        // Runs once per matched group, so a notice that belongs to two listed
                        // groups redraws the list twice.
                        DefaultActivity.gruplarAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(DefaultActivity.bildirimAdapter!=null){

                if(DefaultActivity.bottomNavigationView != null){

                    // Item index 2 of the bottom menu is enabled once a new notice arrives.
                    if(!DefaultActivity.bottomNavigationView.getMenu().getItem(2).isEnabled())
                        DefaultActivity.bottomNavigationView.getMenu().getItem(2).setEnabled(true);

                    // Returning false leaves the click unconsumed, so the menu's normal selection
                    // handling still runs.
                    DefaultActivity.bottomNavigationView.getMenu().getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return false;
                        }
                    });

                }
            }

            // The title is upper-cased here and again inside NotificationGoster, and the second
            // pass changes nothing.
            if(bildirimleri_al)
                NotificationGoster(context,bildirim.getBaslik().toUpperCase(),bildirim.getIcerik());

        }else if( bildirimTipi.contains("etkinlik")) {
            SesveTitresimAyarlariniKontrolEt(etkinlikleri_al, etkinlik_ses, etkinlik_titresim);
            Etkinlik etkinlik = intent.getParcelableExtra("etkinlik");
            yeniEtkinlikAdedi += 1;
            yeniEtkinlikVarMi=true;
            if(etkinlikleri_al)
                NotificationGoster(context, etkinlik.getBaslik(), etkinlik.getIcerik());
        }
        else if(bildirimTipi.contains("guncellenenBildirim")){

            SesveTitresimAyarlariniKontrolEt(bildirimleri_al,bildirim_duzenleme_ses,bildirim_duzenleme_titresim);

            // A missing id yields 0, which matches only a notice whose id is 0.
            int guncellenenBildirimId=intent.getIntExtra("bildirimId",0);
            final String baslik=intent.getStringExtra("baslik");
            final String icerik=intent.getStringExtra("icerik");

            if(bildirimleri_al)
                NotificationGoster(context,"Bir Bildirim Güncellendi",baslik.toUpperCase());

            if(DefaultActivity.bildirimAdapter!=null){

                // Linear search by id. Only the first match is changed, and an id that is not in
                // the list changes nothing.
                for(int i = 0; i< DefaultActivity.lstBildirimler.size(); i++){
                    if(guncellenenBildirimId== DefaultActivity.lstBildirimler.get(i).getId()){
                        DefaultActivity.lstBildirimler.get(i).setBaslik(baslik);
                        DefaultActivity.lstBildirimler.get(i).setIcerik(icerik);

                        DefaultActivity.bildirimAdapter.notifyDataSetChanged();
                        Log.d("remotemessage","bildirim defaultactivityde güncellendi");
                        break;
                    }
                }
            }

            // This branch only redraws the group screen's adapter and does not change its data.
            if(GrupBildirimleriActivity.bildirimAdapter!=null) {

                GrupBildirimleriActivity.bildirimAdapter.notifyDataSetChanged();
            }
        }else if(bildirimTipi.contains("guncellenenEtkinlik")){
            SesveTitresimAyarlariniKontrolEt(etkinlikleri_al,etkinlik_duzenleme_ses,etkinlik_duzenleme_titresim);

            // Only the updated event's title is used, as the notification text.
            Etkinlik etkinlik=intent.getParcelableExtra("etkinlik");
            Log.d("remotemessage","etkinlik güncellendi");

            if(etkinlikleri_al)
                NotificationGoster(context,"Bir Etkinlik Güncellendi",etkinlik.getBaslik().toUpperCase());
        }
    }
    /**
     * Sound and vibration happen only when the matching receive switch is on, and each then has
     * its own switch. Vibration lasts 500 ms.
     */
    private void SesveTitresimAyarlariniKontrolEt(boolean notificationGonderilsinMi,boolean sesGonderilsinMi,boolean titresimGonderilsinMi){

        if(notificationGonderilsinMi){
            if(sesGonderilsinMi)
                ringtoneAlarm.play();
            if(titresimGonderilsinMi)
                vibrator.vibrate(500);
        }
    }

    /**
     * Every call posts with notification id 1, so a new message replaces the previous one instead
     * of stacking. The tap intent uses request code 0 with FLAG_UPDATE_CURRENT, so one
     * PendingIntent is reused. FLAG_ACTIVITY_CLEAR_TOP brings an existing DefaultActivity forward
     * and closes any activities above it.
     */
    private void NotificationGoster(Context context,String baslik,String icerik){
        Intent intent=new Intent(context,DefaultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =(NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setContentTitle(baslik.toUpperCase())
                .setContentText(icerik)
                .setSmallIcon(R.mipmap.kagd_logo)
                .setContentIntent(pendingIntent);
       builder.setGroupSummary(true);

        // The count shown is always 1, since each notification replaces the last.
        builder.setNumber(1);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);

        NotificationManager manager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(1,builder.build());

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
