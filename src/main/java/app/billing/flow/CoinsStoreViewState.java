package app.billing.flow;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;

// Each call is recorded as a command before it is forwarded to the attached views.
public class CoinsStoreViewState extends MvpViewState<PurchaseListener> implements PurchaseListener {

    /**
     * Replays onProductsLoaded to one view. The list is kept by reference, so later changes to it change
     * what a replay delivers.
     */
    public class CoinsStoreDataCommand extends ViewCommand<PurchaseListener> {
        public final List<CoinsStoreFragment.CoinPack> data;

        public CoinsStoreDataCommand(List<CoinsStoreFragment.CoinPack> data) {
            // The first argument is the name of the view method this command replays; keep it
            // equal to the call made in apply().
            super("onProductsLoaded", AddToEndStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(PurchaseListener view) {
            view.onProductsLoaded(data);
        }
    }

    public class CoinsStoreUnknownErrorCommand extends ViewCommand<PurchaseListener> {
        public final String message;

        public CoinsStoreUnknownErrorCommand(String message) {
            super("showError", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PurchaseListener view) {
            view.showError(message);
        }
    }

    /**
     * Carries no data. Each call builds a fresh instance, so two network errors become two
     * separate commands.
     */
    public class CoinsStoreNetworkErrorCommand extends ViewCommand<PurchaseListener> {

        public CoinsStoreNetworkErrorCommand() {
            super("onRetry", AddToEndStrategy.class);
        }

        @Override
        public void apply(PurchaseListener view) {
            view.onRetry();
        }
    }

    public class CoinsStoreTimeoutCommand extends ViewCommand<PurchaseListener> {

        public CoinsStoreTimeoutCommand() {
            super("showEmpty", AddToEndStrategy.class);
        }

        @Override
        public void apply(PurchaseListener view) {
            view.showEmpty();
        }
    }

    public class CoinsStoreShowLoadingCommand extends ViewCommand<PurchaseListener> {

        public CoinsStoreShowLoadingCommand() {
            super("showLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(PurchaseListener view) {
            view.showLoading();
        }
    }

    public class CoinsStoreHideLoadingCommand extends ViewCommand<PurchaseListener> {

        public CoinsStoreHideLoadingCommand() {
            super("hideLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(PurchaseListener view) {
            view.hideLoading();
        }
    }

    public class CoinsStoreErrorBannerCommand extends ViewCommand<PurchaseListener> {
        public final String message;

        /**
         * The message is stored as given, including null, and passed on unchanged.
         */
        public CoinsStoreErrorBannerCommand(String message) {
            super("showMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PurchaseListener view) {
            view.showMessage(message);
        }
    }

    public class CoinsStoreUpdateLangCommand extends ViewCommand<PurchaseListener> {

        /**
         * Takes no arguments, so every replay of this command is identical.
         */
        public CoinsStoreUpdateLangCommand() {
            super("updateView", AddToEndStrategy.class);
        }

        @Override
        public void apply(PurchaseListener view) {
            view.updateView();
        }
    }

    /**
     * Every view method here follows one sequence: build the command, pass it to beforeApply of
     * mViewCommands, call every view in mViews, then pass it to afterApply.
     */
    @Override
    public void showLoading() {
        CoinsStoreShowLoadingCommand cmd = new CoinsStoreShowLoadingCommand();
        // beforeApply runs before any view is called, so the command is recorded even when no view
        // is attached.
        mViewCommands.beforeApply(cmd);
        // If mViews is null or empty, no view is called and the afterApply step is skipped, leaving
        // the command as beforeApply left it.
        if (!(mViews == null || mViews.isEmpty())) {
            // Views are called in mViews' iteration order. A view that throws stops the remaining
            // calls, and the afterApply step never runs for this command.
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.showLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showEmpty() {
        CoinsStoreTimeoutCommand cmd = new CoinsStoreTimeoutCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.showEmpty();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showError(String str) {
        // str goes into the command unchanged, including null, so live views and any replay see
        // the same value.
        CoinsStoreUnknownErrorCommand cmd = new CoinsStoreUnknownErrorCommand(str);
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.showError(str);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showMessage(String str) {
        CoinsStoreErrorBannerCommand cmd = new CoinsStoreErrorBannerCommand(str);
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.showMessage(str);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void hideLoading() {
        CoinsStoreHideLoadingCommand cmd = new CoinsStoreHideLoadingCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.hideLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void onRetry() {
        CoinsStoreNetworkErrorCommand cmd = new CoinsStoreNetworkErrorCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.onRetry();
            }
            mViewCommands.afterApply(cmd);
        }
    }


    @Override
    public void updateView() {
        CoinsStoreUpdateLangCommand cmd = new CoinsStoreUpdateLangCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                purchaseListener.updateView();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void onProductsLoaded(List<CoinsStoreFragment.CoinPack> list) {
        // The caller's list reaches both the command and the live views as the same instance;
        // nothing here copies it.
        CoinsStoreDataCommand cmd = new CoinsStoreDataCommand(list);
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PurchaseListener purchaseListener : mViews) {
                // Views get the original argument rather than cmd.data, which is the same
                // reference.
                purchaseListener.onProductsLoaded(list);
            }
            mViewCommands.afterApply(cmd);
        }
    }
}
