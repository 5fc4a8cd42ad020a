/*
 * Tracks whether the device has a usable network: on each connectivity broadcast it asks
 * ConnectivityManager for the active network and stores the result in a static flag that other
 * classes can read.
 */
package com.garvirix.kagdduyuruetkinlik.BroadcastReceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    public static boolean internetVarMi=false;
    public NetworkChangeReceiver()
    {
    }

    private Context context;
    private Activity activity;
    Intent intent;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        this.context = context;

        InternetKontrol(context);
    }

    /**
     * The flag becomes true only when an active network reports available, and false otherwise.
     */
    public void InternetKontrol(final Context context){
        // Cleared first, so any path that does not confirm a network leaves it false. An active
        // network that reports unavailable calls neither hook.
        internetVarMi=false;

        ConnectivityManager cn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cn!=null){
            if (cn.getActiveNetworkInfo() != null){
                if(cn.getActiveNetworkInfo().isAvailable()) {
                    internetVarMi=true;
                    BaglantiVar();
                }
            }else{
                BaglantiYok();
            }
        }else {
            BaglantiYok();
        }
    }

    private void BaglantiVar(){
    }

    private void BaglantiYok(){
    }

}
