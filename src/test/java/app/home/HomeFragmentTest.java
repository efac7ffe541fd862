/*
 * Robolectric tests that open TyphoonActivity and treat its single fragment as a HomeFragment.
 * They call its WebView, WebViewClient, WebChromeClient and JavaScript bridge directly, then check
 * loaded URLs, evaluated scripts, alerts, permission requests and started intents through shadows.
 * Each test builds a fresh activity. UpdateConfig.chatUrl is static and one test sets it, so an
 * @After puts it back.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.net.UpdateConfig;

import cn.net.zenvezo.typhoon.SettingActivity;
import cn.net.zenvezo.typhoon.TyphoonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The typhoon page, on its own in TyphoonActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Started activities are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Relies on the activity having exactly one fragment, the typhoon page, once setup has
     * finished.
     */
    private HomeFragment open() {
        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().get();
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private Intent started() {
        // Each call takes the next recorded intent off the queue, so tests read intents in the
        // order they were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void resetChat() {
        // Resetting to empty keeps the chat button, which depends on this static value, out of the
        // next test.
        UpdateConfig.chatUrl = "";
    }

    @Test
    public void typhoonPageLoadsAndTheBridgeLoadsUrlsIntoTheHiddenPage() {
        HomeFragment fragment = open();
        WebView page = fragment.webView;
        // The typhoon page uses the server URL with only the from=app_android query and no type
        // parameter.
        assertEquals("http://wap.server.example?from=app_android", shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // With no chat URL set, the content frame holds the page alone;
        // settingsRefreshAndChatButtons shows a second child once one is set.
        assertEquals(1, ((FrameLayout) fragment.findCachedView(ViewIds.contentView)).getChildCount());
        WebView hidden = (WebView) fragment.findCachedView(ViewIds.web);
        // The bridge object the page's script sees as jmtq, taken from the shadow so the test can
        // call it as the page would.
        HomeFragment.JsBridge jmtq = (HomeFragment.JsBridge) shadowOf(page).getJavascriptInterface("jmtq");

        // With the second argument, the URL is posted to the hidden page through the main looper,
        // so the looper is idled before checking.
        jmtq.setJb("http://jb.example/now", 1);
        ShadowLooper.idleMainLooper();
        assertEquals("http://jb.example/now", shadowOf(hidden).getLastLoadedUrl());
        // With no second argument the load is held back. The hidden page keeps the earlier URL
        // until the main page reports progress 100, and then the held URL loads while the main
        // page's own URL stays the same.
        jmtq.setJb("http://jb.example/later");
        assertEquals("http://jb.example/now", shadowOf(hidden).getLastLoadedUrl());
        fragment.chromeClient.onProgressChanged(page, 100);
        assertEquals("http://jb.example/later", shadowOf(hidden).getLastLoadedUrl());
        assertEquals("http://wap.server.example?from=app_android", shadowOf(page).getLastLoadedUrl());

        // openUrl hands the link to an outside viewer with ACTION_VIEW rather than loading it in
        // either WebView.
        jmtq.openUrl("http://open.example/");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://open.example/", browser.getDataString());
    }

    @Test
    public void pageLinksScriptsAndAlerts() {
        HomeFragment fragment = open();
        WebView page = fragment.webView;
        // Links on the server's host stay in the WebView (false). Other schemes are handed to an
        // outside app and the override returns true.
        assertFalse(fragment.webClient.shouldOverrideUrlLoading(page, "https://wap.server.example/a"));
        assertTrue(fragment.webClient.shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // tel: links open the dialer with the number already filled in.
        assertTrue(fragment.webClient.shouldOverrideUrlLoading(page, "tel:12121"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12121", dial.getDataString());

        // Nothing is evaluated before the page finishes loading; the finish then runs setMode(1);.
        fragment.evaluateScript("before()");
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        fragment.webClient.onPageFinished(page, "http://wap.server.example?from=app_android");
        assertEquals("setMode(1);", shadowOf(page).getLastEvaluatedJavascript());

        // An alert with the location-denied text is replaced by a dialog whose positive button
        // asks the activity for coarse and fine location.
        fragment.chromeClient.onJsAlert(page, "", "Geolocation permission denied", null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("获取定位失败", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(fragment.requireActivity()).getLastRequestedPermission().requestedPermissions);
        // Any other alert text is shown in a dialog just as it is.
        fragment.chromeClient.onJsAlert(page, "", "台风已登陆", null);
        assertEquals("台风已登陆", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        boolean[] allowed = new boolean[2];
        // Geolocation is granted only to the server's origin; any other origin is refused through
        // the same callback.
        fragment.chromeClient.onGeolocationPermissionsShowPrompt("http://wap.server.example/", (origin, allow, retain) -> allowed[0] = allow);
        fragment.chromeClient.onGeolocationPermissionsShowPrompt("http://other.example/", (origin, allow, retain) -> allowed[1] = allow);
        assertArrayEquals(new boolean[] {true, false}, allowed);

        // With activity checks on, the link resolves to no app. The override still returns true,
        // so the WebView does not try to load the scheme itself.
        shadowOf(app).checkActivities(true);
        assertTrue("no app for the link: nothing opens", fragment.webClient.shouldOverrideUrlLoading(page, "weixin://dl/chat"));
    }

    @Test
    public void recreatedActivityKeepsOnePage() {
        // Recreation must not add a second page on top of the one that was restored.
        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void settingsRefreshAndChatButtons() {
        // Set before open so the fragment adds the chat button while it is being created.
        UpdateConfig.chatUrl = "http://chat.example/room";
        HomeFragment fragment = open();
        fragment.findCachedView(ViewIds.settingView).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());

        // After navigating away, refresh loads the start URL again rather than reloading the
        // current page.
        fragment.webView.loadUrl("http://wap.server.example/elsewhere");
        fragment.findCachedView(ViewIds.refreshView).performClick();
        assertEquals("http://wap.server.example?from=app_android", shadowOf(fragment.webView).getLastLoadedUrl());

        FrameLayout content = (FrameLayout) fragment.findCachedView(ViewIds.contentView);
        ((FrameLayout) content.getChildAt(1)).getChildAt(0).performClick();
        // The chat button is the first child of the content's second child. It opens the chat URL
        // in an outside viewer.
        assertEquals("http://chat.example/room", started().getDataString());
    }
}
