/*
 * Completion callbacks for a traced body transfer, one for failure and one for success.
 */
package apms.util;

public interface RequestListener {
    void onError(TimedExceptionEvent metrics);
    void onSuccess(TimedExceptionEvent metrics);
}
