/*
 * Tells an idle task why it ran; its name becomes part of the recorded point's name.
 */
package apms.util;

/**
 * What an IdleTaskQueue tells its tasks: the main thread went idle, or the wait timed out.
 */
public enum IdleEvent {
    QUEUE_IDLE,
    TIMEOUT
}
