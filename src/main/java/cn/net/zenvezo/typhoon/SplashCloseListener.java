/*
 * Passes the close of a shown CSJ splash ad on to the welcome screen so it can move on, while the
 * show and click events are ignored. The target activity is fixed when the listener is built.
 */
package cn.net.zenvezo.typhoon;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public final class SplashCloseListener implements CSJSplashAd.SplashAdListener {
    public final WelcomeActivity activity;

    public SplashCloseListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        WelcomeActivity.onSplashClosed(this.activity);
    }
}
