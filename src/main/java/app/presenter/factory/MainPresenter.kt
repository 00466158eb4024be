/*
 * Presenter for the WebViewContract view. Its only setup takes NetworkService from the app graph.
 */
package app.presenter.factory

import app.di.AppComponent
import app.di.NetworkComponent
import app.ui.BasePresenter
import app.view.web.WebViewContract

class MainPresenter : BasePresenter<WebViewContract>() {
    override fun injectComponent(applicationComponent: AppComponent) {
        // Runs inside BasePresenter's init. The cast throws if the graph is not a
        // NetworkComponent.
        networkService = (applicationComponent as NetworkComponent).networkServiceProvider.get()
    }
}
