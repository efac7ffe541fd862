/*
 * Runs the launch screen. It sets up the two ad SDKs, shows a splash ad from one network with a
 * single fallback to the other, and then opens MainActivity or ShenheActivity. A background thread
 * fetches a JSON config into UpdateConfig and saves the ad choice "a", which the next launch
 * reads. The ad, timer, permission and privacy callbacks all lead to goToNextScreen. That method
 * uses configFetched and nextScreenWaiting to hold navigation until the fetch has ended, because
 * the fetched value picks the screen. A first launch shows a privacy dialog instead of an ad.
 */
package cn.net.zenvezo.typhoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.home.ViewIds;
import app.net.UpdateConfig;
import app.net.UrlFetcher;
import app.ui.privacy.PrivacyDialog;

import lib.ui.statusbar.StatusBarUtil;

import com.amap.api.location.AMapLocationClient;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.json.JSONObject;

public final class WelcomeActivity extends AppCompatActivity implements SplashADListener {
    /**
     * True from onCreate until onDestroy. goToNextScreen does nothing while it is false, so
     * callbacks that arrive after destruction open no screen.
     */
    public boolean active;
    /**
     * Private "CONFIG" preferences that hold the first-launch flag "isFirst" and the ad choice "a"
     * written by fetchConfig.
     */
    public SharedPreferences configPrefs;
    public SplashAD splashAd;
    /**
     * Set after the first ad failure switches networks. A second failure then goes straight to the
     * next screen instead of bouncing between the two networks.
     */
    public boolean splashFallback;
    /**
     * Set only by onConfigFetched, on the UI thread, after fetchConfig has returned, whether or
     * not the fetch succeeded.
     */
    public boolean configFetched;
    /**
     * Records that goToNextScreen was called before the fetch ended, so that onConfigFetched can
     * replay the call.
     */
    public boolean nextScreenWaiting;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Opens one screen and finishes this activity. Because finish is called, a later call after
     * destruction is blocked by the active check.
     */
    public final void goToNextScreen() {
        Intent intent;
        if (this.active) {
            // the remotely fetched flag decides which screen opens, so wait until the fetch has ended
            if (!this.configFetched) {
                this.nextScreenWaiting = true;
                return;
            }
            // Only the value 1 leads to MainActivity. If the response has no "s", optInt gives 0
            // and ShenheActivity opens.
            if (UpdateConfig.screen == 1) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, ShenheActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    public static final void onDelayElapsed(WelcomeActivity activity) {
        activity.goToNextScreen();
    }

    public static final void onSplashClosed(WelcomeActivity activity) {
        activity.goToNextScreen();
    }

    /**
     * Runs on the UI thread after the config thread finishes, and resumes a navigation that
     * goToNextScreen held back.
     */
    public static final void onConfigFetched(WelcomeActivity activity) {
        activity.configFetched = true;
        if (activity.nextScreenWaiting) {
            activity.goToNextScreen();
        }
    }

    /**
     * Two posted runnables, first on allLayout and then on logoLayout, push loadCsjSplash to later
     * UI-thread turns. This lets the layouts be measured before their sizes are read.
     */
    public final void showCsjSplash() {
        ((RelativeLayout) findCachedView(ViewIds.allLayout)).post(new Runnable() {
            @Override
            public final void run() {
                WelcomeActivity.postSplashLoad(WelcomeActivity.this);
            }
        });
    }

    public static final void postSplashLoad(final WelcomeActivity activity) {
        ((LinearLayout) activity.findCachedView(ViewIds.logoLayout)).post(new Runnable() {
            @Override
            public final void run() {
                WelcomeActivity.loadCsjSplash(activity);
            }
        });
    }

    public static final void loadCsjSplash(final WelcomeActivity activity) {
        int width = ((RelativeLayout) activity.findCachedView(ViewIds.allLayout)).getMeasuredWidth();
        int height = ((RelativeLayout) activity.findCachedView(ViewIds.allLayout)).getMeasuredHeight();
        int logoHeight = ((LinearLayout) activity.findCachedView(ViewIds.logoLayout)).getMeasuredHeight();
        TTAdNative adManager = TTAdSdk.getAdManager().createAdNative(activity);
        // The requested image size is the full width by the height left over after the logo. For
        // example, a 1080×2340 layout with a 300-pixel logo asks for 1080×2040.
        AdSlot build = new AdSlot.Builder().setCodeId("YOUR_CSJ_SPLASH_CODE_ID").setImageAcceptedSize(width, height - logoHeight).build();
        adManager.loadSplashAd(build, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Load and render failures follow the same rule. The first failure switches to GDT
                // and marks the fallback; any later failure moves on to the next screen.
                if (activity.splashFallback) {
                    activity.goToNextScreen();
                } else {
                    activity.showGdtSplash();
                    activity.splashFallback = true;
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad returns without showing anything and without moving on.
                if (csjSplashAd == null) {
                    return;
                }
                // If the ad container is missing or the activity is already finishing, the ad is
                // skipped and navigation continues.
                if (activity.findCachedView(ViewIds.adsLayout) == null || activity.isFinishing()) {
                    activity.goToNextScreen();
                    return;
                }
                ((FrameLayout) activity.findCachedView(ViewIds.adsLayout)).removeAllViews();
                csjSplashAd.showSplashView((FrameLayout) activity.findCachedView(ViewIds.adsLayout));
                // Closing the shown ad reaches goToNextScreen through SplashCloseListener.
                csjSplashAd.setSplashAdListener(new SplashCloseListener(activity));
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
                if (activity.splashFallback) {
                    activity.goToNextScreen();
                } else {
                    activity.showGdtSplash();
                    activity.splashFallback = true;
                }
            }
        }, 5000);
    }

    /**
     * Called only after privacy consent: from the dialog on first launch, or directly from
     * onCreate on later launches. It also re-enables the StatusBarUtil that onCreate turned off.
     */
    public final void init() {
        TTAdSdk.init(this, new TTAdConfig.Builder().appId("YOUR_CSJ_APP_ID").appName(getString(R.string.app_name)).directDownloadNetworkType(4).build(), new InitCallbackImpl());
        GDTAdSdk.init(getApplicationContext(), "YOUR_GDT_APP_ID");
        StatusBarUtil.setEnabled(true);
    }

    /**
     * Runs on the background thread. JSON fields overwrite UpdateConfig: "s" the screen, "u" the
     * server URL (only when non-empty), "c" the latest version code, "dl" the download URL and
     * "tqq" the chat URL. An empty response changes nothing. Any network or JSON exception is
     * printed and swallowed, so the thread still goes on to onConfigFetched.
     */
    public static final void fetchConfig(WelcomeActivity activity) {
        try {
            String urlFetchString = UrlFetcher.fetchText("http://config.example/api/?from=app_android&type=global&channel=" + UpdateConfig.channel);
            if (!TextUtils.isEmpty(urlFetchString)) {
                JSONObject jsonObject = new JSONObject(urlFetchString);
                UpdateConfig.screen = jsonObject.optInt("s");
                String temp = jsonObject.optString("u");
                if (!TextUtils.isEmpty(temp)) {
                    UpdateConfig.serverUrl = temp;
                }
                UpdateConfig.latestVersionCode = jsonObject.optInt("c");
                UpdateConfig.downloadUrl = jsonObject.optString("dl");
                UpdateConfig.chatUrl = jsonObject.optString("tqq");
                // The ad choice is only stored here, so it first takes effect in the next launch's
                // onCreate. commit writes synchronously on this background thread.
                activity.configPrefs.edit().putInt("a", jsonObject.optInt("a")).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADDismissed() {
        // A dismissed GDT splash goes on to the next screen.
        goToNextScreen();
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onNoAD(AdError error) {
        // GDT failure follows the CSJ rule in reverse: the first failure tries CSJ, and a later
        // one moves on.
        if (this.splashFallback) {
            goToNextScreen();
        } else {
            showCsjSplash();
            this.splashFallback = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. Each denied permission shows its own toast, and
        // navigation continues whether or not every permission was granted.
        if (requestCode == 1) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "尚有未授予的权限，与该权限相关的功能可能无法使用", Toast.LENGTH_SHORT).show();
                }
            }
            goToNextScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int statusBarHeight;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setEnabled(false);
        // status bar height, read from the internal dimension resource
        try {
            // Reads the id of the internal status_bar_height dimension by reflection. Any failure
            // sets the height to 0, and UpdateConfig then holds that 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object dimen = clazz.newInstance();
            Object height = clazz.getField("status_bar_height").get(dimen);
            int heightId = Integer.parseInt(height.toString());
            statusBarHeight = getResources().getDimensionPixelSize(heightId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        UpdateConfig.statusBarHeight = statusBarHeight;
        Window window = getWindow();
        // Full-screen flags are set before setContentView, so the welcome layout is drawn without
        // the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        setContentView(R.layout.activity_welcome);
        this.active = true;
        this.configPrefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
        // isFirst defaults to true, so a fresh install shows the privacy dialog and no splash ad
        // on that launch.
        if (this.configPrefs.getBoolean("isFirst", true)) {
            new PrivacyDialog(this, new PrivacyDialog.Callback() {
                @Override
                public void onAgree() {
                    AMapLocationClient.updatePrivacyShow(WelcomeActivity.this, true, true);
                    AMapLocationClient.updatePrivacyAgree(WelcomeActivity.this, true);
                    WelcomeActivity.this.init();
                    // goToNextScreen waits by itself if the config fetch is still running. isFirst
                    // is cleared only after these calls.
                    WelcomeActivity.this.goToNextScreen();
                    WelcomeActivity.this.configPrefs.edit().putBoolean("isFirst", false).commit();
                }

                @Override
                public void onCancel() {
                    WelcomeActivity.this.finish();
                    // Declining closes the activity and also ends the whole process.
                    System.exit(0);
                }
            }).show();
        } else {
            init();
            // splash ads are only shown after this fixed point in time
            if (System.currentTimeMillis() > 1681385094000L) {
                // The ad choice comes from a previous launch's fetch. 0 (or no saved value) picks
                // a network at random, 1 shows GDT, 2 shows CSJ, and any other value skips ads and
                // moves on after 1888 ms.
                int anInt = this.configPrefs.getInt("a", 0);
                if (anInt != 0) {
                    if (anInt != 1) {
                        if (anInt != 2) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    WelcomeActivity.onDelayElapsed(WelcomeActivity.this);
                                }
                            }, 1888L);
                        } else {
                            showCsjSplash();
                        }
                    } else {
                        showGdtSplash();
                    }
                } else {
                    // pick one of the two ad networks at random
                    int roll = RangesKt.random(new IntRange(1, 2), Random.Default);
                    if (roll % 2 == 0) {
                        showGdtSplash();
                    } else {
                        showCsjSplash();
                    }
                }
            } else {
                // Without a splash ad, navigation starts at once, still subject to the config
                // wait.
                goToNextScreen();
            }
        }
        try {
            // The channel comes from the manifest meta-data. String.valueOf turns a missing key
            // into the text "null". It is set before the thread starts because fetchConfig appends
            // it to the request.
            String value = String.valueOf(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BaiduMobAd_CHANNEL"));
            UpdateConfig.channel = value;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The fetch runs off the UI thread, and onConfigFetched is then posted back to the UI
        // thread whatever the fetch's outcome.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                WelcomeActivity.fetchConfig(WelcomeActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        WelcomeActivity.onConfigFetched(WelcomeActivity.this);
                    }
                });
            }
        }).start();
    }

    public final void showGdtSplash() {
        FrameLayout frameLayout = (FrameLayout) findCachedView(ViewIds.adsLayout);
        // This activity is passed as the listener, so onNoAD, onADDismissed and the other
        // callbacks above receive this ad's events. Each call creates a new SplashAD and replaces
        // the field.
        this.splashAd = new SplashAD(this, "YOUR_GDT_SPLASH_POS_ID", this, 0);
        this.splashAd.fetchAndShowIn(frameLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home, so they do nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing active stops any late timer, ad or config callback from opening a screen.
        this.active = false;
    }

    /**
     * Returns the view for an id and caches it after the first successful findViewById. A missing
     * view returns null and is not cached, so it is looked up again on the next call.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
