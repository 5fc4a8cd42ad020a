/*
 * Reports whether the device has a usable network, through a static check on ConnectivityManager.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetKontrol {
    Context context;

    public InternetKontrol(Context context)
    {
        this.context=context;
    }

    /**
     * Returns true only when the connectivity service exists, an active network is present and
     * that network reports itself available. Every other case gives false, never null.
     */
    public static Boolean InternetVarMi(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager != null){
            if(manager.getActiveNetworkInfo() != null){
                if(manager.getActiveNetworkInfo().isAvailable())
                {
                    return true;
                }
                else {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else {
            return false;
        }
    }
}
