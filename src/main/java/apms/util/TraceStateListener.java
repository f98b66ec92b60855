/*
 * Callback interface with start and stop notifications that take no arguments and return nothing.
 */
package apms.util;

public interface TraceStateListener {
    void onStart();
    void onStop();
}
