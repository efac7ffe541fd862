/*
 * Connects the WebView's page events to the hosting WebActivity. Loading progress shows or
 * dismisses the activity's loading dialog. A file-chooser request stores the WebView's callback on
 * the activity and then opens a FileChooserDialog, whose FileChooserCallback is given the same
 * activity. The alert and title overrides only defer to the default behaviour.
 */
package app.home;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.privacy.FileChooserDialog;

import cn.net.zenvezo.typhoon.WebActivity;

/**
 * 应用WebChromeClient
 */
public final class ChromeClient extends WebChromeClient {

    public final WebActivity activity;

    public ChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Skipped while the activity is finishing, so the dialog is not shown or dismissed on a
        // window that is going away.
        if (!activity.isFinishing()) {
            // Any value below 100, such as 10 or 99, calls show again; only exactly 100 dismisses
            // the dialog.
            if (newProgress == 100) {// 网页加载完成
                activity.loadingDialog.dismiss();
            } else {// 加载中
                activity.loadingDialog.show();
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Double check that we don't have any existing callbacks
        if (activity.multiFileCallback != null) {
            // Answering the earlier callback with null ends that request as cancelled, so the
            // WebView is not left waiting once the field is overwritten.
            activity.multiFileCallback.onReceiveValue(null);
            activity.multiFileCallback = null;
        }
        // Stored on the activity so the result can be delivered later through this field.
        activity.multiFileCallback = callback;
        new FileChooserDialog(activity, new FileChooserCallback(activity)).show();
        // Returning true tells the WebView that the app handles the chooser and will answer the
        // callback.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
