package https;

import com.huawei.hmf.tasks.Task;

/**
 * Executor 用于执行具体的 {@link https.HttpRequest} 操作，并返回 {@link com.huawei.hmf.tasks.Task}
 * 对象异步处理。
 */

public interface RequestExecutor {
    /**
     * Execute with response task.
     *
     * @param request the request
     * @return the task
     */
    Task<HttpResponse> execute(HttpRequest request);

    /**
     * 用于创建网络请求执行器。
     */
    class ExecutorFactory {

        /**
         * Create request executor.
         *
         * @param config the config
         * @return the request executor
         */
        public static RequestExecutor create(HttpConfig config) {

            // Each call creates a new executor over the client and thread pool that the config
            // holds at that moment.
            return new DefaultRequestExecutor(config.getClient(), config.getExecutor());
        }
    }
}
