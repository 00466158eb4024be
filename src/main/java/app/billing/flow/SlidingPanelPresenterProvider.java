/*
 * Tells the MVP library how to supply a SlidingPanelFragment's presenter: getPresenterFields
 * returns one field, whose providePresenter builds a ComponentInjector and whose bind writes it
 * into the fragment's mSlidingPanelPresenter.
 */
package app.billing.flow;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class SlidingPanelPresenterProvider extends PresenterBinder<SlidingPanelFragment> {

    
    @Override
    public List<PresenterField<SlidingPanelFragment>> getPresenterFields() {
        // Capacity 1 matches the single binding added next.
        List<PresenterField<SlidingPanelFragment>> list = new ArrayList<>(1);
        list.add(new SlidingPanelPresenterBinding());
        return list;
    }

    
    public class SlidingPanelPresenterBinding extends PresenterField<SlidingPanelFragment> {
        
        public SlidingPanelPresenterBinding() {
            // "mSlidingPanelPresenter" names the field written in bind(target, presenter); rename
            // both together.
            super("mSlidingPanelPresenter", PresenterType.LOCAL, null, ComponentInjector.class);
        }

        @Override
        public void bind(SlidingPanelFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException for any presenter that is not a
            // ComponentInjector.
            target.mSlidingPanelPresenter = (ComponentInjector) presenter;
        }

        @Override
        public MvpPresenter providePresenter(SlidingPanelFragment target) {
            // A new instance per call; the target is not read.
            return new ComponentInjector();
        }
    }
}
