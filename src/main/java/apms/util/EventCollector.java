/*
 * Sits between made events and upload. collect serializes an event with toJsonArray and appends it
 * to the collected array of the EventSettings passed in, but only while that type is enabled and
 * under its limit. Settings holds one EventSettings per event type, each with its own array, limit
 * and lock, so types never share space or block each other.
 */
package apms.util;

import events.BaseEvent;

/**
 * Keeps each event that its type's settings let in, as its JSON array, for upload.
 */
public class EventCollector {

    public static final EventCollector instance = new EventCollector();

    public final Settings settings = new Settings();

    public static void collect(BaseEvent event, EventSettings typeSettings) {
        // Locking the type's settings makes the limit check and the append one step, so two
        // threads cannot both pass at 999 and leave 1001.
        synchronized (typeSettings) {
            // A full type drops the new event and evicts nothing: with the default limit of 1000,
            // the 1001st event is lost.
            if (typeSettings.enabled && typeSettings.collected.length() < typeSettings.limit) {
                typeSettings.collected.put(event.toJsonArray());
            }
        }
    }

    /** The settings of each event type. */
    public static class Settings {
        public final EventSettings perf = new EventSettings();
        public final EventSettings activityLoad = new EventSettings();
        public final EventSettings activityRender = new EventSettings();
        public final EventSettings traceEvent = new EventSettings();
        public final EventSettings httpRequest = new EventSettings();
        public final EventSettings appState = new EventSettings();
        public final EventSettings traceRecord = new EventSettings();
        public final EventSettings metricEvent = new EventSettings();
        public final EventSettings timedTask = new EventSettings();

        public EventSettings getPerfSettings() {
            return perf;
        }

        public EventSettings getActivityLoadSettings() {
            return activityLoad;
        }

        public EventSettings getActivityRenderSettings() {
            return activityRender;
        }

        public EventSettings getTraceEventSettings() {
            return traceEvent;
        }

        public EventSettings getHttpRequestSettings() {
            return httpRequest;
        }

        public EventSettings getAppStateSettings() {
            return appState;
        }

        public EventSettings getTraceRecordSettings() {
            return traceRecord;
        }

        public EventSettings getMetricEventSettings() {
            return metricEvent;
        }

        public EventSettings getTimedTaskSettings() {
            return timedTask;
        }
    }
}
