/*
 * Wraps a no-argument callback as an RxJava Consumer and ignores the Unit value.
 */
package app.billing.purchase

import io.reactivex.functions.Consumer

class CallbackObserver(private val callback: () -> Unit) : Consumer<Unit> {
    override fun accept(result: Unit) {
        callback()
    }
}
