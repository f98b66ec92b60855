/*
 * Per-type switch and cap read by EventCollector.collect, which also locks this object while it
 * appends to collected.
 */
package apms.util;

import org.json.JSONArray;

/**
 * Collection settings of one event type, and the arrays collected under them for upload.
 */
public class EventSettings {

    public boolean enabled = true;

    /** At most this many events are kept until an upload takes them. */
    public int limit = 1000;

    public final JSONArray collected = new JSONArray();
}
