package https;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A implementation for https retry.
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetries;

    public int retryCount;

    /**
     * Instantiates a new Retry interceptor.
     *
     * @param maxRetries the max retries
     */
    public RetryInterceptor(int maxRetries) {
        // A value of 0 or less means the first response is returned without retrying.
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The count is per request (a field would share one budget among all requests).
        int retryCount = 0;

        Response response = chain.proceed(request);
        // The loop stops once retryCount reaches maxRetries. The last response is returned whether
        // or not it succeeded, so callers still have to check it.
        while (!response.isSuccessful()) {
            if (retryCount >= maxRetries) {
                break;
            }

            retryCount++;
            // The failed response is closed first: OkHttp refuses a new request while it is open.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
