/*
 * These are the callbacks PurchaseManager fires: onFinished when Play billing connects, and
 * onSuccess after saved purchases go to verification.
 */
package app.billing.purchase

interface PurchaseListener {
    fun onFinished()
    fun onSuccess()
}
