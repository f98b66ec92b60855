/*
 * Implemented by IdleTask, which records one trace point per page.
 */
package apms.util;

/**
 * Told by an IdleTaskQueue when the main thread goes idle or the wait times out.
 */
public interface IdleEventListener {
    void onEvent(IdleEvent event);
}
