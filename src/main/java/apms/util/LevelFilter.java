/*
 * Holds a minimum log level, one per entry in BaseLogWriter.filters.
 */
package apms.util;

/**
 * Lets through messages at minLevel (android.util.Log's levels) or above.
 */
public class LevelFilter {
    public int minLevel;

    public LevelFilter(int minLevel) {
        this.minLevel = minLevel;
    }
}
