// Plain stand-in for the CSJ ad SDK (ad services are not rebuilt): it keeps the context it is
// initialised with and answers whether an ad can be had, which needs an active network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class TTAdSdk {
    private static Context context;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.context = context.getApplicationContext();
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static boolean canServe() {
        if (context == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
