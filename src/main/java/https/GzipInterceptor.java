package https;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * A implementation to compress the http request body.
 */
public class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests with no body, or that already declare a Content-Encoding, pass through
        // untouched, so a body is never compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // The gzip body is buffered here, so compression happens while the request is built and
        // the sent body has a known length instead of -1.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), bufferBody(gzipBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    public final RequestBody gzipBody(RequestBody body) {
        return new GzipRequestBody(body);
    }

    public final RequestBody bufferBody(RequestBody body) throws IOException {
        return new BufferedRequestBody(body);
    }

    /**
     * This is to wrap the original request's body using gzip.
     */
    public static class GzipRequestBody extends RequestBody {

        public final RequestBody delegate;

        /**
         * Instantiates a new Gzip request body.
         *
         * @param delegate the delegate
         */
        public GzipRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            // The compressed size is unknown until the body is written, so -1 reports an unknown
            // length.
            return -1L;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Closing the gzip sink is what writes the gzip trailer; without it the receiver gets
            // a truncated stream.
            BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
            delegate.writeTo(gzipSink);
            gzipSink.close();
        }
    }

    /**
     * Buffers the wrapped body so that its length is known before it is sent.
     */
    public static class BufferedRequestBody extends RequestBody {
        public RequestBody delegate;

        public Buffer buffer = null;

        /**
         * Instantiates a new Buffered request body.
         *
         * @param delegate the delegate
         * @throws IOException the io exception
         */
        public BufferedRequestBody(RequestBody delegate) throws IOException {
            this.delegate = delegate;
            this.buffer = new Buffer();
            // The whole body is produced in memory in the constructor, so write or compression
            // errors surface when the request is built, not when it is sent.
            this.delegate.writeTo(this.buffer);
        }

        @Override
        public MediaType contentType() {
            return this.delegate.contentType();
        }

        @Override
        public long contentLength() {
            // The length equals the bytes already buffered; a body compressed to 312 bytes reports
            // 312.
            return this.buffer.size();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.write(this.buffer.snapshot());
        }
    }
}
