/*
 * A single shared Play Billing consume listener whose callback does nothing with the result or the
 * token.
 */
package app.billing.purchase

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

object NoOpConsumeListener : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult?, purchaseToken: String?) {}
}
