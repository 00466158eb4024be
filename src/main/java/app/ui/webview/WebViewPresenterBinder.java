package app.ui.webview;

import f.b.a.f_2;
import f.b.a.i_2;

import app.presenter.factory.MainPresenter;

import fun.evvevel.memes.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WebViewPresenterBinder extends i_2<WebViewActivity> {

    @Override
    public List<f.b.a.m.a<WebViewActivity>> a() {
        List<f.b.a.m.a<WebViewActivity>> list = new ArrayList<>(1);
        list.add(new WebViewPresenterField());
        return list;
    }

    public class WebViewPresenterField extends f.b.a.m.a {
        public WebViewPresenterField() {
            super("mWebViewPresenter", f.b.a.m.b_2.LOCAL, null, MainPresenter.class);
        }

        /**
         * The cast throws ClassCastException unless the presenter given is a MainPresenter.
         */
        @Override
        public void a(Object target, f_2 presenter) {
            ((WebViewActivity)target).presenter = (MainPresenter) presenter;
        }

        @Override
        public f_2 a(Object target) {
            // The activity is cast but not otherwise used; every call returns a new MainPresenter.
            WebViewActivity activity = (WebViewActivity)target;
            return new MainPresenter();
        }
    }
}
