/*
 * Implemented by TracedInputStream, which keeps its listeners in a ListenerRegistry.
 */
package apms.util;

/**
 * A traced stream that tells its listeners how it ended.
 */
public interface OutputStreamObserver {
    void addListener(RequestListener listener);

    void removeListener(RequestListener listener);
}
