/*
 * Stores the wall-clock ms of the last touch; the value is 0 until the first touch.
 */
package apms.util;

/**
 * Remembers when its owner last changed.
 */
public class StateTracker {
    public volatile long lastChange;

    public void touch() {
        lastChange = System.currentTimeMillis();
    }
}
