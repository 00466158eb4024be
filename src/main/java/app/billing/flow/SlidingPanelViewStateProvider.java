package app.billing.flow;

public class SlidingPanelViewStateProvider extends f.b.a.l_2 {

    @Override
    public f.b.a.n.a<? extends f.b.a.h_2> a() {
        // Each call returns a new SlidingPanelViewState and never a shared instance.
        return new SlidingPanelViewState();
    }
}
