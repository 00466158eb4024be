package app.billing.flow;

import java.util.List;
import java.util.Set;

// Each call is recorded as a command before it is forwarded to the attached views.
public class SlidingPanelViewState extends f.b.a.n.a<PanelHost> implements PanelHost {

    /**
     * Replays onUnknownError with the stored message; null is kept and passed on as given.
     */
    public class SlidingPanelUnknownErrorCommand extends f.b.a.n.b_2<PanelHost> {
        public final String message;

        public SlidingPanelUnknownErrorCommand(String str) {
            // The name string matches the PanelHost method replayed in a(); keep them equal.
            super("onUnknownError", f.b.a.n.d.a.class);
            this.message = str;
        }

        @Override
        public void a(PanelHost view) {
            view.onUnknownError(message);
        }
    }

    public class SlidingPanelNetworkErrorCommand extends f.b.a.n.b_2<PanelHost> {
        public SlidingPanelNetworkErrorCommand() {
            super("onNetworkError", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PanelHost view) {
            view.onNetworkError();
        }
    }

    public class SlidingPanelTimeoutCommand extends f.b.a.n.b_2<PanelHost> {
        public SlidingPanelTimeoutCommand() {
            super("onTimeout", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PanelHost view) {
            view.onTimeout();
        }
    }

    public class SlidingPanelUpdateLangCommand extends f.b.a.n.b_2<PanelHost> {
        public SlidingPanelUpdateLangCommand() {
            super("updateLang", f.b.a.n.d.a.class);
        }

        @Override
        public void a(PanelHost view) {
            view.updateLang();
        }
    }

    /**
     * This follows the same sequence as every method here: record through d's b step, call each
     * view in e, then run the a step.
     */
    @Override
    public void onUnknownError(String str) {
        SlidingPanelUnknownErrorCommand cmd = new SlidingPanelUnknownErrorCommand(str);
        f.b.a.n.c_2<PanelHost> callbacks = d;
        // b runs first, so the command is kept even when no PanelHost is attached.
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PanelHost>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PanelHost> view = e;
        // A null or empty e skips both the view calls and the a step.
        if (!(view == null || view.isEmpty())) {
            // A view that throws stops the loop, and the a step for this command never runs.
            for (PanelHost panelHost : e) {
                panelHost.onUnknownError(str);
            }
            // d is read again, so changes made during the view calls decide which object runs the
            // a step.
            f.b.a.n.c_2<PanelHost> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PanelHost>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onTimeout() {
        SlidingPanelTimeoutCommand cmd = new SlidingPanelTimeoutCommand();
        f.b.a.n.c_2<PanelHost> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PanelHost>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PanelHost> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : e) {
                panelHost.onTimeout();
            }
            f.b.a.n.c_2<PanelHost> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PanelHost>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void onNetworkError() {
        SlidingPanelNetworkErrorCommand cmd = new SlidingPanelNetworkErrorCommand();
        f.b.a.n.c_2<PanelHost> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PanelHost>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PanelHost> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : e) {
                panelHost.onNetworkError();
            }
            f.b.a.n.c_2<PanelHost> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PanelHost>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }

    @Override
    public void updateLang() {
        // updateLang carries no data; each call builds a new, identical command.
        SlidingPanelUpdateLangCommand cmd = new SlidingPanelUpdateLangCommand();
        f.b.a.n.c_2<PanelHost> callbacks = d;
        f.b.a.n.d.b_2 set = callbacks.a(cmd);
        List<f.b.a.n.b_2<PanelHost>> list = callbacks.a_4;
        ((f.b.a.n.d.a) set).b(list, cmd);
        Set<PanelHost> view = e;
        if (!(view == null || view.isEmpty())) {
            for (PanelHost panelHost : e) {
                panelHost.updateLang();
            }
            f.b.a.n.c_2<PanelHost> callbacks2 = d;
            f.b.a.n.d.b_2 set2 = callbacks2.a(cmd);
            List<f.b.a.n.b_2<PanelHost>> list2 = callbacks2.a_4;
            ((f.b.a.n.d.a) set2).a(list2, cmd);
        }
    }
}
