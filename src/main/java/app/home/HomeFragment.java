/*
 * Runs the app's home screen as a fragment that embeds a WebView showing UpdateConfig.serverUrl,
 * with a title bar, settings and refresh buttons, and an optional chat button. onViewCreated
 * builds the WebView and wires three helpers to it. WebChromeHandler handles load progress,
 * geolocation prompts and script alerts. WebViewHandler routes URLs, rejects SSL errors and tracks
 * load state. JsBridge lets page script open or queue URLs. The pageLoaded flag gates
 * evaluateScript, and onDestroyView releases the view cache and the WebView.
 */
package app.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.net.UpdateConfig;

import c.e.a.e;
import c.e.a.u;

import cn.net.zenvezo.typhoon.R;
import cn.net.zenvezo.typhoon.SettingActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeFragment extends Fragment {
    // also read by the page's bridge thread
    public Map<Integer, View> viewCache = Collections.synchronizedMap(new LinkedHashMap());
    /**
     * Created in onViewCreated and destroyed and nulled in onDestroyView. evaluateScript and
     * reloadPage use it directly.
     */
    public WebView webView;
    /**
     * Becomes true in onPageFinished and false again in the next onPageStarted, so it marks a
     * fully loaded current page.
     */
    public boolean pageLoaded;
    /**
     * Recomputed in onViewCreated right before the first load; reloadPage reuses whatever value it
     * holds.
     */
    public String homeUrl = UpdateConfig.serverUrl + "?from=app_android";
    /**
     * Written by setJb for any type other than 1 and read by onProgressChanged whenever a page
     * reaches full progress while it is non-empty.
     */
    public String pendingUrl;

    public final class JsBridge {

        @JavascriptInterface
        public final void openUrl(String url){
            // Fires ACTION_VIEW for whatever string the page passes. Any exception, such as
            // ActivityNotFoundException or IllegalStateException from a detached fragment, is
            // printed and swallowed.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                HomeFragment.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public final void setJb(String url){
            // Defaults type to 0, so the URL is queued rather than loaded at once.
            setJb(url, 0);
        }

        @JavascriptInterface
        public final void setJb(final String url, int type) {
            // Type 1 loads now on the UI thread; every other value only queues. For example,
            // setJb(x, 1) calls loadUrl(x), while setJb(x, 2) stores x in pendingUrl.
            if( type == 1) {
                if( HomeFragment.this.findCachedView( ViewIds.web ) != null ) {
                    // getActivity returns null once the fragment is detached, and then the request
                    // is dropped.
                    Activity activity = HomeFragment.this.getActivity();
                    if( activity != null ) {
                        activity.runOnUiThread( () -> ((WebView) HomeFragment.this.findCachedView(ViewIds.web)).loadUrl( url ) );

                    }
                }
            } else {
                // No validation here; the stored URL is loaded when the current or next page
                // reports progress 100.
                HomeFragment.this.pendingUrl = url;
            }

        }

    }

    public final WebChromeHandler chromeClient = new WebChromeHandler();

    public final class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // All three conditions must hold: progress exactly 100, the ViewIds.web view is
            // present, and pendingUrl is non-empty.
            if(newProgress == 100 && HomeFragment.this.findCachedView(ViewIds.web) != null && !TextUtils.isEmpty(HomeFragment.this.pendingUrl)) {

                ((WebView) HomeFragment.this.findCachedView(ViewIds.web)).loadUrl(HomeFragment.this.pendingUrl);
            }
            super.onProgressChanged(view, newProgress);


        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // only the app's own typhoon page gets the location
            Uri from = Uri.parse(origin), own = Uri.parse(UpdateConfig.serverUrl);
            // The third argument, false, means the decision is not retained, so the prompt recurs
            // on each request. An origin that shares serverUrl's scheme and host:port is granted;
            // one differing only in port is refused.
            callback.invoke(origin, TextUtils.equals(from.getScheme(), own.getScheme()) && TextUtils.equals(from.getAuthority(), own.getAuthority()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Reached only from the positive button of the geolocation alert; dialog and which are
         * unused. Builds a u for the activity, passes both location permission names to b, then
         * hands c an e callback. That callback ignores a, and in b shows a dialog only when its
         * flag is true.
         */
        private void requestLocationPermission(final HomeFragment fragment, final DialogInterface dialog, int which) {
            FragmentActivity activity = fragment.requireActivity();
            final u permissionRequest = new u(activity);
            permissionRequest.b(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionRequest.b(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionRequest.c(new e() {
                @Override
                public void a(List<String> permissions, boolean all) {
                }
                @Override
                public void b(List<String> permissions, boolean containsPermanentlyDenied) {
                    if (containsPermanentlyDenied) {
                        // requireActivity throws IllegalStateException if the fragment has been
                        // detached by the time this callback runs.
                        new AlertDialog.Builder(fragment.requireActivity()).setTitle("温馨提示")
                                .setMessage("被永久拒绝授权，请手动前往设置授予")
                                .setNegativeButton("忽略", null)
                                .setPositiveButton("前往设置", (settingsDialog, settingsWhich) -> retryPermissionRequest(fragment, permissions, settingsDialog, settingsWhich)).setCancelable(false).create().show();
                    }
                }

                // Opens the system settings page for the denied permissions
                private void retryPermissionRequest(final HomeFragment fragment, final List permissions, DialogInterface dialog, int which) {
                    u.d(fragment.requireActivity(), permissions);
                }

               
            });

           
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A message containing "Geolocation" is replaced by a fixed location-failure text, and
            // its OK button starts requestLocationPermission. Any other message is shown as-is
            // with a plain OK button.
            if (message != null) {
                boolean geolocation = message.contains("Geolocation");
                new AlertDialog.Builder(HomeFragment.this.requireContext()).setTitle("提醒")
                        .setMessage(geolocation ? "获取定位失败" : message)
                        .setPositiveButton("确定", geolocation ? (dialog, which) -> requestLocationPermission(HomeFragment.this, dialog, which) : null).setCancelable(false).create().show();

                // Confirmed right after the dialog is shown, so page script resumes without
                // waiting for the user to dismiss it.
                if (result != null) {
                    result.confirm();
                }
            }
            // Returning true tells the WebView the alert was handled, which suppresses its own
            // default dialog.
            return true;

        }

        
    }

    public static final void onScriptResult(String value) {

    }

    /**
     * Scripts are dropped silently while pageLoaded is false, for example before the first
     * onPageFinished or after a new navigation starts.
     */
    public final void evaluateScript(String js) {
        if (this.pageLoaded) {
            webView.evaluateJavascript(js, value -> onScriptResult(value));
        }
    }

    public final WebViewHandler webClient = new WebViewHandler();

    public final class WebViewHandler extends WebViewClient {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https")) {
                    return false;
                } else {
                    openExternalScheme(HomeFragment.this, url);
                    return true;
                }
            }
            return true;
        }

        /**
         * Older-API overload applying the same scheme rule to a plain string.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (url.startsWith("http://") || url.startsWith("https")) {
                    return false;
                } else {
                    openExternalScheme(HomeFragment.this, url);
                    return true;
                }
            } else {
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {

                // Cancelling stops the load of any page whose certificate check failed.
                handler.cancel();
            }
            super.onReceivedSslError(view, handler, error);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on every navigation start so evaluateScript never targets a half-loaded page.
            HomeFragment.this.pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HomeFragment.this.pageLoaded = true;
            try {
                // The night bits of uiMode choose the page theme: NO gives setMode(1) and YES
                // gives setMode(2). UI_MODE_NIGHT_UNDEFINED matches neither case, so no script
                // runs. Exceptions, such as getResources on a detached fragment, are ignored.
                switch (HomeFragment.this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        HomeFragment.this.evaluateScript("setMode(1);");
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        HomeFragment.this.evaluateScript("setMode(2);");
                        break;
                }
            } catch (Exception e) {
            }
        }
    }


    public static final void openExternalScheme(HomeFragment fragment, String url) {
        Intent intent;
        if( url.startsWith("weixin://") ) {
            intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        } else if( url.startsWith("tel:") ) {
            intent = new Intent( Intent.ACTION_DIAL );
            Uri uri = Uri.parse( url );
            intent.setData( uri );
        } else {
            return;
        }
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Looks up a view by id and caches it
    public View findCachedView(int id) {
        // Only non-null lookups are cached, so a miss is retried on the next call. The method
        // returns null when getView() is null and nothing is cached.
        View view = this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
            }
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container,  false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed, so keeping them would pin it in
        // memory.
        this.viewCache.clear();
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding is in pixels. On API 21+ a zero UpdateConfig.statusBarHeight is first
        // overwritten with 50 in that shared field.
        if(findCachedView(ViewIds.titleBarRoot) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if(UpdateConfig.statusBarHeight == 0) {
                    UpdateConfig.statusBarHeight = 50;
                }
                ((FrameLayout)this.findCachedView(ViewIds.titleBarRoot)).setPadding(0,UpdateConfig.statusBarHeight, 0, 0);
            }
        }
        ((TextView)this.findCachedView( ViewIds.titleView )).setText( "台风实时路径" );
        final Context context = this.requireContext();
        // The layout must contain titleView, contentView, settingView and refreshView. These are
        // cast without null checks, so a missing one throws NullPointerException.
        this.webView = new WebView( context );
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        this.webView.setLayoutParams( layoutParams );
        ((FrameLayout)this.findCachedView( ViewIds.contentView )).addView( this.webView );

        final WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
            // Blocks http subresources on https pages.
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
        }
        webSettings.setDomStorageEnabled( true );
        webSettings.setAppCacheEnabled( true );
        // Always fetches from the network instead of serving cached responses.
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        webSettings.setAllowFileAccess( true );
        webSettings.setDatabaseEnabled( true );
        // getDir creates the app-private "database" directory if it is absent.
        String dir = this.requireContext().getDir( "database", Context.MODE_PRIVATE ).getPath();
        webSettings.setGeolocationDatabasePath( dir );
        this.webView.setWebChromeClient( this.chromeClient );
        this.webView.setWebViewClient( this.webClient );
        this.webView.addJavascriptInterface(new JsBridge(), "jmtq");
        homeUrl = UpdateConfig.serverUrl + "?from=app_android";
        this.webView.loadUrl( homeUrl );

        ((ImageView)this.findCachedView( ViewIds.settingView )).setOnClickListener(v -> openSettings(this, v));

        ((ImageView)this.findCachedView( ViewIds.refreshView )).setOnClickListener(v -> reloadPage(this, v));
        // The chat button is added only when chatUrl is non-empty and contains "http".
        if(!TextUtils.isEmpty(UpdateConfig.chatUrl) && UpdateConfig.chatUrl.contains("http")){
            Context ctx = this.requireContext();
            FrameLayout chatLayout = new FrameLayout(ctx);
            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            chatLayout.setLayoutParams(lp);
            ImageView btnChat = new ImageView(ctx);
            btnChat.setImageResource(R.mipmap.tqq);
            btnChat.setScaleType(ImageView.ScaleType.FIT_CENTER);
            float buttonSize = 40.0f;
            // Converts dp to px with rounding. At density 2.75, 40dp gives 110 + 0.5, truncated to
            // 110 px.
            int pxButtonViewWidth = (int) (((buttonSize* ctx.getResources().getDisplayMetrics().density) + 0.5f));
            int pxButtonViewHeight = (int) (((buttonSize* ctx.getResources().getDisplayMetrics().density) + 0.5f));

            FrameLayout.LayoutParams buttonParams =new FrameLayout.LayoutParams(
                    pxButtonViewWidth, pxButtonViewHeight);
            // At density 2.75, 5dp gives 14 px and 80dp gives 220 px.
            buttonParams.leftMargin =  (int) (((5.0f* ctx.getResources().getDisplayMetrics().density) + 0.5f));
            buttonParams.bottomMargin =  (int) (((80.0f* ctx.getResources().getDisplayMetrics().density) + 0.5f));
            // chatLayout is added after the WebView, so it overlays it full-size, and the button
            // sits in its bottom-start corner.
            buttonParams.gravity = Gravity.START | Gravity.BOTTOM;
            btnChat.setLayoutParams(buttonParams);
            ((FrameLayout)this.findCachedView(ViewIds.contentView)).addView(chatLayout);
            chatLayout.addView(btnChat);
            btnChat.setOnClickListener(v -> openAboutLink(this, v));
        }
    }

    public static final void openSettings(final HomeFragment fragment, View it) {
        fragment.startActivity(new Intent(fragment.requireContext(), SettingActivity.class));
    }

    public static final void reloadPage(final HomeFragment fragment, View it) {
        // Loads homeUrl afresh rather than reloading the current page, so any in-page navigation
        // is discarded.
        fragment.webView.loadUrl( fragment.homeUrl );
    }

    public static final void openAboutLink(final HomeFragment fragment, View it) {
        Uri content_url = Uri.parse(UpdateConfig.chatUrl);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, content_url));
    }
}
