package app.billing.flow

import com.arellomobile.mvp.MvpView

/**
 * Coins Store View
 */
interface CoinsStoreView : MvpView {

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
