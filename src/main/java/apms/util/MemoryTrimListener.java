/*
 * Listens to Android memory-trim callbacks and reacts only to TRIM_MEMORY_UI_HIDDEN. It then calls
 * AppStateMonitor.getInstance().onUiHidden() on a single background thread named
 * "UIBackgroundListener". Configuration changes and low-memory callbacks are ignored.
 */
package apms.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import monitor.AppStateMonitor;
import concurrent.NamedThreadFactory;

public class MemoryTrimListener implements ComponentCallbacks2 {

    public static class TrimTask implements Runnable {
        @Override
        public void run() {
            AppStateMonitor.getInstance().onUiHidden();
        }
    }

    public MemoryTrimListener() {
        this.executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("UIBackgroundListener"));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        if(level == TRIM_MEMORY_UI_HIDDEN) {
            // The monitor call runs on the executor instead of the callback thread; with one
            // thread, repeated UI-hidden signals run in submission order.
            this.executor.submit(new TrimTask());
        }
    }

    public ScheduledExecutorService executor;
}
