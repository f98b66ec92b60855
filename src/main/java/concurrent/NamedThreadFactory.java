/*
 * Makes daemon threads named after one base name, so these threads never keep the process alive.
 */
package concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads after the given name, numbering them from the second one on.
 */
public class NamedThreadFactory implements ThreadFactory {

    public final String name;
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        int n = count.getAndIncrement();
        // The counter starts at 0, so with name "db" the threads are "db", "db-1", "db-2".
        Thread thread = new Thread(r, n == 0 ? name : name + "-" + n);
        thread.setDaemon(true);
        return thread;
    }
}
