/*
 * Extends the coins store view with error, language and timeout callbacks for the web view screen.
 */
package app.view.web

import app.billing.flow.CoinsStoreView

interface WebViewContract : CoinsStoreView {
    fun unknownError(message: String?)

    fun networkError()

    fun updateLang()

    fun timeout()
}
