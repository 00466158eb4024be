package app.billing.flow;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;
import java.util.Set;

// Each call is recorded as a command before it is forwarded to the attached views.
public class SlidingPanelViewState extends MvpViewState<PanelHost> implements PanelHost {

    /**
     * Replays showError with the stored message; null is kept and passed on as given.
     */
    public class SlidingPanelUnknownErrorCommand extends ViewCommand<PanelHost> {
        public final String message;

        public SlidingPanelUnknownErrorCommand(String str) {
            // The name string matches the PanelHost method replayed in a(); keep them equal.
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
        ViewCommands<PanelHost> callbacks = mViewCommands;
        // b runs first, so the command is kept even when no PanelHost is attached.
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        // A null or empty e skips both the view calls and the a step.
        if (!(view == null || view.isEmpty())) {
            // A view that throws stops the loop, and the a step for this command never runs.
            for (PanelHost panelHost : mViews) {
                panelHost.showError(str);
            }
            // d is read again, so changes made during the view calls decide which object runs the
            // a step.
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
        }
    }

    @Override
    public void showEmpty() {
        SlidingPanelTimeoutCommand cmd = new SlidingPanelTimeoutCommand();
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showEmpty();
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
        }
    }

    @Override
    public void onRetry() {
        SlidingPanelNetworkErrorCommand cmd = new SlidingPanelNetworkErrorCommand();
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.onRetry();
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
        }
    }

    @Override
    public void updateView() {
        // updateView carries no data; each call builds a new, identical command.
        SlidingPanelUpdateLangCommand cmd = new SlidingPanelUpdateLangCommand();
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.updateView();
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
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
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showLoading();
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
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
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.hideLoading();
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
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
        ViewCommands<PanelHost> callbacks = mViewCommands;
        callbacks.beforeApply(cmd);
        Set<PanelHost> view = mViews;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : mViews) {
                panelHost.showMessage(str);
            }
            ViewCommands<PanelHost> callbacks2 = mViewCommands;
            callbacks2.afterApply(cmd);
        }
    }
}
