/*
 * Base presenter for CoinsStoreView views. On construction it makes sure the app is initialized
 * and lets the subclass inject services from the graph. On the first view attach it subscribes to
 * ScreenEvent on RxBus and redraws on each event. On destroy it unregisters from the bus and
 * disposes the tracked subscriptions.
 */
package app.ui

import app.billing.flow.CoinsStoreView
import app.di.AppComponent
import app.screen.ScreenEvent

import com.arellomobile.mvp.MvpPresenter

import event.rx.bus.RxBus

import `fun`.evvevel.memes.main.MyApp
import `fun`.evvevel.memes.network.NetworkService
import `fun`.evvevel.memes.translate.TranslateManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<View : CoinsStoreView> : MvpPresenter<View>() {

    lateinit var networkService: NetworkService
    init {
        MyApp.ensureInitialized()
        // This runs in the base constructor, before subclass property initializers and before
        // disposables below is set. Overrides should only assign fields such as networkService.
        injectComponent(MyApp.graph)

    }
    val disposables = mutableListOf<Disposable>()
    abstract fun injectComponent(applicationComponent: AppComponent)

    override fun onDestroy() {
        RxBus.unregister(this)
        super.onDestroy()
        disposables.forEach {
            it.dispose()
        }
    }
    override fun onFirstViewAttach() {
        val subscription = RxBus.bus.ofType(ScreenEvent::class.java)
            .subscribe(ActionAdapter<ScreenEvent> {
                refreshView()
            })
        // the subscription is kept in the bus under this presenter
        var subscriptions = RxBus.subscriptions[this]
        if (subscriptions == null) {
            subscriptions = CompositeDisposable()
            RxBus.subscriptions.put(this, subscriptions)
        }
        subscriptions.add(subscription)
        // With saved translations, the view is also redrawn right away rather than waiting for a
        // ScreenEvent.
        if (TranslateManager.instance.hasSavedTranslations()) {
            viewState.updateView()
        }
    }
    fun refreshView() {
        viewState.updateView()
    }
}
