/*
 * Wraps a Kotlin lambda as an RxJava Consumer and passes each value to it.
 */
package app.ui

import io.reactivex.functions.Consumer

class ActionAdapter<T>(val callback: (T?) -> Unit) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
