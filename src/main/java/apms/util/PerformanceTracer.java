/*
 * Records page-load traces through a PageCollector. beginPageLoad starts a PAGE_LOADING
 * collection, records an opening event and schedules an idle handler on the calling thread's
 * message queue. recordEvent and recordAction add events to the collector's current recorder and
 * drop them when there is none. finish, reset and getReport all finish the collector, and
 * getReport then returns its result.
 */
package apms.util;

import android.os.Looper;

import logging.Logger;
import logging.LoggerFactory;

public class PerformanceTracer {

    public static final Logger LOG = LoggerFactory.getLogger();

    public PageCollector pageCollector = new PageCollector();

    public void finish() {
        pageCollector.finish();
    }

    public void scheduleIdle(final String pageName) {
        try {
            // Looper.myQueue needs the calling thread to have a Looper; any exception here is
            // logged as a warning and not rethrown.
            Looper.myQueue().addIdleHandler(
                    IdleHandlerFactory.create(pageName, pageCollector.recorder));
        } catch (Exception e) {
            LOG.warn(JsonUtils.newBuilder("Looper.myQueue().addIdleHandler has an error, ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Record a trace event.
     *
     * @param pageName  page name
     * @param eventName event name
     */
    public void recordEvent(String pageName, String eventName) {
        // Names are joined with no separator, for example "Home" and "onCreate" give
        // "HomeonCreate".
        TraceEvent event = new TraceEvent(pageName + eventName, TraceCategory.OTHER.value);
        EventRecorder recorder = pageCollector.recorder;
        if (recorder != null) {
            recorder.record(event);
        }
    }

    public TimedEvent getReport() {
        // Finishing first makes the returned result reflect a closed collection.
        pageCollector.finish();
        return pageCollector.getResult();
    }

    public void beginPageLoad(String pageName, String traceId) {
        pageCollector.begin(TraceType.PAGE_LOADING);
        TraceEvent event = new TraceEvent(pageName + traceId, TraceCategory.OTHER.value);
        EventRecorder recorder = pageCollector.recorder;
        if (recorder != null) {
            recorder.record(event);
        }
        // Scheduled after begin, so the idle handler gets the recorder of the collection that was
        // just started.
        scheduleIdle(pageName);
    }

    public void reset() {
        pageCollector.finish();
    }

    public void recordAction(String actionName, String label) {
        TraceEvent event = new TraceEvent(actionName + label, TraceCategory.OTHER.value);
        EventRecorder recorder = pageCollector.recorder;
        if (recorder != null) {
            recorder.record(event);
        }
    }
}
