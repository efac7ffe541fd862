/*
 * Robolectric tests that open WebActivity with title and url extras and drive its WebView through
 * the view's shadow, calling the page's chrome and web clients directly as the page would. They
 * check the title bar, the loaded URL, the mixed-content setting, refresh, the loading dialog, tel
 * links and back navigation. The file-chooser tests share one path: choose() opens the chooser
 * dialog, clicks a row and returns the intent started for a result. The test then feeds an answer
 * back with receiveResult and reads what reached the page through the delivered slot that
 * pageCallback fills.
 */
package cn.net.zenvezo.typhoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.home.ViewIds;
import app.net.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * One-slot array so the lambda below can record what the page was given; null in the slot
     * means the page has not been answered yet.
     */
    private final Uri[][] delivered = new Uri[1][];
    /**
     * A null answer is stored as an empty array, so an answer of nothing (empty) can be told apart
     * from no answer at all (null).
     */
    private final ValueCallback<Uri[]> pageCallback = value -> delivered[0] = value == null ? new Uri[0] : value;

    /**
     * setup() runs create, start and resume, so the returned activity has already read both
     * extras; url may be null, as withoutUrlTheActivityCloses passes.
     */
    private WebActivity open(String url) {
        Intent intent = new Intent().putExtra("title", "帮助说明").putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The page asks for a file and the user picks one of the dialog's three rows. */
    private ShadowActivity.IntentForResult choose(WebActivity activity, int row) {
        WebView page = activity.getWebView();
        // The null third argument gives no FileChooserParams.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, pageCallback, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // row is R.id.gallery, R.id.camera or R.id.cancel, and the click must also dismiss the
        // dialog, which the next line checks.
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
        // Returns null when the chosen row starts nothing, as with the cancel row.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void showsTitledPageWithLoadingDialogAndTelLinksDial() {
        WebActivity activity = open("http://help.example/");
        assertEquals("帮助说明", ((TextView) activity.findViewById(ViewIds.middleTitle)).getText().toString());
        WebView page = activity.getWebView();
        assertEquals("http://help.example/", shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // After another URL is loaded, a refresh tap must load the intent's URL again, not the
        // last one loaded.
        page.loadUrl("http://help.example/elsewhere");
        activity.findViewById(ViewIds.refresh).performClick();
        assertEquals("http://help.example/", shadowOf(page).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // A progress of 40 must show loadingDialog and a progress of 100 must hide it.
        chrome.onProgressChanged(page, 40);
        assertTrue(activity.loadingDialog.isShowing());
        chrome.onProgressChanged(page, 100);
        assertFalse(activity.loadingDialog.isShowing());

        // Every method of this proxy returns the same tel Uri, so a call to a method that returns
        // another type, such as a boolean, would fail with ClassCastException.
        WebResourceRequest tel = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("tel:12121"));
        // True means the client handled the link and the WebView does not load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tel));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12121", dial.getDataString());
        // An https link gives false and is left to the WebView; tel links are checked through both
        // the request overload and the string overload.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://help.example/2"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:12122"));
        assertEquals("tel:12122", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities(true), startActivity throws when nothing resolves the intent; the
        // test still expects true and no exception for the next tel link.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue("no dialer: nothing opens", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:12123"));
    }

    @Test
    public void withoutUrlTheActivityCloses() {
        // Without a url extra, the activity is already finishing when setup returns.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void galleryPickReachesThePageAndCancelAnswersNothing() {
        WebActivity activity = open("http://upload.example/");
        ShadowActivity.IntentForResult gallery = choose(activity, R.id.gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // receiveResult passes the result to onActivityResult for the intent that choose returned;
        // the picked Uri must arrive as a one-element array, and multiFileCallback must be null
        // afterwards.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, delivered[0]);
        assertNull(activity.multiFileCallback);

        // The slot is cleared so that the empty array checked below can only come from the cancel
        // row.
        delivered[0] = null;
        assertNull(choose(activity, R.id.cancel));
        assertArrayEquals(new Uri[0], delivered[0]);
        assertNull(activity.multiFileCallback);
    }

    @Test
    public void cameraPhotoReachesThePage() {
        // The external storage root is set before launch; the camera output is expected as a
        // content Uri of the app's provider under typhoon/web/.
        ShadowEnvironment.setExternalStorageDirectory(new File(UpdateManager.updateDir).getParentFile().toPath());
        WebActivity activity = open("http://upload.example/");
        ShadowActivity.IntentForResult camera = choose(activity, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://cn.net.zenvezo.typhoon.provider/typhoon/web/"));
        // With null data here and an empty Intent below, the page must get the file Uri of
        // getCameraImageFile in both cases, not the content Uri passed to the camera.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {Uri.fromFile(activity.getCameraImageFile())}, delivered[0]);

        camera = choose(activity, R.id.camera);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[] {Uri.fromFile(activity.getCameraImageFile())}, delivered[0]);
    }

    @Test
    public void backGoesThroughHistoryThenCloses() {
        WebActivity activity = open("http://help.example/");
        WebView page = activity.getWebView();
        // While history exists, the left icon and the system back each call goBack, giving 2
        // calls, and the activity does not finish.
        shadowOf(page).setCanGoBack(true);
        activity.findViewById(ViewIds.leftIcon).performClick();
        activity.onBackPressed();
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(page).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Calling onBack on the object registered under the name jmtq must finish this second
        // activity.
        WebActivity other = open("http://help.example/");
        ((WebActivity.JsBridge) shadowOf(other.getWebView()).getJavascriptInterface("jmtq")).onBack();
        assertTrue(other.isFinishing());
    }
}
