/*
 * Declares the leveled logging calls the SDK makes, with a threshold level that can be changed.
 */
package logging;

/**
 * The SDK's internal logger; levels are android.util.Log's (3 DEBUG to 6 ERROR).
 */
public interface Logger {
    int getLevel();

    void setLevel(int level);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
