/*
 * Names a logging scope; the thread-local slot gives each thread its own current scope, which is
 * null until set.
 */
package logmodel;

/**
 * A named stretch of logging (e.g. one trace); the one a thread is in sits in Current.
 */
public class LogScope {

    public static final ThreadLocal<LogScope> Current = new ThreadLocal<>();

    public final String name;

    public LogScope(String name) {
        this.name = name;
    }
}
