/*
 * Runs a callable on the given executor and exposes its outcome through a completion source's
 * task, which is returned before the callable runs.
 */
package tasks;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs a callable on an executor and gives its outcome as a task.
 */
public final class TaskRunner {
    public static <T> Task<T> callAsync(Executor executor, final Callable<T> callable) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    source.setException(e);
                    // Returning here keeps an exception and a result from both being set.
                    return;
                }
                // A null result is set like any other value.
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
