/*
 * Consumes the purchased entries in a Huawei owned-purchases result, then reruns saved-purchase
 * verification through applySchedulers and fires the callback. Each string in the result is parsed
 * into InAppPurchaseData. Only entries whose purchaseState is 0 get a consume request, and its
 * outcome goes to separate success and failure listeners. It reads iapClient from the given
 * PurchaseManager and throws if that is null.
 */
package app.billing.purchase

import android.util.Log
import app.iap.callback.ConsumePurchaseFailureCallback
import app.iap.callback.ConsumePurchaseSuccessCallback
import `fun`.evvevel.memes.network.applySchedulers
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import io.reactivex.Observable

class OwnedPurchasesHandler(private val manager: PurchaseManager, private val callback: () -> Unit) : app.iap.callback.OwnedPurchasesHandler {

    override fun onOwnedPurchasesResult(result: OwnedPurchasesResult?) {
        // A null result skips both consuming and verification, so the callback never fires.
        if (result == null) return
        val ownedPurchaseList = result.inAppPurchaseDataList
        ownedPurchaseList.forEachIndexed { _, data ->
            val purchase = InAppPurchaseData(data)
            if (purchase.purchaseState != 0) {
                return@forEachIndexed
            }
            val consumeToken = purchase.purchaseToken
            val productId = purchase.productId

            val iapClient = manager.iapClient!!
            Log.i("IapRequestHelper", "call consumeOwnedPurchase")
            val req = ConsumeOwnedPurchaseReq()
            req.purchaseToken = consumeToken
            req.developerChallenge = "testConsume"
            val task = iapClient.consumeOwnedPurchase(req)
            task.addOnSuccessListener(ConsumePurchaseSuccessCallback())
            task.addOnFailureListener(ConsumePurchaseFailureCallback())
        }

        // This runs right after the consume requests are issued, not after they finish.
        Observable.fromCallable(QueryPurchasesTask(manager))
                .applySchedulers()
                .subscribe(CallbackObserver(callback))
    }

    override fun onOwnedPurchasesFailure(e: java.lang.Exception?) {

    }

}
