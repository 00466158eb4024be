/*
 * A presenter for PanelHost that takes its network service from the app component, which must
 * implement NetworkComponent.
 */
package app.billing.flow

import app.di.AppComponent
import app.di.NetworkComponent
import app.ui.BasePresenter

class ComponentInjector : BasePresenter<PanelHost>() {

    override fun injectComponent(applicationComponent: AppComponent) {
        networkService = (applicationComponent as NetworkComponent).networkServiceProvider.get()
    }

}
