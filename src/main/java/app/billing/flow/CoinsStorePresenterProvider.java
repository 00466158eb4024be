/*
 * Tells the MVP library how to supply a CoinsStoreFragment's presenter: getPresenterFields returns
 * one field, whose providePresenter builds a CoinsStorePresenter and whose bind writes it into the
 * fragment's mCoinsStorePresenter.
 */
package app.billing.flow;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class CoinsStorePresenterProvider extends PresenterBinder<CoinsStoreFragment> {

    
    @Override
    public List<PresenterField<CoinsStoreFragment>> getPresenterFields() {
        List<PresenterField<CoinsStoreFragment>> list = new ArrayList<>(1);
        list.add(new CoinsStorePresenterBinding());
        return list;
    }

    
    
    /**
     * Inner rather than static, so each binding belongs to the provider instance that created it
     * in getPresenterFields.
     */
    public class CoinsStorePresenterBinding extends PresenterField<CoinsStoreFragment> {

        public CoinsStorePresenterBinding() {
            // "mCoinsStorePresenter" is the name of the field written in bind(target, presenter)
            // below; rename both together.
            super("mCoinsStorePresenter", PresenterType.LOCAL, null, CoinsStorePresenter.class);
        }

        @Override
        public void bind(CoinsStoreFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException for any presenter that is not a
            // CoinsStorePresenter.
            target.mCoinsStorePresenter = (CoinsStorePresenter) presenter;
        }

        @Override
        public MvpPresenter providePresenter(CoinsStoreFragment target) {
            // A new instance per call; the target is not read.
            return new CoinsStorePresenter();
        }
    }
}
