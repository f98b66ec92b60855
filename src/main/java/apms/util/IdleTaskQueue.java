/*
 * Keeps a named list of idle tasks and notifies all of them when the main message queue goes idle
 * or when a task's timeout fires. Each addListener call posts its own 6-second timeout on the main
 * looper. That timeout sends TIMEOUT to every registered task, removes the one task it was posted
 * for, and drops this queue's name from IdleQueues.pending.
 */
package apms.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

public class IdleTaskQueue implements MessageQueue.IdleHandler {
    public IdleTaskQueue(String taskQueueName) {
        this.listeners = new ArrayList<>();
        this.name = taskQueueName;
    }

    public static void dispatchEvent(IdleTaskQueue queue, IdleEvent event) {
        queue.notifyListeners(event);
    }

    public final void notifyListeners(IdleEvent event) {
        // Tasks are notified in insertion order, from a copy taken under the lock that adds and
        // removes them.
        List<IdleEventListener> copy;
        synchronized (this.listeners) {
            copy = new ArrayList<IdleEventListener>(this.listeners);
        }
        for(IdleEventListener listener : copy) {
            listener.onEvent(event);
        }
    }

    /**
     * The timeout is posted even when task is null; only the list add is skipped for null.
     */
    public void addListener(final IdleTask task) {
        // After 6 seconds, report a timeout, drop the task and unregister this queue
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // TIMEOUT goes to every task still registered, not just the one this timer belongs
                // to.
                IdleTaskQueue.dispatchEvent(IdleTaskQueue.this, IdleEvent.TIMEOUT);
                removeListener(task);
                IdleQueues.pending.remove(name);
            }
        }, 6000L);
        synchronized (this.listeners) {
            if (task != null) {
                this.listeners.add(task);
            }
        }
    }

    public final synchronized void removeListener(IdleTask listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public boolean queueIdle() {
        notifyListeners(IdleEvent.QUEUE_IDLE);
        // Returning false asks Android to remove this idle handler after this call, so each
        // registration yields one QUEUE_IDLE notification.
        return false;
    }

    public final List<IdleTask> listeners;
    public String name;
}
