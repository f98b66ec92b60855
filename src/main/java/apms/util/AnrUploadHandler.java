/*
 * Logs any uncaught exception that reaches this handler as a failed ANR info upload.
 */
package apms.util;

public final class AnrUploadHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        JsonUtils.logError(ex, JsonUtils.newBuilder("upload ANR info failed. "), AnrState.logger);
    }
}
