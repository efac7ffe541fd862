/*
 * Shows a web page named by intent extras in a WebView that onCreate creates, configures and
 * loads, with a title bar, a back icon and a retry button around it. Views are looked up through
 * findViewCached, which stores found views in viewCache. Page events go to PageClient and
 * ChromeClient, which get this activity. File chooser results come back through onActivityResult,
 * which hands URIs or null to the stored file callbacks by request code and clears each answered
 * one. Page scripts can close the activity through JsBridge, and onDestroy detaches and destroys
 * the WebView and nulls the field.
 */
package cn.net.zenvezo.typhoon

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.home.ChromeClient
import app.home.PageClient
import app.home.ViewIds
import app.net.UpdateConfig
import java.io.File
import java.util.LinkedHashMap

internal class WebActivity : AppCompatActivity() {
    
    //加载动画
    lateinit var loadingDialog: ProgressDialog
    /**
     * Set back to null in onDestroy, which is why the back and retry handlers check it before use.
     */
    var webView: WebView? = null
    /**
     * Start address from the "url" extra; retryLoad reloads this value, and when it is empty
     * onCreate finishes instead of loading.
     */
    var url: String? = null
    var pageTitle: String? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val webBasePath = "/Typhoon/web/"
    /**
     * Read in onActivityResult when a multi-file result holds neither clip data nor a data string;
     * its file URI is then sent as the only picked file.
     */
    var cameraImageFile: File? = null
    
    /** 文件上传回调  */
    var singleFileCallback: ValueCallback<Uri?>? = null
    /**
     * Receives an array of URIs, or null on cancel; onActivityResult clears it after answering so
     * each request is answered once.
     */
    @JvmField var multiFileCallback: ValueCallback<Array<Uri>>? = null
    
    /** 文件上传请求Code */
    val singleFileRequestCode = 0x4ca
    /**
     * onActivityResult routes a result by which of these two codes it carries.
     */
    val multiFileRequestCode = 0x4cb
    
    var pendingUrl: String? = null
    
