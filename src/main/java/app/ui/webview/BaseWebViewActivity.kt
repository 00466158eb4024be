package app.ui.webview

import app.view.web.WebViewContract
import com.arellomobile.mvp.MvpAppCompatActivity

/**
 * The web view screen's base: every view method does nothing unless a subclass overrides it.
 */
abstract class BaseWebViewActivity : MvpAppCompatActivity(), WebViewContract {
    override fun showLoading() {}

    override fun showMessage(message: String?) {}

    override fun hideLoading() {}

    override fun onRetry() {}

    override fun showEmpty() {}

    override fun showError(message: String?) {}

    override fun updateView() {}

    override fun unknownError(message: String?) {}

    override fun networkError() {}

    override fun updateLang() {}

    override fun timeout() {}
}
