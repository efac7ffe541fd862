/*
 * Drives in-app updates. showUpdateDialog asks the user whether to update; on confirmation it
 * opens a horizontal progress dialog and starts DownloadThread. That thread calls downloadApk and
 * then installApk. downloadApk streams the package into a fixed file on external storage and feeds
 * running byte counts to the dialog; installApk hands that file to the system package installer.
 * getVersionCode reads the running app's own version code.
 */
package app.net;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
    /**
     * Root folder on external storage; the update package is written to its update subfolder.
     */
    public static final String updateDir = Environment.getExternalStorageDirectory() + "/Typhoon";

    public static void showUpdateDialog(Context context, final String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("应用更新").setMessage("发现新版本，是否更新").setPositiveButton("升级",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("正在下载更新");
                        progressDialog.show();
                        new DownloadThread(url, progressDialog, context).start();
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns null without touching the network when external storage is not mounted. Otherwise it
     * writes to the same path on every call, replacing any earlier download.
     */
    public static File downloadApk(String url, ProgressDialog progressDialog) throws IOException {
        File apkFile = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // getContentLength returns -1 when the server sends no length, and that value becomes
            // the dialog maximum.
            int length = conn.getContentLength();
            progressDialog.setMax(length);
            InputStream is = conn.getInputStream();
            File file = new File(updateDir + "/update");
            if (!file.exists()) {
                // mkdirs also creates the root folder if it is missing.
                file.mkdirs();
            }
            apkFile = new File(updateDir + "/update/Typhoon.apk");
            FileOutputStream fos = new FileOutputStream(apkFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] b = new byte[1024];
            int count = 0;
            int len = 0;
            // The finally block closes the streams and disconnects even if a read or write throws;
            // the IOException still reaches the caller.
            try {
                while ((len = bis.read(b)) != -1) {
                    fos.write(b, 0, len);
                    count += len;
                    // Progress is the running byte total. For example, after three full 1024-byte
                    // reads it is 3072, measured against the maximum taken from the content
                    // length.
                    progressDialog.setProgress(count);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
        }
        // A null result here means storage was not mounted.
        return apkFile;
    }

    public static int getVersionCode(Context context) {
        // Stays -1 if the package manager cannot find this app's own package.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds an ACTION_VIEW intent typed as an Android package archive and starts it from the
     * given context.
     */
    public static void installApk(File apkFile, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        // From Android N, file URIs cannot be shared with other apps. The file is therefore
        // exposed through a FileProvider whose authority is the package name plus ".provider",
        // with read permission granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // NEW_TASK lets the activity start from a non-Activity context; on N and above setFlags
        // has already set it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
