package https;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一个简单的网络请求封装。
 *
 * @param <HttpsRequest> the origin request type
 */
public abstract class HttpRequest<HttpsRequest> {

    /**
     * The origin request object.
     */
    public HttpsRequest request;

    /**
     * Build request builder.
     *
     * @return the request builder
     */
    public abstract Request.Builder buildRequest();

    /**
     * A simple request whose builder is created from the origin request only.
     *
     * @param <HttpsRequest> the type parameter
     */
    public static class PlainRequest<HttpsRequest> extends HttpRequest {

        /**
         * Instantiates a new Plain request.
         *
         * @param request the request origin object.
         */
        public PlainRequest(HttpsRequest request) {
            this.request = request;
        }

        @Override
        public Request.Builder buildRequest() {
            // The builder comes from the origin object only; no body is attached here.
            return RequestWrapper.wrap(this.request).build();
        }
    }

    /**
     * To wrap a request object which content body is known to developer.
     *
     * @param <HttpsRequest> the type parameter
     */
    public static class BodyRequest<HttpsRequest> extends HttpRequest {
        /**
         * A converter factory.
         */
        public Converter.ConverterFactory factory;

        /**
         * Instantiates a new Body request.
         *
         * @param request the request origin object.
         * @param factory the factory a convert factory.
         */
        public BodyRequest(HttpsRequest request, Converter.ConverterFactory factory) {
            // Fields are set through a final method, so subclasses cannot change how they are
            // stored.
            initialize(request, factory);
        }

        @Override
        public Request.Builder buildRequest() {

            Request.Builder builder = RequestWrapper.wrap(this.request).build();
            try {
                // factory must not be null here. A factory without a request converter fails with
                // IllegalArgumentException instead of sending the request without a body.
                if (factory.requestBodyConverter() == null) {
                    throw new IllegalArgumentException("RequestBodyAdapter should not be null.");
                }
                // The body is converted from the same origin object that produced the builder.
                return attachBody(
                        builder,
                        factory.requestBodyConverter()
                                .convert(this.request));
            } catch (IOException e) {
                // I/O failures during conversion are rethrown unchecked, because buildRequest
                // declares no checked exception.
                throw new RuntimeException(e);
            }
        }

        /**
         * Attach body to the request builder.
         *
         * @param builder the builder
         * @param object the body
         * @return the builder
         */
        public Request.Builder attachBody(Request.Builder builder, RequestBody object) {
            // Subclasses override this hook to attach the body through a different builder call
            // while keeping the conversion step.
            builder.post(object);
            return builder;
        }

        public final void initialize(HttpsRequest request, Converter.ConverterFactory factory) {
            this.request = request;
            this.factory = factory;
        }
    }

    /**
     * A body request that attaches the body through another builder method.
     *
     * @param <HttpsRequest> the type parameter
     */
    public static class BodyAttachedRequest<HttpsRequest> extends BodyRequest {

        /**
         * Instantiates a new Body attached request.
         *
         * @param object the request origin object.
         * @param factory the factory
         */
        public BodyAttachedRequest(Object object, Converter.ConverterFactory factory) {
            // Takes Object, so the origin type is not checked at compile time.
            super(object, factory);
        }

        @Override
        public Request.Builder attachBody(Request.Builder builder, RequestBody object) {
            // Differs from BodyRequest only in the builder call used to attach the body.
            builder.put(object);
            return builder;
        }
    }

    /**
     * A request whose body is converted by an optional converter factory.
     *
     * @param <HttpsRequest> the type parameter
     */
    public static final class ConvertingRequest<HttpsRequest> extends HttpRequest {

        /**
         * Optional; when it is null, the request is built without a converted body.
         */
        public Converter.ConverterFactory factory;

        /**
         * Instantiates a new Converting request.
         *
         * @param request the request
         */
        public ConvertingRequest(HttpsRequest request) {
            this.request = request;
        }

        /**
         * Instantiates a new Converting request.
         *
         * @param request the request
         * @param factory the factory
         */
        public ConvertingRequest(HttpsRequest request, Converter.ConverterFactory factory) {
            this.request = request;
            this.factory = factory;
        }

        @Override
        public Request.Builder buildRequest() {

            Request.Builder builder = RequestWrapper.wrap(this.request).build();
            // Without a factory or request converter this falls back to another builder call
            // instead of failing, unlike BodyRequest.
            if (factory != null && factory.requestBodyConverter() != null) {
                try {
                    builder.delete(
                            factory.requestBodyConverter()
                                    .convert(this.request));
                    return builder;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                builder.delete();
                return builder;

            }
        }
    }

}
