package app.billing.flow;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

// Each call is recorded as a command before it is forwarded to the attached views.
public class SlidingPanelViewState extends MvpViewState<PanelHost> implements PanelHost {

    /**
     * Replays showError with the stored message; null is kept and passed on as given.
     */
    public class SlidingPanelUnknownErrorCommand extends ViewCommand<PanelHost> {
        public final String message;

        public SlidingPanelUnknownErrorCommand(String str) {
            // The name string matches the PanelHost method replayed in apply(); keep them equal.
            super("showError", AddToEndStrategy.class);
            this.message = str;
        }

        @Override
        public void apply(PanelHost view) {
            view.showError(message);
        }
    }

    public class SlidingPanelNetworkErrorCommand extends ViewCommand<PanelHost> {
        public SlidingPanelNetworkErrorCommand() {
            super("onRetry", AddToEndStrategy.class);
        }

        @Override
        public void apply(PanelHost view) {
            view.onRetry();
        }
    }

    public class SlidingPanelTimeoutCommand extends ViewCommand<PanelHost> {
        public SlidingPanelTimeoutCommand() {
            super("showEmpty", AddToEndStrategy.class);
        }

        @Override
        public void apply(PanelHost view) {
            view.showEmpty();
        }
    }

    public class SlidingPanelUpdateLangCommand extends ViewCommand<PanelHost> {
        public SlidingPanelUpdateLangCommand() {
            super("updateView", AddToEndStrategy.class);
        }

        @Override
        public void apply(PanelHost view) {
            view.updateView();
        }
    }

    /**
     * This follows the same sequence as every method here: record through beforeApply, call each
     * view in mViews, then run afterApply.
     */
    @Override
    public void showError(String str) {
        SlidingPanelUnknownErrorCommand cmd = new SlidingPanelUnknownErrorCommand(str);
        // beforeApply runs first, so the command is kept even when no PanelHost is attached.
        mViewCommands.beforeApply(cmd);
        // A null or empty mViews skips both the view calls and the afterApply step.
        if (!(mViews == null || mViews.isEmpty())) {
            // A view that throws stops the loop, and the afterApply step for this command never runs.
            for (PanelHost panelHost : mViews) {
                panelHost.showError(str);
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void showEmpty() {
        SlidingPanelTimeoutCommand cmd = new SlidingPanelTimeoutCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showEmpty();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void onRetry() {
        SlidingPanelNetworkErrorCommand cmd = new SlidingPanelNetworkErrorCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.onRetry();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    @Override
    public void updateView() {
        // updateView carries no data; each call builds a new, identical command.
        SlidingPanelUpdateLangCommand cmd = new SlidingPanelUpdateLangCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.updateView();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    public class SlidingPanelShowLoadingCommand extends ViewCommand<PanelHost> {
        public SlidingPanelShowLoadingCommand() {
            super("showLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(PanelHost view) {
            view.showLoading();
        }
    }

    @Override
    public void showLoading() {
        SlidingPanelShowLoadingCommand cmd = new SlidingPanelShowLoadingCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    public class SlidingPanelHideLoadingCommand extends ViewCommand<PanelHost> {
        public SlidingPanelHideLoadingCommand() {
            super("hideLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(PanelHost view) {
            view.hideLoading();
        }
    }

    @Override
    public void hideLoading() {
        SlidingPanelHideLoadingCommand cmd = new SlidingPanelHideLoadingCommand();
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.hideLoading();
            }
            mViewCommands.afterApply(cmd);
        }
    }

    public class SlidingPanelShowMessageCommand extends ViewCommand<PanelHost> {
        public final String message;

        public SlidingPanelShowMessageCommand(String str) {
            super("showMessage", AddToEndStrategy.class);
            this.message = str;
        }

        @Override
        public void apply(PanelHost view) {
            view.showMessage(message);
        }
    }

    @Override
    public void showMessage(String str) {
        SlidingPanelShowMessageCommand cmd = new SlidingPanelShowMessageCommand(str);
        mViewCommands.beforeApply(cmd);
        if (!(mViews == null || mViews.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showMessage(str);
            }
            mViewCommands.afterApply(cmd);
        }
    }
}
