/*
 * Lets the WebView load web links itself and passes every other link to WebActivity.dialTelLink,
 * cancelling that load. Both shouldOverrideUrlLoading overloads apply the same prefix test. Each
 * error override only defers to the default handling.
 */
package app.home;

import android.annotation.TargetApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.zenvezo.typhoon.WebActivity;

/**
 * 应用WebViewClient，非http链接交由WebActivity处理
 */
public final class PageClient extends WebViewClient {

    /**
     * The activity that receives every link that does not pass the web-scheme test.
     */
    public final WebActivity activity;

    public PageClient(WebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Turning the request Uri into a string lets the same prefix test as the string overload
        // apply.
        String url = request.getUrl().toString();
        if (url.startsWith("http://") || url.startsWith("https")) {
            // False lets the WebView load the page itself.
            return false;
        } else {
            activity.dialTelLink(url);
            // True stops the WebView from trying to load the non-web link itself.
            return true;
        }
    }

    /**
     * Older Android versions call this string overload, and newer ones call the request-based
     * overload above, so both must keep the same rules.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Uses the same scheme test as the request-based overload and hands other links on the same
        // way. Returning true cancels the load in the WebView.
        if (url.startsWith("http://") || url.startsWith("https")) {
            return false;
        }
        activity.dialTelLink(url);
        return true;
    }

}
