// Plain stand-in for the CSJ ad SDK's splash ad: a placeholder view with the word 广告, shown and
// then closed after a few seconds through the app's listener.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class CSJSplashAd {
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void showSplashView(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("广告");
        view.setTextSize(40);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(255, 224, 178));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onSplashAdShow(this));
        handler.postDelayed(() -> listener.onSplashAdClose(this, 1), 3000);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}
