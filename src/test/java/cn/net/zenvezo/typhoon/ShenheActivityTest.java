/*
 * Robolectric tests of ShenheActivity. They cover its four tabs with the zy page second,
 * recreation keeping only the home fragment, and the update flow that starts when UpdateConfig
 * reports a higher version code. That flow runs from a storage question, to the permission answer
 * fed back by hand, to the update dialog, a background download and an install intent for the
 * saved APK. UpdateConfig is static, so an @After resets the version code and download URL.
 */
package cn.net.zenvezo.typhoon;

import static cn.net.zenvezo.typhoon.MainActivityTest.assertTab;
import static cn.net.zenvezo.typhoon.MainActivityTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import app.home.HomeFragment;
import app.home.TqFragment;
import app.home.ViewIds;
import app.home.YtFragment;
import app.home.ZyFragment;
import app.net.UpdateConfig;
import app.net.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShenheActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetConfig() {
        // Back to zero so later activities see no newer version and ask nothing; the download URL
        // goes back to empty as well.
        UpdateConfig.latestVersionCode = 0;
        UpdateConfig.downloadUrl = "";
    }

    @Test
    public void fourTabsWithZyAtIndexOne() {
        ShenheActivity activity = Robolectric.buildActivity(ShenheActivity.class).setup().get();
        // Same row layout as in MainActivityTest, with a zy row at index 1 that uses the menu_gd
        // drawables.
        int[][] tabs = {{ViewIds.tfLayout, ViewIds.tfImg, ViewIds.tfTv, R.drawable.tf, R.drawable.tf1},
                {ViewIds.zyLayout, ViewIds.zyImg, ViewIds.zyTv, R.drawable.menu_gd, R.drawable.menu_gd1},
                {ViewIds.tqLayout, ViewIds.tqImg, ViewIds.tqTv, R.drawable.tq, R.drawable.tq1},
                {ViewIds.ytLayout, ViewIds.ytImg, ViewIds.ytTv, R.drawable.yt, R.drawable.yt1}};
        Class<?>[] pages = {HomeFragment.class, ZyFragment.class, TqFragment.class, YtFragment.class};
        // Visits each other tab, then ends back on home, which started out selected.
        for (int chosen : new int[] {1, 2, 3, 0}) {
            activity.findViewById(tabs[chosen][0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(pages[chosen], shown(activity).getClass());
            for (int i = 0; i < tabs.length; i++) {
                assertTab(activity, tabs[i][1], tabs[i][2], tabs[i][i == chosen ? 4 : 3], i == chosen);
            }
        }
        // The zy page is the YtFragment page loaded with type zy.
        assertEquals("http://wap.server.example?from=app_android&type=zy",
                shadowOf(activity.zyFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void recreatedActivityShowsOnlyItsHomePage() {
        ShenheActivity activity = Robolectric.buildActivity(ShenheActivity.class).setup().recreate().get();
        // List equality: the restored manager holds exactly the home fragment and nothing else.
        assertEquals(Arrays.asList(activity.homeFragment), activity.getSupportFragmentManager().getFragments());
    }

    /** Launches with a newer version known, and answers 授权 in the storage dialog. */
    private ShenheActivity askForStorage() {
        // A version code of 2 is high enough here to bring up the storage question at startup.
        UpdateConfig.latestVersionCode = 2;
        ShenheActivity activity = Robolectric.buildActivity(ShenheActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版，下载安装需要存储权限；是否授予？", shadowOf(dialog).getMessage().toString());
        // The positive button asks for the permission; idling the looper lets the request be
        // recorded on the shadow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void answer(ShenheActivity activity, int result) {
        // The shadow only records the request. The answer is delivered by calling
        // onRequestPermissionsResult with the same request code, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    @Test
    public void newerVersionDownloadsAndInstallsOnceStorageIsGranted() throws Exception {
        byte[] apk = "new version".getBytes("UTF-8");
        // For the duration of the block LocalServer is the HTTP proxy, so the download of the
        // example URL reaches it and gets these bytes.
        try (LocalServer server = new LocalServer(apk)) {
            // UpdateManager keeps the folder it saw first: point this test's storage at it
            ShadowEnvironment.setExternalStorageDirectory(new File(UpdateManager.updateDir).getParentFile().toPath());
            // Reported as mounted, as on a device with usable external storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            UpdateConfig.downloadUrl = "http://dl.example/Typhoon.apk";
            ShenheActivity activity = askForStorage();
            // Granting on the application shadow makes later permission checks pass; answer only
            // delivers the result callback.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            answer(activity, PackageManager.PERMISSION_GRANTED);
            AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("发现新版本，是否更新", shadowOf(update).getMessage().toString());
            // Drops intents already recorded, so the next one read is the one started after the
            // tap.
            shadowOf(app).clearNextStartedActivities();
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
            Intent install = null;
            // The download runs off the main thread, so the test polls up to 200 times at 50 ms
            // each, about ten seconds, for the install intent.
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                install = shadowOf(app).getNextStartedActivity();
            }
            // The first request the server saw is the download URL in full, as a proxy receives
            // it.
            assertEquals("http://dl.example/Typhoon.apk", server.requests.get(0));
            File file = new File(Environment.getExternalStorageDirectory(), "Typhoon/update/Typhoon.apk");
            // The saved file under external storage holds exactly the bytes the server sent.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data is a content URI from the app's file provider, so the installer can read
            // the APK without a file path.
            assertEquals("content://cn.net.zenvezo.typhoon.provider/typhoon/update/Typhoon.apk", install.getData().toString());
        }
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        // The download URL stays empty and no local server runs, so the download cannot succeed.
        ShenheActivity activity = askForStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Right after the update is accepted, the latest dialog is the download progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for about five seconds, idling the main looper each time so the failure toast
        // posted from the background can appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("下载更新失败", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void deniedStorageSkipsTheUpdateAndPermanentlyDeniedOffersSettings() {
        ShenheActivity activity = askForStorage();
        // While a rationale can still be shown, a denial asks again and the same storage question
        // comes back.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("发现新版，下载安装需要存储权限；是否授予？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        activity = askForStorage();
        // With no rationale left, a denial counts as permanent and the settings dialog appears
        // instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("被永久拒绝授权，请手动前往设置授予", shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Opens the app's details page in system settings, with data made of package: plus the
        // package name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:cn.net.zenvezo.typhoon", intent.getData().toString());
    }
}
