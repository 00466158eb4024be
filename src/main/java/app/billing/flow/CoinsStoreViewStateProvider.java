/*
 * Supplies the coins store's view state; each getViewState call builds a new CoinsStoreViewState.
 */
package app.billing.flow;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CoinsStoreViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CoinsStoreViewState();
    }

}
