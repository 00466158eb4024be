package event.rx.bus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Application-wide event bus. Every published event goes to bus; subscriptions holds the
 * subscriptions of each owner until it unregisters.
 */
object RxBus {
    val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    val subscriptions = HashMap<Any, CompositeDisposable>()

    fun publish(event: Any) {
        bus.onNext(event)
    }

    fun unregister(owner: Any) {
        subscriptions.remove(owner)?.dispose()
    }
}
