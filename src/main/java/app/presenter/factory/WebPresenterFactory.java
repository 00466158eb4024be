/*
 * Supplies the web screen's view state: each getViewState call returns a new WebViewPresenter,
 * which queues WebViewContract calls and forwards them to views.
 */
package app.presenter.factory;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import app.view.web.WebViewPresenter;

public class WebPresenterFactory extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new WebViewPresenter();
    }
}
