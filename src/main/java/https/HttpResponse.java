/*
 * Wraps an OkHttp response and answers status, message and body questions from it alone, treating
 * a missing response as failure. parseBody turns the body into a typed object through a given or
 * default Gson converter factory and falls back to a fresh instance when conversion yields
 * nothing. getBodyString reads the body as text instead.
 */
package https;

import java.io.IOException;

import converter.DefaultConverterFactory;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A simple network response object is encapsulated to allow simple operations such as network status and error code retrieval.
 */
public class HttpResponse {

    /**
     * The only state; every getter derives its answer from this response, which may be null.
     */
    public Response rawResponse;

    /**
     * Instantiates a new Http response.
     *
     * @param successed the successed
     * @param code the code
     * @param rawResponse the raw response
     */
    public HttpResponse(boolean successed, int code, Response rawResponse) {
        // successed and code are not stored; success and status are always read back from
        // rawResponse.
        this.rawResponse = rawResponse;
    }

    /**
     * Gets code.
     *
     * <p>Return http status code.
     *
     * @return the code
     */
    public int getCode() {
        // Without a raw response this returns NO_VALUE (-1), which is not a real HTTP status.
        return rawResponse != null ? rawResponse.code() : HttpConstants.NO_VALUE;
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        // A message is given only for failures; a successful response returns null.
        if (isSuccessful()) {
            return null;
        } else {
            // With a response this is its HTTP reason phrase, such as "Not Found" for a 404. A
            // missing response yields a fixed text, so a failure always has a non-null message.
            return rawResponse == null ? "rawResponse is null" : rawResponse.message();
        }

    }

    /**
     * Gets the data of the parsed response, using the input converter factory, if factory is not set, then using the default<br>
     * converter to convert directly to specified type.
     *
     * @param <T> the type parameter
     * @param clazz the clazz
     * @param factory the factory
     * @return the t
     */
    public <T> T parseBody(Class<T> clazz, Converter.ConverterFactory factory) {
        Converter<ResponseBody, T> converter;

        if (factory == null) {
            // Without a factory, each call builds a new default factory with its own Gson.
            converter = new DefaultConverterFactory().responseBodyConverter(clazz);
        } else {
            converter = factory.responseBodyConverter(clazz);
        }

        // A factory that yields no converter is rejected before the body is touched.
        if (converter == null) {
            throw new IllegalArgumentException("ResponseBodyAdapter should not be null.");
        }

        T result = null;
        try {
            // rawResponse must not be null here; the default converter closes the body after
            // reading it.
            result = converter.convert(rawResponse.body());
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        } finally {
            // When conversion gives null, a new instance from the no-argument constructor is
            // returned instead, so this path needs clazz to have an accessible no-argument
            // constructor.
            if (result == null) {
                try {
                    // Example: the default converter gets an empty body and Gson yields null, so
                    // this returns a default-constructed object of clazz instead of null.
                    result = clazz.newInstance();
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                }
            }


        }

        return result;
    }

    /**
     * Gets body string.
     *
     * <p>Return body string.
     *
     * @return the body string
     */
    public String getBodyString() {
        String result = "";
        try {
            // A missing body and a failed read both give "", so an empty result does not tell them
            // apart. In OkHttp a body can be read only once, so use either this or parseBody on a
            // response, not both.
            result = rawResponse != null && rawResponse.body() != null
                    ? rawResponse.body().string()
                    : "";
        } catch (IOException e) {
            //do nothing.
        }
        return result;
    }

    /**
     * Is successful boolean.
     * There are a variety of business behaviors,
     * This is just a simple network behavior call-result check.
     *
     * @return the boolean
     */
    public boolean isSuccessful() {
        // A missing raw response always counts as a failure.
        return rawResponse != null && rawResponse.isSuccessful();
    }
}
