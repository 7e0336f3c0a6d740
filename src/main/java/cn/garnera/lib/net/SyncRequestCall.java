/*
 * Callable behind submitFuture's FutureTask. It executes the request on the pool thread and
 * returns its Result. If the request was cancelled before it ran, it instead delivers a CANCELLED
 * failure to the callback and returns another to the future's caller.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.http.response.ErrorCode;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.http.response.ResultError;

import java.util.concurrent.Callable;

final class SyncRequestCall<T> implements Callable<Result<T>> {

    private final ThreadRequestExecutor executor;
    private final Request<T> request;

    SyncRequestCall(ThreadRequestExecutor executor, Request<T> request) {
        this.executor = executor;
        this.request = request;
    }    
    
    /**
     * Follows the same steps as call, returning from each branch directly.
     */
    private Result<T> runRequest() {
        if (!request.isCanceled()) {
            return executor.executeSync(request);
        } else {
            Result<T> result = Result.failure(new ResultError(
                    ErrorCode.CANCELLED));
            executor.deliverResponse(request, result);
            executor.removePending(request);
            return Result.failure(new ResultError(ErrorCode.CANCELLED));
        }
    }

    @Override
    public Result<T> call() {
        Result<T> result = null;
        if (!request.isCanceled()) {
            result = executor.executeSync(request);
        } else {
            result = Result.failure(new ResultError(ErrorCode.CANCELLED));
            // The callback gets one Result object and the future a freshly built one, both
            // CANCELLED; delivery is posted before pending state is cleared.
            executor.deliverResponse(request, result);
            executor.removePending(request);
            result = Result.failure(new ResultError(ErrorCode.CANCELLED));
        }
        return result;
    }
}
