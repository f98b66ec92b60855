/*
 * Callback that a TaskQueue invokes after a queued task has run.
 */
package dao.async;

/**
 * Told of a finished {@link DaoTask}, on the queue's worker thread.
 */
public interface DaoTaskListener {
    void onTaskCompleted(DaoTask task);
}
