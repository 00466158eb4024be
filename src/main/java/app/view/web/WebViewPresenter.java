/*
 * Records and fans out every WebViewContract call for the web screen. Each contract method builds
 * a matching ViewCommand and passes it to the inherited mViewCommands queue through beforeApply.
 * It then calls the same method on each view attached in mViews. A command's apply repeats that
 * call on a given view, which is how a view attached later receives it. Under the append strategy
 * the commands name, repeated calls pile up in the queue in call order instead of replacing one
 * another.
 */
package app.view.web;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * Every view call follows the same order. The command goes through beforeApply before any
 * attached view is called. It goes through afterApply only after at least one view has been
 * called directly. With a null or empty view set, only beforeApply runs.
 */
public class WebViewPresenter extends MvpViewState<WebViewContract> implements WebViewContract {

    /**
     * The message is stored in the command, so its apply passes the same text to the view.
     */
    @Override
    public void unknownError(String message) {
        // A null message is not checked here; it is stored and forwarded as is.
        UnknownErrorCommand command = new UnknownErrorCommand(message);

        this.mViewCommands.beforeApply(command);

        // A null or empty mViews skips both the direct view calls and the strategy's afterApply step.
        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.unknownError(message);
            }
            // Placed after the loop so the strategy handles the command only once every live view
            // has run it.
            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Same order as unknownError: beforeApply first, then afterApply only after at least one view
     * was called.
     */
    @Override
    public void networkError() {
        // networkError carries no data, so its command has no fields and apply only repeats the
        // bare call.
        NetworkErrorCommand command = new NetworkErrorCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.networkError();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void updateLang() {
        // A fresh command is created on every call, so two updateLang calls leave two separate
        // commands in the queue.
        UpdateLangCommand command = new UpdateLangCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.updateLang();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void timeout() {
        // The command for this call is tagged "onTimeout", not "timeout"; the tag is set inside
        // TimeoutCommand and does not depend on this method's name.
        TimeoutCommand command = new TimeoutCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.timeout();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Every command registers AddToEndStrategy.class.
     */
    public class NetworkErrorCommand extends ViewCommand<WebViewContract> {
        /**
         * The first super argument is the command's tag, "onNetworkError", which differs from the
         * networkError method that apply calls.
         */
        public NetworkErrorCommand() {
            super("onNetworkError", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.networkError();
        }
    }

    /**
     * Inner class, so each instance also holds a reference to the enclosing WebViewPresenter;
     * message is fixed at construction and read back in apply.
     */
    public class UnknownErrorCommand extends ViewCommand<WebViewContract> {
        public final String message;

        public UnknownErrorCommand(String message) {
            super("onUnknownError", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.unknownError(this.message);
        }
    }

    /**
     * The tag "updateLang" matches the method name, unlike the tags of NetworkErrorCommand,
     * UnknownErrorCommand and TimeoutCommand.
     */
    public class UpdateLangCommand extends ViewCommand<WebViewContract> {
        public UpdateLangCommand() {
            super("updateLang", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.updateLang();
        }
    }

    public class TimeoutCommand extends ViewCommand<WebViewContract> {
        public TimeoutCommand() {
            super("onTimeout", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.timeout();
        }
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading are separate commands in the same queue, so replay to a
        // later view runs both in call order and ends in whichever came last.
        ShowLoadingCommand command = new ShowLoadingCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showLoading();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<WebViewContract> {
        public ShowLoadingCommand() {
            super("showLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.showLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        // The text given to live views and the text kept for replay are the same reference, taken
        // once from the parameter.
        ShowMessageCommand command = new ShowMessageCommand(message);

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showMessage(message);
            }
            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * The message sits in a final field, so the text replayed later cannot change after the
     * command is queued.
     */
    public class ShowMessageCommand extends ViewCommand<WebViewContract> {
        public final String message;

        public ShowMessageCommand(String message) {
            super("showMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.showMessage(this.message);
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.hideLoading();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    public class HideLoadingCommand extends ViewCommand<WebViewContract> {
        public HideLoadingCommand() {
            super("hideLoading", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.hideLoading();
        }
    }

    @Override
    public void onRetry() {
        // onRetry is only recorded and broadcast here like any other view call; this class starts
        // no retry itself.
        RetryCommand command = new RetryCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.onRetry();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    public class RetryCommand extends ViewCommand<WebViewContract> {
        public RetryCommand() {
            super("onRetry", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.onRetry();
        }
    }

    @Override
    public void showEmpty() {
        // With no view attached, the loop is skipped and the empty state reaches a view only when
        // the queued command is replayed.
        ShowEmptyCommand command = new ShowEmptyCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showEmpty();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    public class ShowEmptyCommand extends ViewCommand<WebViewContract> {
        public ShowEmptyCommand() {
            super("showEmpty", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.showEmpty();
        }
    }

    @Override
    public void showError(String message) {
        // Kept apart from unknownError even though both take a message: each has its own command
        // type and tag, so views receive exactly the method that was called.
        ShowErrorCommand command = new ShowErrorCommand(message);

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.showError(message);
            }
            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Like ShowMessageCommand, this stores its message at construction and passes it to showError
     * in apply.
     */
    public class ShowErrorCommand extends ViewCommand<WebViewContract> {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.showError(this.message);
        }
    }

    @Override
    public void updateView() {
        // UpdateViewCommand has no fields, so its replay carries no data beyond the call itself.
        UpdateViewCommand command = new UpdateViewCommand();

        this.mViewCommands.beforeApply(command);

        if(this.mViews != null && !this.mViews.isEmpty()) {
            for (WebViewContract obj : this.mViews) {
                obj.updateView();
            }
            this.mViewCommands.afterApply(command);
        }
    }

    public class UpdateViewCommand extends ViewCommand<WebViewContract> {
        public UpdateViewCommand() {
            super("updateView", AddToEndStrategy.class);
        }

        @Override
        public void apply(WebViewContract webViewContract) {
            webViewContract.updateView();
        }
    }
}
