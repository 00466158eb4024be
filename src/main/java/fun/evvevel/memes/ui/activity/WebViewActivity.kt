package `fun`.evvevel.memes.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.presenter.factory.MainPresenter
import app.res.ResourceIds
import app.ui.webview.BaseWebViewActivity
import app.view.web.WebViewContract
import `fun`.evvevel.memes.R
import java.net.URISyntaxException
import java.util.HashMap

class WebViewActivity : BaseWebViewActivity(), WebViewContract {
    lateinit var presenter: MainPresenter
    /**
     * Lazily created map from view id to the result of findViewById, filled by getCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var url = ""

    class UrlInterceptingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("intent://")) {
                try {
                    val context = view.context
                    // Clearing component and selector and adding BROWSABLE stop the intent from
                    // naming a specific component, so resolveActivity matches it only against
                    // activities that accept browsable links.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view.stopLoading()
                        val packageManager = context.packageManager
                        val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (info != null) {
                            context.startActivity(intent)
                        } else {
                            // With no matching app, the page loads the link's browser_fallback_url
                            // extra instead.
                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                            view.loadUrl(fallbackUrl)
                        }
                        return true
                    }
                } catch (e: URISyntaxException) {
                }
            }
            return false
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            CookieSyncManager.getInstance().sync()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView?) {
        // A null view gets neither settings nor a client.
        if (webView == null) return
        // An exception in any setting skips the remaining ones, but the client is still installed
        // because that line sits outside the try.
        try {
            webView.settings.builtInZoomControls = false
            webView.settings.setSupportZoom(true)
            webView.settings.useWideViewPort = true
            webView.settings.javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.settings.domStorageEnabled = true
            webView.settings.setMediaPlaybackRequiresUserGesture(false)
            webView.settings.allowFileAccess = false
            webView.settings.allowContentAccess = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        } catch (e: Exception) {
        }
        webView.webViewClient = UrlInterceptingWebViewClient()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_web_view)

        configureWebView(getCachedView(ResourceIds.webView) as WebView?)

        // Created before loadUrl so the client's onPageFinished and the lifecycle methods can
        // reach CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this)

        // Throws if the launching intent carries no url extra.
        url = intent.getStringExtra("url")!!

        (getCachedView(ResourceIds.webView) as WebView).loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only key down is handled, so each press is handled once. Back moves through page history
        // and closes the activity only when none is left.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if ((getCachedView(ResourceIds.webView) as WebView).canGoBack())
                (getCachedView(ResourceIds.webView) as WebView).goBack()
            else
                finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Cookie syncing runs only while the activity is resumed.
        CookieSyncManager.getInstance().stopSync()
    }

    override fun onResume() {
        super.onResume()
        CookieSyncManager.getInstance().startSync()
    }

    /**
     * A null from findViewById is stored, but because it is null it is looked up again on the next
     * call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
