package app.billing.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one presenter binding for SlidingPanelFragment; the presenter type is
 * ComponentInjector.
 */
public class SlidingPanelPresenterProvider extends f.b.a.i_2<SlidingPanelFragment> {

    
    @Override
    public List<f.b.a.m.a<SlidingPanelFragment>> a() {
        List<f.b.a.m.a<SlidingPanelFragment>> list = new ArrayList<>(1);
        list.add(new SlidingPanelPresenterBinding());
        return list;
    }

    
    public class SlidingPanelPresenterBinding extends f.b.a.m.a<SlidingPanelFragment> {
        
        public SlidingPanelPresenterBinding() {
            // "mSlidingPanelPresenter" names the field written in a(target, presenter); rename
            // both together.
            super("mSlidingPanelPresenter", f.b.a.m.b_2.LOCAL, null, ComponentInjector.class);
        }

        @Override
        public void a(SlidingPanelFragment target, f.b.a.f_2 presenter) {
            target.mSlidingPanelPresenter = (ComponentInjector) presenter;
        }

        @Override
        public f.b.a.f_2 a(SlidingPanelFragment target) {
            return new ComponentInjector();
        }
    }
}
