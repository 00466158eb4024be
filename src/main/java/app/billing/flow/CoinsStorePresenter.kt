package app.billing.flow

import android.text.TextUtils
import app.billing.purchase.PurchaseManager
import app.billing.purchase.SkuDetailsHandler
import app.di.AppComponent
import app.di.NetworkComponent
import app.ui.BasePresenter
import f.a.a.a.b0
import f.a.a.a.b_2
import f.a.a.a.d0
import f.a.a.a.w

/**
 * Coins Store Presenter
 */
class CoinsStorePresenter : BasePresenter<PurchaseListener>() {

    private var shopTask: PurchaseManager? = null

    override fun injectComponent(applicationComponent: AppComponent) {
        api = (applicationComponent as NetworkComponent).networkServiceProvider.get()
    }

    /**
     * Queries the in-app coin products and hands them to the view
     */
    fun loadCoinPacks(shopTask: PurchaseManager) {
        this.shopTask = shopTask
        val handler = SkuDetailsHandler {
            view.onProductsLoaded(it)
        }
        val list = ArrayList<String>()
        // The range is inclusive, giving five IDs with suffixes 3 through 7.
        for (i in 3..7) {
            list.add("fun.evvevel.memes.coins_$i")
        }
        val sku = ArrayList(list)
        // Without a billing client the method returns without calling the handler, so the view
        // never receives products.
        val billingClient = shopTask.billingClient ?: return
        val clientImpl = billingClient as b_2
        // When the client is not ready, the handler gets w.l with a null list.
        if (!clientImpl.a()) {
            handler.a(w.l, null)
            return
        }
        if (TextUtils.isEmpty("inapp")) {
            f.a.a.c.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
            handler.a(w.f_3, null)
            return
        }
        clientImpl.q
        val future = clientImpl.a(b0(clientImpl, "inapp", sku, null, handler), 30000L, d0(handler))
        // A null future means the query was not scheduled. The handler then receives
        // clientImpl.b() with a null list.
        if (future == null) {
            handler.a(clientImpl.b(), null)
        }
    }
}
