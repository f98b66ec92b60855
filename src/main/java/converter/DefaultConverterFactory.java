/*
 * Builds Gson-based converters: request objects become UTF-8 JSON request bodies, and response
 * bodies are read into a given class and then closed.
 */
package converter;

import com.google.gson.Gson;

import https.Converter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Gson converters: a request object becomes a JSON body; a response body becomes the given class.
 */
public class DefaultConverterFactory extends Converter.ConverterFactory {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final Gson gson = new Gson();

    @Override
    public <F> Converter<F, RequestBody> requestBodyConverter() {
        return from -> RequestBody.create(JSON, gson.toJson(from));
    }

    @Override
    public <T> Converter<ResponseBody, T> responseBodyConverter(final Class<T> clazz) {
        return body -> {
            // Try-with-resources closes the body even when parsing throws; Gson returns null for
            // an empty body.
            try (ResponseBody b = body) {
                return gson.fromJson(b.charStream(), clazz);
            }
        };
    }
}
