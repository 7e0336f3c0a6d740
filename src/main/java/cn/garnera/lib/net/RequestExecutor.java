/*
 * Defines the request executor API: blocking, queued and future-based execution, plus cancelling
 * by tag or by request, each cancel also in a non-blocking form; getInstance supplies a
 * ThreadRequestExecutor.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.http.response.Result;

import java.util.concurrent.FutureTask;

public abstract class RequestExecutor {
    private static RequestExecutor instance;

    /**
     * Lazily creates the thread-pool implementation, once even for concurrent first calls.
     */
    public static synchronized RequestExecutor getInstance() {
        if (instance == null) {
            instance = new ThreadRequestExecutor();
        }
        return instance;
    }

    public abstract <T> Result<T> executeSync(Request<T> request);

    public abstract void cancelByTag(Object tag);

    /**
     * In ThreadRequestExecutor this returns at once, and the result reaches only the request's
     * callback.
     */
    public abstract <T> void executeAsync(Request<T> request);
    
    public abstract void cancelByTagAsync( Object tag );

    public abstract <T> FutureTask<Result<T>> submitFuture(Request<T> request);

    public abstract void cancelRequest(Request<?> request);
    
    public abstract void cancelRequestAsync( Request<?> request );
}
