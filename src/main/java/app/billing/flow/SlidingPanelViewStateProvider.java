/*
 * Supplies the sliding panel's view state; each getViewState call builds a new
 * SlidingPanelViewState.
 */
package app.billing.flow;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class SlidingPanelViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SlidingPanelViewState();
    }
}
