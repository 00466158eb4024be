package app.billing.flow;

public class CoinsStoreViewStateProvider extends f.b.a.l_2 {

    @Override
    public f.b.a.n.a<? extends f.b.a.h_2> a() {
        // Each call returns a new view state and never a shared one.
        return new CoinsStoreViewState();
    }

}
