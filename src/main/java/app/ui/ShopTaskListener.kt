package app.ui

import app.billing.purchase.PurchaseListener

import `fun`.evvevel.memes.main.PayActivity

class ShopTaskListener(val activity: PayActivity) : PurchaseListener {
    override fun onSuccess() {}

    /**
     * The billing task is always stored on the fragment, and is delivered right away only when the
     * fragment's view exists.
     */
    override fun onFinished() {
        val fragment = activity.coinsStoreFragment
        val purchaseManager = activity.billing
        fragment.billingProvider = purchaseManager
        if (fragment.view != null) {
            fragment.mCoinsStorePresenter.loadCoinPacks(purchaseManager)
        } else {
            // the fragment picks the task up once it is ready
            fragment.shouldLoadCoins = true
        }
    }
}
