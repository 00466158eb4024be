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
        val shopTask = activity.billing
        fragment.billingProvider = shopTask
        if (fragment.view != null) {
            fragment.mCoinsStorePresenter.loadCoinPacks(shopTask)
        } else {
            // the fragment picks the task up once it is ready
            fragment.shouldLoadCoins = true
        }
    }
}
