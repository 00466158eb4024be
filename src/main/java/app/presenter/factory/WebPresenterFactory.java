package app.presenter.factory;

import f.b.a.h_2;
import f.b.a.l_2;

import app.view.web.WebViewPresenter;

public class WebPresenterFactory extends l_2 {

    /**
     * Returns a new WebViewPresenter on every call; nothing is cached here.
     */
    @Override
    public f.b.a.n.a<? extends h_2> a() {
        return new WebViewPresenter();
    }
}
