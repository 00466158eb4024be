package app.billing.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter bindings for CoinsStoreFragment; the returned list always holds exactly
 * one binding.
 */
public class CoinsStorePresenterProvider extends f.b.a.i_2<CoinsStoreFragment> {

    
    @Override
    public List<f.b.a.m.a<CoinsStoreFragment>> a() {
        List<f.b.a.m.a<CoinsStoreFragment>> list = new ArrayList<>(1);
        list.add(new CoinsStorePresenterBinding());
        return list;
    }

    
    
    public class CoinsStorePresenterBinding extends f.b.a.m.a<CoinsStoreFragment> {

        public CoinsStorePresenterBinding() {
            // "mCoinsStorePresenter" is the name of the field written in a(target, presenter)
            // below; rename both together.
            super("mCoinsStorePresenter", f.b.a.m.b_2.LOCAL, null, CoinsStorePresenter.class);
        }

        @Override
        public void a(CoinsStoreFragment target, f.b.a.f_2 presenter) {
            target.mCoinsStorePresenter = (CoinsStorePresenter) presenter;
        }

        @Override
        public f.b.a.f_2 a(CoinsStoreFragment target) {
            return new CoinsStorePresenter();
        }
    }
}
