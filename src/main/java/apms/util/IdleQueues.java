/*
 * A ConcurrentHashMap, so pages on different threads can add and remove queues without external
 * locking.
 */
package apms.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The idle task queues waiting for the main thread, by page name; a queue leaves at its timeout.
 */
public class IdleQueues {
    public static final Map<String, IdleTaskQueue> pending = new ConcurrentHashMap<>();
}
