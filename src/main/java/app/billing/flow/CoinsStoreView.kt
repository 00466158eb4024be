package app.billing.flow

import f.b.a.h_2

/**
 * Coins Store View
 */
interface CoinsStoreView : h_2 {

    /**
     * Show loading
     */
    fun showLoading()

    /**
     * BaseFragment implements this, onRetry, showEmpty and showError as no-ops.
     */
    fun showMessage(message: String?)

    /**
     * Hide loading
     */
    fun hideLoading()

    fun onRetry()

    fun showEmpty()

    fun showError(message: String?)

    /**
     * Update main view
     */
    fun updateView()
}
