/*
 * Reuses one IdleTaskQueue per page name. Repeated calls for a page add more IdleTasks to the same
 * queue and return that queue as the MessageQueue idle handler.
 */
package apms.util;

import android.os.MessageQueue;

/**
 * Gives the idle handler of a page: its queue in IdleQueues.pending (made on first use) with a
 * task that records the page's idle point into the recorder.
 */
public class IdleHandlerFactory {

    public static MessageQueue.IdleHandler create(String pageName, EventRecorder recorder) {
        IdleTaskQueue queue = IdleQueues.pending.get(pageName);
        if (queue == null) {
            queue = new IdleTaskQueue(pageName);
            IdleQueues.pending.put(pageName, queue);
        }
        queue.addListener(new IdleTask(pageName, recorder));
        return queue;
    }
}
