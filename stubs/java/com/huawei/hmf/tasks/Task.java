// Stand-in for Huawei HMF's Task: HMS isn't served on Maven Central.
// The outcome of an asynchronous call. Listeners are always called on the main thread, posted:
// those added before completion once it completes, those added after completion right away.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Results reach callers only through the two listeners here. The library's Task also offers
 * getResult, getException, isComplete and isSuccessful, and lets listeners take an executor or an
 * activity.
 */
public final class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
        return this;
    }

    private void whenComplete(Runnable callback) {
        synchronized (this) {
            if (!complete) {
                waiting.add(callback);
                return;
            }
        }
        mainHandler.post(callback);
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> callbacks;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            this.complete = true;
            callbacks = new ArrayList<Runnable>(waiting);
            waiting.clear();
        }
        for (Runnable callback : callbacks) {
            mainHandler.post(callback);
        }
    }
}
