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

import c.e.a.b_2;
import c.e.a.e;
import c.e.a.u;

import cn.net.zenvezo.typhoon.R;
import cn.net.zenvezo.typhoon.SettingActivity;

import d.i.c.i;
import d.n.f;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeFragment extends Fragment {
    // also read by the page's bridge thread
    public Map<Integer, View> viewCache = Collections.synchronizedMap(new LinkedHashMap());
    public WebView webView;
    public boolean pageLoaded;
    public String homeUrl = i.h(UpdateConfig.serverUrl, "?from=app_android");
    public String pendingUrl;

    public final class JsBridge {

        public JsBridge() {

        }

        @JavascriptInterface
        public final void openUrl(String url){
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
            setJb(url, 0);
        }

        @JavascriptInterface
        public final void setJb(final String url, int type) {
            if( type == 1) {
                if( HomeFragment.this.findCachedView( ViewIds.web ) != null ) {
                    Activity activity = HomeFragment.this.getActivity();
                    if( activity != null ) {
                        activity.runOnUiThread( () -> ((WebView) HomeFragment.this.findCachedView(ViewIds.web)).loadUrl( url ) );

                    }
                }
            } else {
                HomeFragment.this.pendingUrl = url;
            }

        }

    }

    public final WebChromeHandler chromeClient = new WebChromeHandler();

    public final class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100 && HomeFragment.this.findCachedView(ViewIds.web) != null && !TextUtils.isEmpty(HomeFragment.this.pendingUrl)) {

                ((WebView) HomeFragment.this.findCachedView(ViewIds.web)).loadUrl(HomeFragment.this.pendingUrl);
            }
            super.onProgressChanged(view, newProgress);


        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            i.d(callback, "callback");
            // only the app's own typhoon page gets the location
            Uri from = Uri.parse(origin), own = Uri.parse(UpdateConfig.serverUrl);
            callback.invoke(origin, TextUtils.equals(from.getScheme(), own.getScheme()) && TextUtils.equals(from.getAuthority(), own.getAuthority()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        private void requestLocationPermission(final HomeFragment fragment, final DialogInterface dialog, int which) {
            i.d(fragment, "this$0");
            FragmentActivity activity = fragment.requireActivity();
            final u permissionRequest = new u(activity);
            permissionRequest.b(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionRequest.b(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionRequest.c(new e() {
                @Override
                public void a(List<String> permissions, boolean all) {
                    i.d(permissions, "permissions");
                }
                @Override
                public void b(List<String> permissions, boolean containsPermanentlyDenied) {
                    i.d(permissions, "permissions");
                    if (containsPermanentlyDenied) {
                        new AlertDialog.Builder(fragment.requireActivity()).setTitle("温馨提示")
                                .setMessage("被永久拒绝授权，请手动前往设置授予")
                                .setNegativeButton("忽略", null)
                                .setPositiveButton("前往设置", (settingsDialog, settingsWhich) -> retryPermissionRequest(fragment, permissions, settingsDialog, settingsWhich)).setCancelable(false).create().show();
                    }
                }

                // Opens the system settings page for the denied permissions
                private void retryPermissionRequest(final HomeFragment fragment, final List permissions, DialogInterface dialog, int which) {
                    i.d(fragment, "this$0");
                    i.d(permissions, "$permissions");
                    u.d(fragment.requireActivity(), permissions);
                }

               
            });

           
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message != null) {
                boolean geolocation = f.a(message, "Geolocation", false, 2);
                new AlertDialog.Builder(HomeFragment.this.requireContext()).setTitle("提醒")
                        .setMessage(geolocation ? "获取定位失败" : message)
                        .setPositiveButton("确定", geolocation ? (dialog, which) -> requestLocationPermission(HomeFragment.this, dialog, which) : null).setCancelable(false).create().show();

                if (result != null) {
                    result.confirm();
                }
            }
            return true;

        }

        
    }

    public static final void onScriptResult(String value) {

    }

    public final void evaluateScript(String js) {
        i.d(js, "js");
        if (this.pageLoaded) {
            webView.evaluateJavascript(js, value -> onScriptResult(value));
        }
    }

    public final WebViewHandler webClient = new WebViewHandler();

    public final class WebViewHandler extends WebViewClient {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if ((request == null ? null : request.getUrl()) != null) {
                String url1 = request.getUrl().toString();
                if (b_2.q(url1, "http://", false, 2) || b_2.q(url1, "https",
                        false, 2)) {
                    return false;
                } else {
                    openExternalScheme(HomeFragment.this, url1);
                    return true;
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (b_2.q(url, "http://", false, 2) || b_2.q(url, "https", false, 2)) {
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

                handler.cancel();
            }
            super.onReceivedSslError(view, handler, error);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            HomeFragment.this.pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HomeFragment.this.pageLoaded = true;
            try {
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
        if( b_2.q( url, "weixin://", false, 2 ) ) {
            intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        } else if( b_2.q( url, "tel:", false, 2 ) ) {
            intent = new Intent( "android.intent.action.DIAL" );
            Uri uri = Uri.parse( url );
            i.c( uri, "parse(url)" );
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
    public View findCachedView(int i) {

        Map<Integer, View> map = this.viewCache;
        View view2 = map.get(i);
        if (view2 == null) {
            View view3 = getView();
            if (view3 != null) {
                view2 = view3.findViewById(i);
            } else {
                view2 = null;
            }
            if (view2 != null) {
                map.put(Integer.valueOf(i), view2);
            }
        }
        return view2;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        i.d(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_home, container,  false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        i.d(view, "view");
        super.onViewCreated(view, savedInstanceState);
        if(findCachedView(ViewIds.titleBarRoot) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if(UpdateConfig.limit == 0) {
                    UpdateConfig.limit = 50;
                }
                ((FrameLayout)this.findCachedView(ViewIds.titleBarRoot)).setPadding(0,UpdateConfig.limit, 0, 0);
            }
        }
        ((TextView)this.findCachedView( ViewIds.titleView )).setText( "台风实时路径" );
        final Context context = this.requireContext();
        this.webView = new WebView( context );
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        if( this.webView != null ) {
            this.webView.setLayoutParams( layoutParams );
            ((FrameLayout)this.findCachedView( ViewIds.contentView )).addView( this.webView );
        } else {
            i.i( "webview" );

        }

        final WebSettings webSettings;
        if( this.webView != null ) {
            webSettings = this.webView.getSettings();

        } else {
            i.i( "webview" );
            webSettings = null;
        }
        webSettings.setJavaScriptEnabled( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        if( android.os.Build.VERSION.SDK_INT >= 21 && webSettings != null ) {
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
        }
        if( webSettings != null ) {
            webSettings.setDomStorageEnabled( true );
        }
        if( webSettings != null ) {
            webSettings.setAppCacheEnabled( true );
        }
        if( webSettings != null ) {
            webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        }
        if( webSettings != null ) {
            webSettings.setAllowFileAccess( true );
        }
        if( webSettings != null ) {
            webSettings.setDatabaseEnabled( true );
        }
        String dir = this.requireContext().getDir( "database", Context.MODE_PRIVATE ).getPath();
        i.c( dir, "this@HomeFragment.requir…t.MODE_PRIVATE).getPath()" );
        webSettings.setGeolocationDatabasePath( dir );
        if( this.webView != null ) {
            this.webView.setWebChromeClient( this.chromeClient );
        } else {
            i.i( "webview" );

        }
        if( this.webView != null ) {
            this.webView.setWebViewClient( this.webClient );
        } else {
            i.i( "webview" );
        }
        if( this.webView != null ) {
            this.webView.addJavascriptInterface(new JsBridge(), "jmtq");
        } else {
            i.i( "webview" );

        }
        homeUrl = i.h(UpdateConfig.serverUrl, "?from=app_android");
        String weatheringurl =  i.h(UpdateConfig.serverUrl, "?from=app_android");
        if( this.webView != null ) {
            this.webView.loadUrl( weatheringurl );
        } else {
            i.i( "webview" );

        }

        ((ImageView)this.findCachedView( ViewIds.settingView )).setOnClickListener(v -> openSettings(this, v));

        ((ImageView)this.findCachedView( ViewIds.refreshView )).setOnClickListener(v -> reloadPage(this, v));
        if(!TextUtils.isEmpty(UpdateConfig.channel) && f.a (UpdateConfig.channel, "http",
                false, 2)){
            Context ctx = this.requireContext();
            FrameLayout contentLinearLayout = new FrameLayout(ctx);
            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentLinearLayout.setLayoutParams(lp);
            Context ctx1 = this.requireContext();
            ImageView btnChat = new ImageView(ctx1);
            btnChat.setImageResource(R.mipmap.tqq);
            btnChat.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Context ctx2 = this.requireContext();
            i.c(ctx2, "this@HomeFragment.requireContext()");
            i.d(ctx2, "context");
            float f = 40.0f;
            int pxButtonViewWidth = (int) (((f* ctx2.getResources().getDisplayMetrics().density) + 0.5f));
            Context ctx3 = this.requireContext();
            i.c(ctx3, "this@HomeFragment.requireContext()");
            i.d(ctx3, "context");
            int pxButtonViewHeight = (int) (((f* ctx3.getResources().getDisplayMetrics().density) + 0.5f));

            FrameLayout.LayoutParams laymarginl =new FrameLayout.LayoutParams(
                    pxButtonViewWidth, pxButtonViewHeight);
            Context ctx4 = this.requireContext();
            i.c(ctx4, "this@HomeFragment.requireContext()");
            i.d(ctx4, "context");
            laymarginl.leftMargin =  (int) (((5.0f* ctx4.getResources().getDisplayMetrics().density) + 0.5f));
            Context ctx5 = this.requireContext();
            i.c(ctx5, "this@HomeFragment.requireContext()");
            i.d(ctx5, "context");
            laymarginl.bottomMargin =  (int) (((80.0f* ctx5.getResources().getDisplayMetrics().density) + 0.5f));
            laymarginl.gravity = Gravity.START | Gravity.BOTTOM;
            btnChat.setLayoutParams(laymarginl);
            ((FrameLayout)this.findCachedView(ViewIds.contentView)).addView(contentLinearLayout);
            contentLinearLayout.addView(btnChat);
            btnChat.setOnClickListener(v -> openAboutLink(this, v));
        }
    }

    public static final void openSettings(final HomeFragment fragment, View it) {
        i.d(fragment, "this$0");
        fragment.startActivity(new Intent(fragment.requireContext(), SettingActivity.class));
    }

    public static final void reloadPage(final HomeFragment fragment, View it) {
        i.d(fragment, "this$0");
        if( fragment.webView != null ) {
            fragment.webView.loadUrl( fragment.homeUrl );
        } else {
            i.i( "webview" );

        }
    }

    public static final void openAboutLink(final HomeFragment fragment, View it) {
        i.d(fragment, "this$0");
        Uri content_url = Uri.parse(UpdateConfig.channel);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, content_url));
    }
}
