/*
 * Runnable queued by executeAsync that runs a request on a pool thread, or reports CANCELLED if
 * the request was cancelled while it waited.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.http.response.ErrorCode;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.http.response.ResultError;

final class RequestTask implements Runnable {

    final ThreadRequestExecutor executor;
    final Request request;
    
    
    RequestTask( ThreadRequestExecutor executor  , Request request  ){
        this.executor = executor;
        this.request = request;
    }
    
    @Override
    public final void run() {
        // Checked when the task runs, not when it is queued; the cancelled branch clears pending
        // state, then posts a CANCELLED failure to the callback.
        if (!request.isCanceled()) {
            executor.executeSync(request);
        } else {
            executor.removePending(request);
            Result<?> result = Result.failure(new ResultError(
                    ErrorCode.CANCELLED));
            executor.deliverResponse(request, result);
        }
    }
    
    
    

}
