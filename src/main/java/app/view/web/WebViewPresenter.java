package app.view.web;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;
import java.util.Set;

/**
 * Every view call follows the same order. The command goes through beforeApply before any
 * attached view is called. It goes through afterApply only after at least one view has been
 * called directly. With a null or empty view set, only b runs.
 */
public class WebViewPresenter extends MvpViewState<WebViewContract> implements WebViewContract {

    /**
     * The message is stored in the command, so its apply passes the same text to the view.
     */
    @Override
    public void unknownError(String message) {
        UnknownErrorCommand command = new UnknownErrorCommand(message);

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        // A null or empty set skips both the direct view calls and the strategy's a step.
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.unknownError(message);
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    /**
     * Same order as unknownError: b first, then a only after at least one view was called.
     */
    @Override
    public void networkError() {
        NetworkErrorCommand command = new NetworkErrorCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.networkError();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    @Override
    public void updateLang() {
        UpdateLangCommand command = new UpdateLangCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.updateLang();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    @Override
    public void timeout() {
        TimeoutCommand command = new TimeoutCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.timeout();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    /**
     * Every command registers AddToEndStrategy.class.
     */
    public class NetworkErrorCommand extends ViewCommand {
        public NetworkErrorCommand() {
            super("onNetworkError", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).networkError();
        }
    }

    public class UnknownErrorCommand extends ViewCommand {
        public final String message;

        public UnknownErrorCommand(String message) {
            super("onUnknownError", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).unknownError(this.message);
        }
    }

    public class UpdateLangCommand extends ViewCommand {
        public UpdateLangCommand() {
            super("updateLang", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).updateLang();
        }
    }

    public class TimeoutCommand extends ViewCommand {
        public TimeoutCommand() {
            super("onTimeout", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).timeout();
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showLoading();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class ShowLoadingCommand extends ViewCommand {
        public ShowLoadingCommand() {
            super("showLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).showLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showMessage(message);
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class ShowMessageCommand extends ViewCommand {
        public final String message;

        public ShowMessageCommand(String message) {
            super("showMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).showMessage(this.message);
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.hideLoading();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class HideLoadingCommand extends ViewCommand {
        public HideLoadingCommand() {
            super("hideLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).hideLoading();
        }
    }

    @Override
    public void onRetry() {
        RetryCommand command = new RetryCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.onRetry();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class RetryCommand extends ViewCommand {
        public RetryCommand() {
            super("onRetry", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).onRetry();
        }
    }

    @Override
    public void showEmpty() {
        ShowEmptyCommand command = new ShowEmptyCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showEmpty();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class ShowEmptyCommand extends ViewCommand {
        public ShowEmptyCommand() {
            super("showEmpty", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).showEmpty();
        }
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showError(message);
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class ShowErrorCommand extends ViewCommand {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).showError(this.message);
        }
    }

    @Override
    public void updateView() {
        UpdateViewCommand command = new UpdateViewCommand();

        final ViewCommands<WebViewContract> viewCommands = this.mViewCommands;
        viewCommands.beforeApply(command);

        Set<WebViewContract> set = this.mViews;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.updateView();
            }
            final ViewCommands<WebViewContract> viewCommands2 = this.mViewCommands;
            viewCommands2.afterApply(command);
        }
    }

    public class UpdateViewCommand extends ViewCommand {
        public UpdateViewCommand() {
            super("updateView", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView webViewContract) {
            ((WebViewContract)webViewContract).updateView();
        }
    }
}
