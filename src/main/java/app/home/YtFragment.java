/*
 * Shows one page of the app's server in the WebView that is the fragment's whole layout. The page
 * is picked by appending pageType() to the server URL, and subclasses override that method to show
 * other pages. The WebViewClient sets pageLoaded when a load finishes, and onDestroyView clears it
 * along with the view. runScript checks both, so scripts sent before the load or after the view is
 * gone are dropped.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.net.UpdateConfig;

import cn.net.zenvezo.typhoon.R;

/**
 * 云图页面: a page of the app's own web server, chosen by its type parameter.
 */
public class YtFragment extends Fragment {
    /**
     * Null before onViewCreated and after onDestroyView. Other classes should reach the page
     * through runScript rather than through this field.
     */
    public WebView webView;
    /**
     * Set by any finished load, including later navigations in the same view; only onDestroyView
     * resets it.
     */
    public boolean pageLoaded;

    /**
     * Hook for subclasses, used as the type query value. For example, "yt" loads serverUrl +
     * "?from=app_android&type=yt".
     */
    public String pageType() {
        return "yt";
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root must itself be a WebView, or this cast throws.
        webView = (WebView) view;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
            }
        });
        // serverUrl is read only when the view is created, so a later change reaches only views
        // made after it.
        webView.loadUrl(UpdateConfig.serverUrl + "?from=app_android&type=" + pageType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old WebView go with its view. Resetting the flag makes
        // runScript do nothing until a new view finishes loading.
        webView = null;
        pageLoaded = false;
    }

    /**
     * Runs the script in the page once it has loaded; before that it does nothing.
     */
    public final void runScript(String js) {
        // Both checks are needed: the view is null between views, and a page that has not finished
        // has nothing for the script to work on.
        if (webView != null && pageLoaded) {
            webView.evaluateJavascript(js, null);
        }
    }
}
