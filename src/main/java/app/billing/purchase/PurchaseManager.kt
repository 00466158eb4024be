/*
 * Picks Google Play Billing, or Huawei IAP when Play setup fails, then consumes owned purchases
 * and sends saved purchase records to the backend for verification. initialize must run first to
 * store the activity, network service and listener and to start the Play connection. Both setup
 * branches and each Play purchase update end in queryOwnedPurchases. That method consumes what the
 * store reports, schedules verifySavedPurchases through QueryPurchasesTask and then calls
 * listener.onSuccess.
 */
package app.billing.purchase

import android.app.Activity
import android.util.Log
import app.iap.callback.OwnedPurchasesFailureCallback
import app.iap.callback.OwnedPurchasesSuccessCallback
import `fun`.evvevel.memes.network.applySchedulers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.network.NetworkService
import io.reactivex.Observable
import java.io.IOException

class PurchaseManager {

    var billingClient: BillingClient? = null
    /**
     * This is set only when Play setup fails. verifySavedPurchases checks it before billingClient,
     * so the Huawei endpoint is chosen if both are set.
     */
    var iapClient: IapClient? = null

    var activity: Activity? = null
    private lateinit var listener: PurchaseListener
    private var networkService: NetworkService? = null

    /**
     * Removes records with an empty original message and sends the rest to the Huawei or Play
     * verify endpoint. Each record is removed once a response returns, whatever its status. A
     * record whose request throws IOException stays saved for a later pass.
     */
    internal fun verifySavedPurchases() {
        val purchases = AppPrefs.savedPurchases
        val iterator = purchases.iterator()

        while (iterator.hasNext()) {
            val purchase = iterator.next()

            if (purchase.originalMessage.isEmpty()) {
                iterator.remove()
                continue
            }

            try {
                if (iapClient != null) {
                    val response = networkService!!.verifyHuaweiInApp(purchase.originalMessage, purchase.signature, purchase.order_id, AppPrefs.paySid).execute()
                    Log.d("RESP", "Response: ${response}")
                    iterator.remove()
                    AppPrefs.savedPurchases = purchases
                } else if (billingClient != null) {
                    val response = networkService!!.verifyPlayInApp(purchase.originalMessage, purchase.signature, purchase.order_id, AppPrefs.paySid).execute()
                    Log.d("BILLING", "Response: ${response}")
                    iterator.remove()
                    AppPrefs.savedPurchases = purchases
                } else {
                    iterator.remove()
                    AppPrefs.savedPurchases = purchases
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // This write also persists the removals of empty-message records, which skip the per-item
        // save.
        AppPrefs.savedPurchases = purchases
    }

    /**
     * Must run before queryOwnedPurchases, because listener is lateinit and a null networkService
     * makes both query branches skip.
     */
    fun initialize(act: Activity, network: NetworkService, listener: PurchaseListener) {
        activity = act
        this@PurchaseManager.listener = listener
        networkService = network

        val purchasesListener = PurchasesUpdatedListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            }
        }


        val defaultBilling = BillingClient.newBuilder(act)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build()

        defaultBilling.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only the Play branch calls onFinished, and it does so before querying; the
                // Huawei fallback goes straight to the query.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    this@PurchaseManager.billingClient = defaultBilling
                    listener.onFinished()
                    this@PurchaseManager.queryOwnedPurchases()
                } else {
                    // Play billing is not available: fall back to Huawei IAP
                    this@PurchaseManager.iapClient = Iap.getIapClient(act)
                    this@PurchaseManager.queryOwnedPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun onDisconnected() {

    }

    /**
     * Each non-null client with a network service runs its own branch, and each branch ends in
     * listener.onSuccess.
     */
    fun queryOwnedPurchases() {
        if (billingClient != null && networkService != null) {
            val onResult = {
                listener.onSuccess()
            }
            // queried from google billing
            val purchasesResult = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            var purchases = purchasesResult.purchasesList
            // Every INAPP purchase that Play reports is consumed with a listener that ignores the
            // result. Verification is scheduled without waiting for these consumes.
            for (purchase in purchases) {
                val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()
                billingClient!!.consumeAsync(consumeParams, NoOpConsumeListener)
            }

            Observable.fromCallable(QueryPurchasesTask(this))
                    .applySchedulers()
                    .subscribe(CallbackObserver(onResult))
        }


        // on huawei
        if (iapClient != null && networkService != null) {
            val onResult = {
                listener.onSuccess()
            }

            val handler = OwnedPurchasesHandler(this, onResult)
            Log.i("IapRequestHelper", "call obtainOwnedPurchases")
            val req = OwnedPurchasesReq()
            req.priceType = 0
            // A null continuation token starts the owned-purchases query from its first page.
            req.continuationToken = null
            val task = iapClient!!.obtainOwnedPurchases(req)
            task.addOnSuccessListener(OwnedPurchasesSuccessCallback(handler))
            task.addOnFailureListener(OwnedPurchasesFailureCallback(handler))

        }
    }

    /**
     * Copies the update's signature and original JSON into the saved record whose productId equals
     * the sku, for verifySavedPurchases to send. With no match nothing changes, but the list is
     * still saved and queried. It runs once per purchase in an update, so three items mean three
     * queries.
     */
    private fun handlePurchase(purchase: Purchase?) {
        val purchases = AppPrefs.savedPurchases

        val existing = purchases.find { it.productId == purchase?.sku }
        existing?.also { pchs ->
            purchase?.also { purch ->
                pchs.signature = purch.signature
                pchs.originalMessage = purch.originalJson
            }
        }
        AppPrefs.savedPurchases = purchases
        queryOwnedPurchases()
    }
}
