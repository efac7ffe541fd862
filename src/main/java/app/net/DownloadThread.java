/*
 * Runs an app update off the main thread. It downloads the package through UpdateManager while the
 * dialog shows progress, waits three seconds, starts the installer, then closes the dialog. On any
 * failure it closes the dialog and posts a short toast.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

public final class DownloadThread extends Thread {
    public final String url;
    public final ProgressDialog progressDialog;
    public final Context context;

    public DownloadThread(String url, ProgressDialog progressDialog, Context context) {
        super();
        this.url = url;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File file = UpdateManager.downloadApk(url, progressDialog);
            Thread.sleep(3000);
            UpdateManager.installApk(file, context);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            // The toast is posted to the main looper because this worker thread has no looper of
            // its own.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "下载更新失败", Toast.LENGTH_SHORT).show());
        }
    }
}
