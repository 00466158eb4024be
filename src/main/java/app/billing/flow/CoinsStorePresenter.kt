/*
 * Fetches in-app coin product details through the billing client and hands the resulting pack list
 * to the attached view.
 */
package app.billing.flow

import app.billing.purchase.PurchaseManager
import app.billing.purchase.SkuDetailsHandler
import app.di.AppComponent
import app.di.NetworkComponent
import app.ui.BasePresenter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams

/**
 * Coins Store Presenter
 */
class CoinsStorePresenter : BasePresenter<PurchaseListener>() {

    var purchaseManager: PurchaseManager? = null

    override fun injectComponent(applicationComponent: AppComponent) {
        // Casts the component to NetworkComponent, which throws if the application component is
        // not one.
        networkService = (applicationComponent as NetworkComponent).networkServiceProvider.get()
    }

    /**
     * Queries the in-app coin products and hands them to the view
     */
    fun loadCoinPacks(purchaseManager: PurchaseManager) {
        this.purchaseManager = purchaseManager
        // When the query completes, the handler passes the pack list to the view's
        // onProductsLoaded.
        val handler = SkuDetailsHandler {
            viewState.onProductsLoaded(it)
        }
        val list = ArrayList<String>()
        // The inclusive range 3..7 gives five product ids, from coins_3 to coins_7.
        for (i in 3..7) {
            list.add("fun.evvevel.memes.coins_$i")
        }
        // Without a billing client, the method returns silently and the view never receives packs.
        val billingClient = purchaseManager.billingClient ?: return
        val params = SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params, handler)
    }
}
