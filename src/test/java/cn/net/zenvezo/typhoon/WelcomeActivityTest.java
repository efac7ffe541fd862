/*
 * Robolectric tests for WelcomeActivity's launch flow. They cover the first-launch privacy dialog
 * (agree, refuse, privacy text), later launches with isFirst false and an ad choice a in the
 * CONFIG prefs, the timed wait, splash ads, a launch without network, and the remote config fetch
 * against LocalServer. The config fetch runs in the background, and fetched() waits for it by
 * polling configFetched while idling the main looper. The next screen comes from
 * UpdateConfig.screen or the remote s value: 0 gives ShenheActivity and 1 gives MainActivity. The
 * static UpdateConfig fields are reset after each test because the fetch writes them.
 */
package cn.net.zenvezo.typhoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.home.ViewIds;
import app.net.UpdateConfig;
import app.ui.privacy.PrivacyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The same Application the activity runs in, so the prefs written here are the ones it reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * commit() writes at once, so the values are in place before launch; a of 1 or 2 is expected
     * to show a splash ad and 3 none.
     */
    private void laterLaunchWithAd(int a) {
        app.getSharedPreferences("CONFIG", 0).edit().putBoolean("isFirst", false).putInt("a", a).commit();
    }

    /**
     * Loads the started component's class so it can be compared with class literals; gives null
     * when nothing was started.
     */
    private Class<?> nextScreen(WelcomeActivity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** Lets the background config fetch end and its answer reach the screen. */
    private static void fetched(WelcomeActivity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, each running pending main-looper tasks so the
        // answer posted from the fetch is handled; on timeout it returns quietly and the following
        // asserts fail.
        for (int i = 0; i < 200 && !activity.configFetched; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The fetch writes these static fields, so without this reset a server answer would carry over
     * into the next test.
     */
    @After
    public void resetConfig() {
        UpdateConfig.screen = 0;
        UpdateConfig.latestVersionCode = 0;
        UpdateConfig.serverUrl = "http://wap.server.example";
        UpdateConfig.downloadUrl = UpdateConfig.chatUrl = "";
    }

    @Test
    public void firstLaunchAgreeOpensNextScreenAndStoresFlag() throws Exception {
        WelcomeActivity activity = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(app instanceof GlobalApplication);
        // btn is the agree button; with screen left at 0 by the reset, agreeing must open
        // ShenheActivity and store isFirst as false.
        dialog.findViewById(ViewIds.btn).performClick();
        fetched(activity);
        assertEquals(ShenheActivity.class, nextScreen(activity));
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("CONFIG", 0).getBoolean("isFirst", true));
    }

    @Test
    public void firstLaunchRefuseClosesTheApp() {
        WelcomeActivity activity = launch();
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager turns System.exit into a SecurityException so the test JVM keeps
        // running; the empty checkPermission allows every other check, including putting the old
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // btn2 refuses, and the click must reach System.exit(0), whose status appears in the
            // expected message.
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btn2).performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingThePrivacyTextOpensThePrivacyPage() {
        WelcomeActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.desc).performClick();
        // The privacy page is started from the application context, so its intent is read from the
        // application's shadow, and the activity itself stays open.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("title"));
        assertEquals("http://www.privacy.example/privacy/?name=台风路径", intent.getStringExtra("url"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithoutAdWaitsThenOpensNextScreenAndSwallowsBack() throws Exception {
        laterLaunchWithAd(3);
        // Screen 1 selects MainActivity as the next screen.
        UpdateConfig.screen = 1;
        WelcomeActivity activity = launch();
        fetched(activity);
        // Back and Home both return true, so they are consumed during the wait.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        // Nothing starts after 1800 ms more of looper time, but something has after a further 100
        // ms, which puts the wait between 1800 and 1900 ms.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertNull(nextScreen(activity));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class, nextScreen(activity));
    }

    @Test
    public void laterLaunchShowsTheSplashAdThenOpensNextScreen() throws Exception {
        // For both ad choices, the 广告 view is in adsLayout after 500 ms and nothing starts yet; 5
        // s more covers the ad's 3000 ms close, after which ShenheActivity opens.
        for (int a : new int[] {1, 2}) {
            laterLaunchWithAd(a);
            WelcomeActivity activity = launch();
            fetched(activity);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            FrameLayout ads = activity.findViewById(ViewIds.adsLayout);
            assertEquals("广告", ((TextView) ads.getChildAt(0)).getText().toString());
            assertNull(nextScreen(activity));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(ShenheActivity.class, nextScreen(activity));
        }
    }

    @Test
    public void withoutNetworkBothAdsFailAndTheNextScreenStillOpens() throws Exception {
        laterLaunchWithAd(0);
        // A null active network makes canServe false for both ad SDKs, so their loads fail.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WelcomeActivity activity = launch();
        // The looper is idled first so the failing ad callbacks run before the wait for the fetch.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        fetched(activity);
        // The fallback flag is set, no ad view is added, and the next screen still opens.
        assertTrue(activity.splashFallback);
        assertEquals(0, ((FrameLayout) activity.findViewById(ViewIds.adsLayout)).getChildCount());
        assertEquals(ShenheActivity.class, nextScreen(activity));
    }

    @Test
    public void remoteConfigPicksNextScreenAndLandsInConfigAndPrefs() throws Exception {
        // Keys traced by the asserts below: s sets screen (1 gives MainActivity), u sets
        // serverUrl, c sets latestVersionCode, dl sets downloadUrl, tqq sets chatUrl, and a is
        // stored under the int pref a.
        String answer = "{\"s\":1,\"u\":\"http://tf.example/\",\"c\":5,\"dl\":\"http://dl.example/t.apk\",\"tqq\":\"http://chat.example\",\"a\":2}";
        try (LocalServer server = new LocalServer(answer.getBytes("UTF-8"))) {
            WelcomeActivity activity = launch();
            // agreeing before the answer is in still opens the screen that it names
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btn).performClick();
            fetched(activity);
            assertEquals(MainActivity.class, nextScreen(activity));
            assertEquals(2, activity.configPrefs.getInt("a", -1));
            // requests.get(0) holds the full URL of the first request, with the from, type and
            // channel query values.
            assertEquals("http://config.example/api/?from=app_android&type=global&channel=official", server.requests.get(0));
            assertEquals("http://tf.example/", UpdateConfig.serverUrl);
            assertEquals(5, UpdateConfig.latestVersionCode);
            assertEquals("http://dl.example/t.apk", UpdateConfig.downloadUrl);
            assertEquals("http://chat.example", UpdateConfig.chatUrl);
        }
    }

    @Test
    public void emptyRemoteConfigChangesNothing() throws Exception {
        UpdateConfig.screen = 1;
        // An empty body must leave screen, serverUrl and the a pref unchanged.
        try (LocalServer server = new LocalServer(new byte[0])) {
            WelcomeActivity activity = launch();
            // Called directly, on top of the fetch that launch already started.
            WelcomeActivity.fetchConfig(activity);
            assertEquals(1, UpdateConfig.screen);
            assertEquals("http://wap.server.example", UpdateConfig.serverUrl);
            assertEquals(-1, activity.configPrefs.getInt("a", -1));
        }
    }
}
