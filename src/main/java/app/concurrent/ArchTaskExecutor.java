/*
 * Supplies one shared task executor, created on first request, that passes disk-IO work,
 * main-thread checks and main-thread posts to whatever executor the delegate field holds.
 */
package app.concurrent;

/**
 * Lazily created singleton {@link TaskExecutor} that forwards every call to a delegate executor.
 */
public class ArchTaskExecutor extends TaskExecutor {

    public static volatile ArchTaskExecutor instance;

    public TaskExecutor defaultExecutor;
    public TaskExecutor delegate;

    /**
     * Reads the volatile instance without locking once it is set, then re-checks under the class
     * lock so that callers racing through getInstance create only one instance between them.
     */
    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    public ArchTaskExecutor() {
        defaultExecutor = new DefaultTaskExecutor();
        delegate = defaultExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
