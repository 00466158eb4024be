/*
 * Wraps verifySavedPurchases as a Callable so that Observable.fromCallable can run it.
 */
package app.billing.purchase

import java.util.concurrent.Callable

class QueryPurchasesTask(
        private val manager: PurchaseManager
) : Callable<Unit> {
    override fun call() {
        manager.verifySavedPurchases()
    }
}