    /**
     * The WebView is configured and given its clients before loadUrl, so the first page already
     * runs with JavaScript, the jmtq bridge and PageClient/ChromeClient in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        (findViewCached(ViewIds.titleBarRoot) as FrameLayout?)
                ?.apply {
                    // Only from Lollipop on is the title bar padded down by the status bar height
                    // kept in UpdateConfig.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // fall back to a top padding of 50 when none is stored yet
                        if (UpdateConfig.statusBarHeight == 0) UpdateConfig.statusBarHeight = 50
                        setPadding(0, UpdateConfig.statusBarHeight, 0, 0)
                    }
                }
        loadingDialog = ProgressDialog(this).apply {
            setCancelable(true)
            setMessage("加载中……")
        }
        url = intent.extras?.getString("url")
        intent.extras?.apply { pageTitle = getString("title") }
        if (!TextUtils.isEmpty(pageTitle)) {
            (findViewCached(ViewIds.middleTitle) as TextView?)!!.text = pageTitle
        }
        // The WebView is built in code only while the field is null, and it fills webLayout.
        webView ?: run {
            webView = WebView(this).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            (findViewCached(ViewIds.webLayout) as FrameLayout?)!!.addView(webView)
        }
        // Each apply returns the same WebSettings, so the whole chain configures one object; the
        // bridge and clients are set on webView inside it.
        webView!!.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            userAgentString += " _JMBrowser_JMTQ_PoweredByExampleCom_iTyphoon"
        }.apply {
            // Page scripts reach JsBridge under the global name jmtq; for example, jmtq.onBack()
            // closes the activity.
            webView!!.addJavascriptInterface(JsBridge(), "jmtq")
        }.apply {
            //网页缓存
            domStorageEnabled = true
            setAppCacheEnabled(true)
            // LOAD_NO_CACHE sends each load to the network even with DOM storage and the app cache
            // turned on.
            cacheMode = WebSettings.LOAD_NO_CACHE
            //允许通过file协议访问文件
            setAllowFileAccess(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }.apply {
            CookieManager.getInstance().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, third-party cookies must be enabled per WebView; older
                    // versions only get the global cookie switch.
                    setAcceptThirdPartyCookies(webView, true)
                } else {
                    setAcceptCookie(true)
                }
            }
        }.apply {
            webView!!.webViewClient = PageClient(this@WebActivity)
            webView!!.webChromeClient = ChromeClient(this@WebActivity)
        }.also {
            if (!TextUtils.isEmpty(url)) {
                webView!!.loadUrl(url)
            } else {
                // After finish(), onCreate still goes on to attach the button listeners.
                finish()
            }
        }
        (findViewCached(ViewIds.refresh) as TextView).setOnClickListener { retryLoad(it) }
        (findViewCached(ViewIds.leftIcon) as ImageView).setOnClickListener { goBackOrFinish(it) }
    }
    
    /**
     * Acts only on tel: links, opening the dialer with the number filled in; null and other
     * schemes are ignored, and a missing dialer only logs the exception.
     */
    fun dialTelLink(url: String?) {
        if (url?.startsWith("tel:") ?: false) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Reloads the start url rather than the current page and hides the error layout; after
     * onDestroy it does nothing.
     */
    fun retryLoad(view: View) {
        if (webView != null) {
            webView!!.loadUrl(url)
            (findViewCached(ViewIds.errorLayout) as LinearLayout?)!!.visibility = View.GONE
        }
    }
    
    /**
     * Steps back through page history and leaves the activity only when no history is left or the
     * WebView is gone; onBackPressed applies the same rule.
     */
    fun goBackOrFinish(view: View) {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else finish()
    }
    
    /**
     * Found views are stored, but null results are not, so a missing id is searched for again on
     * every call.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }
    
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before stopLoading and destroy.
        webView?.apply {
            (parent as ViewGroup).removeView(webView)
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
            webView = null
        }
    }
    
    @SuppressLint("NewApi")
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val uri = intent?.data
        when (requestCode) {
            // The single-file code answers both callbacks if set: the multi-file one through
            // parseResult and the single-file one with the intent's data URI, each with null on
            // cancel.
            singleFileRequestCode -> {
                multiFileCallback?.apply {
                    when (resultCode) {
                        RESULT_OK -> onReceiveValue(
                                WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                        else -> onReceiveValue(null)
                    }
                    multiFileCallback = null
                }
                singleFileCallback?.apply {
                    when (resultCode) {
                        RESULT_OK -> onReceiveValue(uri)
                        else -> onReceiveValue(null)
                    }
                    singleFileCallback = null
                }
            }
            multiFileRequestCode -> {
                multiFileCallback?.apply {
                    when (resultCode) {
                        RESULT_OK -> {
                            // a result with neither files nor a URI, as after a photo, falls to the camera file
                            intent?.takeIf { it.clipData != null || it.dataString != null }?.apply {
                                val dataString = dataString
                                val clipData = clipData
                                var uris: Array<Uri?>? = null
                                // Several picked files arrive as clip data, so three items give a
                                // three-URI array; a single pick may come only as dataString and
                                // becomes a one-element array.
                                if (clipData != null) {
                                    uris = arrayOfNulls(clipData.itemCount)
                                    for (i in 0 until clipData.itemCount) {
                                        uris[i] = clipData.getItemAt(i).uri
                                    }
                                }
                                if (uris == null && dataString != null) uris = arrayOf(Uri.parse(dataString))
                                onReceiveValue(uris as Array<Uri>)
                            } ?: cameraImageFile?.apply {
                                val cameraUri = Uri.fromFile(this)
                                onReceiveValue(arrayOf(cameraUri))
                            } ?: return
                        }
                        else -> onReceiveValue(null)
                    }
                    multiFileCallback = null
                    // the single-file callback stays untouched once the multi-file one was answered
                    return
                }
                // Reached only when no multi-file callback was set.
                singleFileCallback?.apply {
                    when (resultCode) {
                        RESULT_OK -> onReceiveValue(uri)
                        else -> onReceiveValue(null)
                    }
                    singleFileCallback = null
                }
            }
        }
    }
    
    inner class JsBridge {
        @JavascriptInterface
        fun onBack() {
            finish()
        }
    }
}
