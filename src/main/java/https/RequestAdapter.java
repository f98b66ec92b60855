/*
 * Turns the accepted forms of a request origin into an OkHttp request builder, checking for an
 * existing Request first, then a URL string, then an Origin.
 */
package https;

import okhttp3.Request;

/**
 * Turns the origin value of an {@link HttpRequest} into a request builder: an okhttp Request, a
 * URL string, or an {@link Origin} object (whose fields can also be the converted body).
 */
public final class RequestAdapter {

    /**
     * An origin request object that names the URL it is sent to.
     */
    public interface Origin {
        String url();
    }

    public static Request.Builder toBuilder(Object value) {
        if (value instanceof Request) {
            // newBuilder copies the method, headers and body, so callers can amend the builder
            // without changing the original request.
            return ((Request) value).newBuilder();
        }
        if (value instanceof String) {
            return new Request.Builder().url((String) value);
        }
        if (value instanceof Origin) {
            return new Request.Builder().url(((Origin) value).url());
        }
        // Also reached when value is null.
        throw new IllegalArgumentException("Unsupported request: " + value);
    }
}
