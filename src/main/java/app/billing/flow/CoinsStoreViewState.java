package app.billing.flow;

import java.util.List;
import java.util.Set;

// Each call is recorded as a command before it is forwarded to the attached views.
public class CoinsStoreViewState extends f.b.a.n.a<PurchaseListener> implements PurchaseListener {

    /**
     * Replays onData to one view. The list is kept by reference, so later changes to it change
     * what a replay delivers.
     */
    public class CoinsStoreDataCommand extends f.b.a.n.b_2<PurchaseListener> {
        public final List<CoinsStoreFragment.CoinPack> data;

        public CoinsStoreDataCommand(List<CoinsStoreFragment.CoinPack> data) {
            // The first argument is the name of the view method this command replays; keep it
            // equal to the call made in a().
            super("onData", f.b.a.n.d.a.class);
            this.data = data;
        }

        @Override
        public void a(PurchaseListener view) {
            view.onData(data);
        }
    }

    public class CoinsStoreUnknownErrorCommand extends f.b.a.n.b_2<PurchaseListener> {
        public final String message;

        public CoinsStoreUnknownErrorCommand(String message) {
            super("onUnknownError", f.b.a.n.d.a.class);
            this.message = message;
        }

        @Override
        public void a(PurchaseListener view) {
            view.onUnknownError(message);
        }
    }

    /**
     * Carries no data. Each call builds a fresh instance, so two network errors become two
     * separate commands.
     */
    public class CoinsStoreNetworkErrorCommand extends f.b.a.n.b_2<PurchaseListener> {

        public CoinsStoreNetworkErrorCommand() {
            super("onNetworkError", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PurchaseListener view) {
            view.onNetworkError();
        }
    }

    public class CoinsStoreTimeoutCommand extends f.b.a.n.b_2<PurchaseListener> {

        public CoinsStoreTimeoutCommand() {
            super("onTimeout", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PurchaseListener view) {
            view.onTimeout();
        }
    }

    public class CoinsStoreShowLoadingCommand extends f.b.a.n.b_2<PurchaseListener> {

        public CoinsStoreShowLoadingCommand() {
            super("showLoading", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PurchaseListener view) {
            view.showLoading();
        }
    }

    public class CoinsStoreHideLoadingCommand extends f.b.a.n.b_2<PurchaseListener> {

        public CoinsStoreHideLoadingCommand() {
            super("hideLoading", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PurchaseListener view) {
            view.hideLoading();
        }
    }

    public class CoinsStoreErrorBannerCommand extends f.b.a.n.b_2<PurchaseListener> {
        public final String message;

        /**
         * The message is stored as given, including null, and passed on unchanged.
         */
        public CoinsStoreErrorBannerCommand(String message) {
            super("errorBanner", f.b.a.n.d.a.class);
            this.message = message;
        }

        @Override
        public void a(PurchaseListener view) {
            view.errorBanner(message);
        }
    }

    public class CoinsStoreUpdateLangCommand extends f.b.a.n.b_2<PurchaseListener> {

        /**
         * Takes no arguments, so every replay of this command is identical.
         */
        public CoinsStoreUpdateLangCommand() {
            super("updateLang", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PurchaseListener view) {
            view.updateLang();
        }
    }

    /**
     * Every view method here follows one sequence: build the command, pass it through d's b step,
     * call every view in e, then pass it through the a step.
     */
    @Override
    public void showLoading() {
        CoinsStoreShowLoadingCommand cmd = new CoinsStoreShowLoadingCommand();
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        // The b step runs before any view is called, so the command is recorded even when no view
        // is attached.
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        // If e is null or empty, no view is called and the a step is skipped, leaving the command
        // as b left it.
        if (!(view == null || view.isEmpty())) {
            // Views are called in e's iteration order. A view that throws stops the remaining
            // calls, and the a step never runs for this command.
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.showLoading();
            }
            // d is read again here instead of being reused, so a change made during the view calls
            // decides which object runs the a step.
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onTimeout() {
        CoinsStoreTimeoutCommand cmd = new CoinsStoreTimeoutCommand();
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.onTimeout();
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onUnknownError(String str) {
        // str goes into the command unchanged, including null, so live views and any replay see
        // the same value.
        CoinsStoreUnknownErrorCommand cmd = new CoinsStoreUnknownErrorCommand(str);
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.onUnknownError(str);
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void errorBanner(String str) {
        CoinsStoreErrorBannerCommand cmd = new CoinsStoreErrorBannerCommand(str);
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.errorBanner(str);
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void hideLoading() {
        CoinsStoreHideLoadingCommand cmd = new CoinsStoreHideLoadingCommand();
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.hideLoading();
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onNetworkError() {
        CoinsStoreNetworkErrorCommand cmd = new CoinsStoreNetworkErrorCommand();
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.onNetworkError();
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }


    @Override
    public void updateLang() {
        CoinsStoreUpdateLangCommand cmd = new CoinsStoreUpdateLangCommand();
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                purchaseListener.updateLang();
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onData(List<CoinsStoreFragment.CoinPack> list) {
        // The caller's list reaches both the command and the live views as the same instance;
        // nothing here copies it.
        CoinsStoreDataCommand cmd = new CoinsStoreDataCommand(list);
        f.b.a.n.c_2<PurchaseListener> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PurchaseListener>> list2 = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list2, cmd);
        Set<PurchaseListener> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PurchaseListener purchaseListener : e) {
                // Views get the original argument rather than cmd.data, which is the same
                // reference.
                purchaseListener.onData(list);
            }
            f.b.a.n.c_2<PurchaseListener> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PurchaseListener>> list3 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list3, cmd);
        }
    }
}
