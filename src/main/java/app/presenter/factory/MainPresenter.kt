package app.presenter.factory

import app.di.AppComponent
import app.di.NetworkComponent
import app.ui.BasePresenter
import app.web.view.WebScreenView

class MainPresenter : BasePresenter<WebScreenView>() {
    override fun injectComponent(applicationComponent: AppComponent) {
        // Throws ClassCastException if the app component does not implement NetworkComponent.
        networkService = (applicationComponent as NetworkComponent).networkServiceProvider.get()
    }
}
