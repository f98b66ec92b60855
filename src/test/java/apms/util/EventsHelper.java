/*
 * Test helper that looks through the event arrays an EventSettings has collected for the first one
 * whose element at a given index equals a value. await runs the dispatch task and then find, again
 * and again, until such an event appears; body renders an event without element 0 so its fields
 * can be compared as a string.
 */
package apms.util;

import org.json.JSONArray;

/** Test helper: finds collected events by the value at one position of their arrays. */
public class EventsHelper {

    public static JSONArray find(EventSettings settings, Object value, int index) {
        // The scan holds the settings' monitor, so it runs only between other blocks synchronized
        // on the same object.
        synchronized (settings) {
            for (int i = 0; i < settings.collected.length(); i++) {
                JSONArray event = settings.collected.optJSONArray(i);
                // equals is called on the argument, so value must not be null; entries that are
                // not arrays are skipped.
                if (event != null && value.equals(event.opt(index))) {
                    return event;
                }
            }
        }
        return null;
    }

    /** Runs the dispatch until such an event is collected (5 s at most). */
    public static JSONArray await(EventSettings settings, Object value, int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000L;
        while (System.currentTimeMillis() < end) {
            // The dispatch runs on the test thread on each pass, so queued events are collected
            // without waiting for any scheduler.
            EventDispatcher.dispatchTask.run();
            JSONArray event = find(settings, value, index);
            if (event != null) {
                return event;
            }
            Thread.sleep(20L);
        }
        throw new AssertionError("no event with " + value + " at " + index);
    }

    /** The array without its header. */
    public static String body(JSONArray event) {
        JSONArray rest = new JSONArray();
        for (int i = 1; i < event.length(); i++) {
            rest.put(event.opt(i));
        }
        return rest.toString();
    }
}
