package https;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A network response can be converted to a conversion object of a specified type through this converter.
 *
 * @param <From> Original data type
 * @param <To> Target data type
 */
public interface Converter<From, To> {
    /**
     * Converts a value of the original type to the target type.
     *
     * @param from the type from
     * @return the type to
     * @throws IOException the io exception
     */
    To convert(From from) throws IOException;

    /**
     * Base factory that supplies no converters: both methods return null unless a subclass
     * overrides them. Callers either reject a null converter or fall back when they get one.
     */
    public static class ConverterFactory {
        /**
         * Request body converter.
         *
         * @param <F> the source type
         * @return the converter
         */
        public <F> Converter<F, RequestBody> requestBodyConverter() {
            return null;
        }

        /**
         * Response body converter.
         *
         * @param clazz Response data type.
         * @param <T> Response data type.
         * @return the converter
         */
        public <T> Converter<ResponseBody, T> responseBodyConverter(Class<T> clazz) {
            return null;
        }
    }
}
