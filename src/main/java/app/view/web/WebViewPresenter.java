package app.view.web;

import f.b.a.h_2;

import java.util.List;
import java.util.Set;

/**
 * Every view call follows the same order. The command goes through its strategy's b before any
 * attached view is called. It goes through the strategy's a only after at least one view has been
 * called directly. With a null or empty view set, only b runs.
 */
public class WebViewPresenter extends f.b.a.n.a<WebViewContract> implements WebViewContract {

    /**
     * The message is stored in the command, so its a(h_2) passes the same text to the view.
     */
    @Override
    public void unknownError(String message) {
        UnknownErrorCommand command = new UnknownErrorCommand(message);

        final f.b.a.n.c_2<WebViewContract> viewCommands = this.d;
        f.b.a.n.d.b_2 strategy = viewCommands.a(command);
        final List<f.b.a.n.b_2<WebViewContract>> list = viewCommands.a_4;
        f.b.a.n.d.a strategyImpl = (f.b.a.n.d.a) strategy;
        strategyImpl.b(list, command);

        Set<WebViewContract> set = this.e;
        // A null or empty set skips both the direct view calls and the strategy's a step.
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.e) {
                obj.unknownError(message);
            }
            final f.b.a.n.c_2<WebViewContract> viewCommands2 = this.d;
            f.b.a.n.d.b_2 strategy2 = viewCommands2.a(command);
            final List<f.b.a.n.b_2<WebViewContract>> list2 = viewCommands2.a_4;
            f.b.a.n.d.a strategyImpl2 = (f.b.a.n.d.a) strategy2;
            strategyImpl2.a(list2, command);
        }
    }

    /**
     * Same order as unknownError: b first, then a only after at least one view was called.
     */
    @Override
    public void networkError() {
        NetworkErrorCommand command = new NetworkErrorCommand();

        final f.b.a.n.c_2<WebViewContract> viewCommands = this.d;
        f.b.a.n.d.b_2 strategy = viewCommands.a(command);
        final List<f.b.a.n.b_2<WebViewContract>> list = viewCommands.a_4;
        f.b.a.n.d.a strategyImpl = (f.b.a.n.d.a) strategy;
        strategyImpl.b(list, command);

        Set<WebViewContract> set = this.e;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.e) {
                obj.networkError();
            }
            final f.b.a.n.c_2<WebViewContract> viewCommands2 = this.d;
            f.b.a.n.d.b_2 strategy2 = viewCommands2.a(command);
            final List<f.b.a.n.b_2<WebViewContract>> list2 = viewCommands2.a_4;
            f.b.a.n.d.a strategyImpl2 = (f.b.a.n.d.a) strategy2;
            strategyImpl2.a(list2, command);
        }
    }

    @Override
    public void updateLang() {
        UpdateLangCommand command = new UpdateLangCommand();

        final f.b.a.n.c_2<WebViewContract> viewCommands = this.d;
        f.b.a.n.d.b_2 strategy = viewCommands.a(command);
        final List<f.b.a.n.b_2<WebViewContract>> list = viewCommands.a_4;
        f.b.a.n.d.a strategyImpl = (f.b.a.n.d.a) strategy;
        strategyImpl.b(list, command);

        Set<WebViewContract> set = this.e;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.e) {
                obj.updateLang();
            }
            final f.b.a.n.c_2<WebViewContract> viewCommands2 = this.d;
            f.b.a.n.d.b_2 strategy2 = viewCommands2.a(command);
            final List<f.b.a.n.b_2<WebViewContract>> list2 = viewCommands2.a_4;
            f.b.a.n.d.a strategyImpl2 = (f.b.a.n.d.a) strategy2;
            strategyImpl2.a(list2, command);
        }
    }

    @Override
    public void timeout() {
        TimeoutCommand command = new TimeoutCommand();

        final f.b.a.n.c_2<WebViewContract> viewCommands = this.d;
        f.b.a.n.d.b_2 strategy = viewCommands.a(command);
        final List<f.b.a.n.b_2<WebViewContract>> list = viewCommands.a_4;
        f.b.a.n.d.a strategyImpl = (f.b.a.n.d.a) strategy;
        strategyImpl.b(list, command);

        Set<WebViewContract> set = this.e;
        if(set != null && !set.isEmpty()) {
            for (WebViewContract obj : this.e) {
                obj.timeout();
            }
            final f.b.a.n.c_2<WebViewContract> viewCommands2 = this.d;
            f.b.a.n.d.b_2 strategy2 = viewCommands2.a(command);
            final List<f.b.a.n.b_2<WebViewContract>> list2 = viewCommands2.a_4;
            f.b.a.n.d.a strategyImpl2 = (f.b.a.n.d.a) strategy2;
            strategyImpl2.a(list2, command);
        }
    }

    /**
     * Every command registers f.b.a.n.d.a.class, and each presenter method casts the looked-up
     * strategy to f.b.a.n.d.a, so keep the two in step.
     */
    public class NetworkErrorCommand extends f.b.a.n.b_2 {
        public NetworkErrorCommand() {
            super("onNetworkError", f.b.a.n.d.a.class);
        }

        @Override
        public void a(h_2 webViewContract) {
            ((WebViewContract)webViewContract).networkError();
        }
    }

    public class UnknownErrorCommand extends f.b.a.n.b_2 {
        public final String message;

        public UnknownErrorCommand(String message) {
            super("onUnknownError", f.b.a.n.d.a.class);
            this.message = message;
        }

        @Override
        public void a(h_2 webViewContract) {
            ((WebViewContract)webViewContract).unknownError(this.message);
        }
    }

    public class UpdateLangCommand extends f.b.a.n.b_2 {
        public UpdateLangCommand() {
            super("updateLang", f.b.a.n.d.a.class);
        }

        @Override
        public void a(h_2 webViewContract) {
            ((WebViewContract)webViewContract).updateLang();
        }
    }

    public class TimeoutCommand extends f.b.a.n.b_2 {
        public TimeoutCommand() {
            super("onTimeout", f.b.a.n.d.a.class);
        }

        @Override
        public void a(h_2 webViewContract) {
            ((WebViewContract)webViewContract).timeout();
        }
    }
}
