/*
 * Runs an HttpRequest in the background: execute hands a callable to TaskRunner.callAsync on the
 * configured executor, and that callable checks connectivity through the registered reporter,
 * builds the OkHttp request and runs it synchronously on the worker thread. Failures come out as
 * HttpException, with hasRequest false when there is no network and true when the call itself
 * threw an IOException.
 */
package https;

import com.huawei.hmf.tasks.Task;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.report.ReporterRegistry;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tasks.TaskRunner;

/**
 * Default request executor that runs requests on the configured executor.
 */
public class DefaultRequestExecutor implements RequestExecutor {

    public OkHttpClient client;

    public Executor executor;

    /**
     * Instantiates a new Default request executor.
     *
     * @param client the client
     * @param executor the executor
     */
    public DefaultRequestExecutor(OkHttpClient client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }

    /**
     * Execute task.
     *
     * @param request the request
     * @return the task
     */
    @Override
    public Task<HttpResponse> execute(final HttpRequest request) {
        return TaskRunner.callAsync(executor, new Callable<HttpResponse>() {

            @Override
            public HttpResponse call() throws Exception {
                return executeRequest();
            }

            private HttpResponse executeRequest() throws Exception {
                // A reporter must already be set in ReporterRegistry when the task runs, as
                // HttpConfig.createRequestExecutor does before creating this executor.
                if (!ReporterRegistry.getInstance().getReporter().isConnected()) {
                    throw new HttpException(false, "There's no network");
                }
                Request originRequest = request.buildRequest().build();
                Response response = null;
                try {
                    response = client.newCall(originRequest).execute();
                    // Any status code, including errors, counts as a completed call; the response
                    // is handed back open, so the caller owns closing it.
                    return new HttpResponse(true, response.code(), response);
                } catch (IOException e) {
                    throw new HttpException(true, e);
                }
            }
        });
    }
}
