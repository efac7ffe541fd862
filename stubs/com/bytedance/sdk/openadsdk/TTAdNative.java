// Plain stand-in for the CSJ ad SDK's loader: with the SDK initialised and a network, a splash ad
// loads and renders on the main looper; otherwise the load fails through the listener.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!TTAdSdk.canServe()) {
            handler.post(() -> listener.onSplashLoadFail(new CSJAdError()));
            return;
        }
        handler.post(() -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd());
        });
    }
}
