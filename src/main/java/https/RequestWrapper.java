package https;

import okhttp3.Request;

/**
 * A wrapper to avoid transmit null object.
 *
 * @param <HttpsRequest> the type parameter
 */
public class RequestWrapper<HttpsRequest> {

    /**
     * Request to be executed.
     */
    public HttpsRequest value;

    /**
     * Instantiates a new Request wrapper.
     *
     * @param input the value.
     */
    public RequestWrapper(HttpsRequest input) {
        // A null value is stored as it is; turning it into a request is left to RequestAdapter.
        value = input;
    }

    /**
     * Wrap request wrapper.
     *
     * @param <HttpsRequest> the type parameter
     * @param value the value
     * @return the request wrapper
     */
    public static <HttpsRequest> RequestWrapper wrap(HttpsRequest value) {
        return new RequestWrapper<HttpsRequest>(value);
    }

    /**
     * Builds a request builder from the wrapped value.
     *
     * @return the request builder
     */
    public Request.Builder build() {
        // Conversion happens on each build call, not when the value is wrapped.
        return RequestAdapter.toBuilder(value);
    }
}
