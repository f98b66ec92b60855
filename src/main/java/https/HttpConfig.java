package https;

import android.content.Context;

import java.util.concurrent.Executor;

import app.report.AndroidReporter;
import app.report.ReporterRegistry;
import okhttp3.OkHttpClient;

/**
 * A simple network request configuration, including client and thread pool executor.
 */
public class HttpConfig {
    public OkHttpClient client;

    public Executor executor;

    /**
     * Instantiates a new Http config.
     *
     * @param client the client
     * @param executor the executor
     */
    public HttpConfig(OkHttpClient client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }

    /**
     * Gets client.
     *
     * @return the client
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Create request executor request executor.
     *
     * @param context the context
     * @return the request executor
     */
    public RequestExecutor createRequestExecutor(Context context) {
        // Registers the reporter globally before creating the executor. DefaultRequestExecutor
        // reads that registration on every request to check connectivity, so executors built
        // without this call depend on some earlier registration.
        AndroidReporter reporter = AndroidReporter.getInstance(context);
        ReporterRegistry.getInstance().setReporter(reporter);
        return RequestExecutor.ExecutorFactory.create(this);
    }

    /**
     * Gets executor.
     *
     * @return the executor
     */
    public Executor getExecutor() {
        return executor;
    }

    /**
     * Builder of {@link HttpConfig}.
     */
    public static final class Builder {
        public OkHttpClient client;

        public Executor executor;

        /**
         * Build http config.
         *
         * @return the http config
         */
        public HttpConfig build() {
            // Missing values get defaults at build time, so a builder with nothing set still gives
            // a usable config. The defaults are stored back into the builder, so a second build
            // reuses the same client and executor.
            if (client == null) {
                client = new OkHttpClient();
            }
            if (executor == null) {
                executor = ExecutorProvider.INSTANCE.defaultExecutor();
            }
            return new HttpConfig(client, executor);
        }

        /**
         * Sets client.
         *
         * @param client the client
         * @return the builder
         */
        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Sets executor.
         *
         * @param executor the executor
         * @return the builder
         */
        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }
    }
}
