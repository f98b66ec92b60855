package https;

import java.io.IOException;

/**
 * A simple network exception encapsulation.
 */
public class HttpException extends Exception {
    private final IOException cause;

    private final boolean hasRequest;

    /**
     * Instantiates a new Http exception.
     *
     * @param hasRequest the has request
     * @param cause the cause
     */
    public HttpException(boolean hasRequest, IOException cause) {
        // The message is built from the arguments before the fields are set; (true, cause with
        // message "timeout") gives "HTTP HasRequest: true timeout".
        super(buildMessage(hasRequest, cause));
        this.hasRequest = hasRequest;
        this.cause = cause;
    }

    public static String buildMessage(boolean hasRequest, IOException cause) {
        StringBuilder builder = new StringBuilder();
        // A null cause leaves a trailing space after the flag.
        builder.append("HTTP HasRequest: ").append(hasRequest).append(" ")
                .append(cause == null ? "" : cause.getMessage());
        return builder.toString();
    }

    /**
     * Gets exception.
     *
     * @return the exception
     */
    public IOException getException() {
        return cause;
    }

    /**
     * Has request boolean.
     *
     * @return the boolean
     */
    public boolean hasRequest() {
        return hasRequest;
    }

    /**
     * Message string get the exception detail message if exception is not null.
     *
     * @return the string
     */
    public String message() {
        return cause == null ? "exception is null" : cause.getMessage();
    }

    /**
     * Instantiates a new Http exception with a message, wrapped in an io exception.
     *
     * @param hasRequest the has request
     * @param message the message
     */
    public HttpException(boolean hasRequest, String message) {
        // This message is used as given, without the "HTTP HasRequest" prefix. It is also wrapped
        // in a new IOException, so getException is never null for this constructor.
        super(message);
        this.hasRequest = hasRequest;
        this.cause = new IOException(message);
    }
}
