/*
 * Handles the server's reply to recording a new payment, before any store purchase is started. A
 * failed call hides loading and shows a translated connection or generic error. A reply that
 * carries an error shows that text as it is. Otherwise the product and returned order id are saved
 * locally, and then a store purchase is started through Google Play billing, Huawei IAP, or both,
 * whichever clients the presenter's purchase manager holds.
 */
package app.billing.flow

import android.util.Log

import app.billing.purchase.PurchaseIntentHandler
import app.iap.callback.PurchaseIntentFailureCallback
import app.iap.callback.PurchaseIntentSuccessCallback

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.huawei.hms.iap.entity.PurchaseIntentReq

import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.PurchaseItem
import `fun`.evvevel.memes.network.AddPaymentResponse
import `fun`.evvevel.memes.network.CallbackWrapper
import `fun`.evvevel.memes.network.Strings
import `fun`.evvevel.memes.translate.TranslateManager

import java.io.IOException

class PurchaseCallback constructor(
    val presenter:CoinsStorePresenter,
    val productId: String,
    val originalJson: String,
    view: CoinsStoreView,
    ) : CallbackWrapper<AddPaymentResponse>(view) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.viewState.hideLoading()
        // Network failures arrive as IOException and get their own message; any other throwable
        // falls back to the generic one.
        if (e is IOException)
            presenter.viewState.showMessage(TranslateManager.instance.getTranslationOrKey(Strings.LOST_CONNECTION))
        else
            presenter.viewState.showMessage(TranslateManager.instance.getTranslationOrKey(Strings.UNKNOWN_ERROR))
    }

    override fun onSuccess(response: AddPaymentResponse) {
        presenter.viewState.hideLoading()

        // A server error stops the flow here, so nothing is saved and no store flow starts.
        if (response.error != null) {
            presenter.viewState.showMessage(response.error)
        } else {
            with(AppPrefs.savedPurchases) {
                add(PurchaseItem(productId, order_id = response.result.toString()))
                // Writes the changed list back through the savedPurchases setter instead of only
                // changing the list in place.
                AppPrefs.savedPurchases = this
            }
            val purchaseManager = presenter.purchaseManager
            // With no purchase manager, the purchase stays saved but no store flow is launched.
            if (purchaseManager != null) {
                // Google Play billing
                if (purchaseManager.billingClient != null) {
                    // SkuDetails parses originalJson and throws JSONException if it is not valid
                    // JSON.
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(SkuDetails(originalJson))
                        .build()
                    purchaseManager.billingClient?.launchBillingFlow(purchaseManager.activity, flowParams)
                }
                // Huawei IAP
                val iapClient = purchaseManager.iapClient
                // Not an else branch: if both clients are set, both purchase flows start.
                if (iapClient != null) {
                    val purchaseHandler = PurchaseIntentHandler(purchaseManager, productId)
                    Log.i("IapRequestHelper", "call createPurchaseIntent")
                    val request = PurchaseIntentReq()
                    request.setPriceType(0)
                    request.setProductId(productId)
                    request.setDeveloperPayload("testPurchase")
                    val task = iapClient.createPurchaseIntent(request)
                    // Both listeners share one handler, so the success and failure outcomes reach
                    // the same object.
                    task.addOnSuccessListener(PurchaseIntentSuccessCallback(purchaseHandler))
                    task.addOnFailureListener(PurchaseIntentFailureCallback(purchaseHandler))
                }
            }
        }
    }
}
