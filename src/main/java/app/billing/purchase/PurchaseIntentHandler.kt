/*
 * Reacts to a Huawei purchase-intent result by launching the status's resolution on the manager's
 * activity with request code 4002, so the outcome comes back to that activity's onActivityResult.
 * A missing resolution or a send failure is only logged. A null result and any failure are
 * ignored.
 */
package app.billing.purchase

import android.content.IntentSender
import android.util.Log
import app.iap.callback.PurchaseIntentListener
import com.huawei.hms.iap.entity.PurchaseIntentResult

class PurchaseIntentHandler(private val manager: PurchaseManager, productId: String) : PurchaseIntentListener {

    override fun onPurchaseIntentResult(result: PurchaseIntentResult?) {
        if (result == null || result.status == null) {
            return
        }
        val activity = manager.activity
        val status = result.status
        if (status == null) {
            Log.e("IapRequestHelper", "status is null")
        } else if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, 4002)
            } catch (e: IntentSender.SendIntentException) {
                Log.e("IapRequestHelper", e.message)
            }
        } else {
            Log.e("IapRequestHelper", "intent is null")
        }
    }

    override fun onPurchaseIntentFailure(error: Exception?) {

    }

}
