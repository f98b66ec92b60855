/*
 * Runs queued tasks on a thread pool built on first use, then tells the listeners. Every finished
 * task goes to the transaction listener, and failed tasks also go to the error listener
 * afterwards.
 */
package dao.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link DaoTask}s on worker threads over a bounded queue (a full queue rejects the task).
 * Capacity and pool size take effect when the workers start, at the first enqueue; with the
 * default single worker the tasks run in the order they were queued.
 */
public class TaskQueue {
    public int queueCapacity = 1000;
    public int threadPoolSize = 1;
    public ThreadPoolExecutor executor;

    /** Told of every finished task. */
    public volatile DaoTaskListener transactionListener;
    /** Told of every task that ended with a throwable. */
    public volatile DaoTaskListener errorListener;
    public boolean cacheEnabled;

    public synchronized void enqueue(final DaoTask task) {
        if (executor == null) {
            // Core and maximum size are equal, so the pool never grows past threadPoolSize. With
            // one worker and capacity 1000, one task runs and 1000 wait; the next is rejected with
            // RejectedExecutionException thrown from execute.
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(queueCapacity), r -> {
                        Thread t = new Thread(r, "dao-task");
                        t.setDaemon(true);
                        return t;
                    });
        }
        executor.execute(() -> {
            task.run();
            // Each listener is read once into a local, so a concurrent removal cannot null it
            // between the check and the call.
            DaoTaskListener listener = transactionListener;
            if (listener != null) {
                listener.onTaskCompleted(task);
            }
            listener = errorListener;
            // A failed task reaches both listeners, the transaction listener first.
            if (task.isFailed() && listener != null) {
                listener.onTaskCompleted(task);
            }
        });
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void addTransactionListener(DaoTaskListener listener) {
        transactionListener = listener;
    }

    public void removeTransactionListener(DaoTaskListener listener) {
        // Clears only the listener currently held; passing any other listener leaves it in place.
        if (transactionListener == listener) {
            transactionListener = null;
        }
    }

    public DaoTaskListener getTransactionListener() {
        return transactionListener;
    }

    public DaoTaskListener getErrorListener() {
        return errorListener;
    }

    public void setQueueCapacity(int queueCapacity) {
        this.queueCapacity = queueCapacity;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public synchronized int getQueueSize() {
        return executor == null ? 0 : executor.getQueue().size();
    }

    public synchronized int getActiveCount() {
        return executor == null ? 0 : executor.getActiveCount();
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // The executor is kept, so a later enqueue is rejected instead of starting a new pool.
            executor.shutdown();
        }
    }

    /**
     * Waits at most timeout milliseconds for a shut-down queue to finish its tasks.
     */
    public boolean awaitTermination(int timeout) {
        ThreadPoolExecutor e;
        // Only reading the field is locked. The wait happens outside the lock, so enqueue and
        // shutdown stay free meanwhile, and a queue that never started counts as terminated.
        synchronized (this) {
            e = executor;
        }
        try {
            return e == null || e.awaitTermination(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
