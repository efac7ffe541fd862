// Plain stand-in for the GDT ad SDK's splash ad: with the SDK initialised and a network, a
// placeholder view with the word 广告 is shown and dismissed after a few seconds on the main
// looper; otherwise the listener hears onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public final class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!GDTAdSdk.canServe()) {
            handler.post(() -> listener.onNoAD(new AdError()));
            return;
        }
        handler.post(() -> {
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            TextView view = new TextView(container.getContext());
            view.setText("广告");
            view.setTextSize(40);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(200, 230, 201));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
        });
        handler.postDelayed(listener::onADDismissed, 3000);
    }
}
