/*
 * Enum singleton that owns one cached pool of daemon threads; the pool grows on demand and reuses
 * threads left idle for up to a minute.
 */
package https;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the thread pool that request executors use when the config names none.
 */
public enum ExecutorProvider {
    INSTANCE;

    public final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "https-request");
        t.setDaemon(true);
        return t;
    });

    public Executor defaultExecutor() {
        return pool;
    }
}
