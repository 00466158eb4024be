/*
 * Callbacks for a purchase intent request: either its result or the exception it failed with.
 */
package app.iap.callback

import com.huawei.hms.iap.entity.PurchaseIntentResult

interface PurchaseIntentListener {
    fun onPurchaseIntentResult(result: PurchaseIntentResult?)
    fun onPurchaseIntentFailure(error: Exception?)
}
