/*
 * Static access to the agent's shared runtime state: a volatile off switch, one NetworkConfig, the
 * executor owned by EventDispatcher, and event headers stamped with SessionManager's current
 * session.
 */
package apms.util;

import java.util.concurrent.Executor;

/**
 * The agent's runtime settings: the off switch, the network settings, the event header and the
 * executor that queues events.
 */
public class ConfigHolder {

    /**
     * Volatile, so a switch made on one thread is seen by the next check on any other thread.
     */
    public static volatile boolean disabled = false;

    public static final NetworkConfig config = new NetworkConfig();

    public static boolean isDisabled() {
        return disabled;
    }

    public static NetworkConfig getConfig() {
        return config;
    }

    /** The header of an event made now: it holds the current session's id. */
    public static EventHeader getHeader() {
        EventHeader header = create();
        header.sessionIds.put(SessionManager.getInstance().currentSession.a());
        return header;
    }

    /** A header of its own, for an event that fills in its own session ids. */
    public static EventHeader create() {
        return new EventHeader();
    }

    public static Executor getExecutor() {
        return EventDispatcher.executor;
    }
}
