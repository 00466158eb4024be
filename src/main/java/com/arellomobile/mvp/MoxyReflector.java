/*
 * Three static lookup tables are filled once, when the class loads: view state providers keyed by
 * presenter class, presenter binder lists keyed by view class, and strategy instances keyed by
 * strategy class. The three getters only read these maps. A class that was never put in the static
 * block gets null rather than an error.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.flow.CoinsStoreFragment;
import app.billing.flow.CoinsStorePresenter;
import app.billing.flow.CoinsStorePresenterProvider;
import app.billing.flow.CoinsStoreViewStateProvider;
import app.billing.flow.ComponentInjector;
import app.billing.flow.SlidingPanelFragment;
import app.billing.flow.SlidingPanelPresenterProvider;
import app.billing.flow.SlidingPanelViewStateProvider;
import app.presenter.factory.MainPresenter;
import app.presenter.factory.WebPresenterFactory;
import app.ui.webview.WebViewPresenterBinder;
import fun.evvevel.memes.ui.activity.WebViewActivity;

/**
 * The look-up tables that Moxy's annotation processor would generate for this app: the presenter
 * binders of each view class, the view state of each presenter class and the strategy instances.
 */
public final class MoxyReflector {

    private static final Map<Class<?>, ViewStateProvider> sViewStateProviders = new HashMap<>();
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

    static {
        sViewStateProviders.put(CoinsStorePresenter.class, new CoinsStoreViewStateProvider());
        sViewStateProviders.put(ComponentInjector.class, new SlidingPanelViewStateProvider());
        sViewStateProviders.put(MainPresenter.class, new WebPresenterFactory());

        sPresenterBinders.put(CoinsStoreFragment.class, Collections.<Object>singletonList(new CoinsStorePresenterProvider()));
        sPresenterBinders.put(SlidingPanelFragment.class, Collections.<Object>singletonList(new SlidingPanelPresenterProvider()));
        sPresenterBinders.put(WebViewActivity.class, Collections.<Object>singletonList(new WebViewPresenterBinder()));

        sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
    }

    /**
     * Asks the provider for a view state on every call, and returns null for a presenter class
     * that has no provider.
     */
    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider provider = sViewStateProviders.get(presenterClass);
        return provider == null ? null : provider.getViewState();
    }

    /**
     * Returns the stored list itself, a one-element list for each registered view, or null for an
     * unregistered one.
     */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    /**
     * Returns the one shared AddToEndStrategy instance; any other class gives null.
     */
    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
