// Stand-in for Huawei HMF's TaskCompletionSource: HMS isn't served on Maven Central.
// The producer side of a Task: the IAP stand-in completes its tasks through it.
package com.huawei.hmf.tasks;

public final class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (exception == null) {
            throw new IllegalArgumentException("exception");
        }
        task.complete(null, exception);
    }
}
