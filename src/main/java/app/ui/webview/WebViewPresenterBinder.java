/*
 * Describes WebViewActivity's single presenter field to the MVP library. getPresenterFields
 * returns one descriptor: its providePresenter creates a MainPresenter, and its bind stores that
 * presenter in target.presenter.
 */
package app.ui.webview;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import app.presenter.factory.MainPresenter;

import fun.evvevel.memes.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WebViewPresenterBinder extends PresenterBinder<WebViewActivity> {

    @Override
    public List<PresenterField<WebViewActivity>> getPresenterFields() {
        List<PresenterField<WebViewActivity>> list = new ArrayList<>(1);
        list.add(new WebViewPresenterField());
        return list;
    }

    public class WebViewPresenterField extends PresenterField<WebViewActivity> {
        public WebViewPresenterField() {
            // The tag "mWebViewPresenter", the LOCAL type, a null third argument and MainPresenter
            // as the class are what the library is given for this field.
            super("mWebViewPresenter", PresenterType.LOCAL, null, MainPresenter.class);
        }

        @Override
        public void bind(WebViewActivity target, MvpPresenter presenter) {
            // The cast fails with ClassCastException for anything but a MainPresenter, which
            // providePresenter always supplies.
            target.presenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter providePresenter(WebViewActivity target) {
            // Every call returns a new MainPresenter.
            return new MainPresenter();
        }
    }
}
