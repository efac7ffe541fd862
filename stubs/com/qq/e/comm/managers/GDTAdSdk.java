// Plain stand-in for the GDT ad SDK (ad services are not rebuilt): it keeps the context it is
// initialised with and answers whether an ad can be had, which needs an active network.
package com.qq.e.comm.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class GDTAdSdk {
    private static Context context;

    public static void init(Context context, String appId) {
        GDTAdSdk.context = context.getApplicationContext();
    }

    public static boolean canServe() {
        if (context == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
