/*
 * Wraps a lambda as an RxJava Consumer and forwards each accepted value.
 */
package app.ui

import io.reactivex.functions.Consumer

class ResultActionAdapter<T>(val callback: (T?) -> Unit) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
