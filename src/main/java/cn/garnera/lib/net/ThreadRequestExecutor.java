/*
 * Implements RequestExecutor on a private thread pool and a shared list of pending requests. Each
 * execution path adds the request to the list, runs it through HttpRequest, posts the Result to
 * the request's callback through AppExecutor.postToMain, then drops it from the list. The cancel
 * methods search that list under its lock and mark matching requests cancelled. A request's
 * pending flag mirrors list membership, so adding it twice stores it once.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.http.response.Callback;
import cn.garnera.lib.http.response.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ThreadRequestExecutor extends RequestExecutor {
    /**
     * With a core size of zero and an unbounded queue, ThreadPoolExecutor starts a worker only
     * when none is running, so queued tasks wait and run one after another.
     */
    private ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 4, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Guarded by its own monitor; every read and write in this class happens inside synchronized
     * (pendingRequests).
     */
    private List<Request<?>> pendingRequests = new ArrayList<Request<?>>();

    private <T> void addPending(Request<T> request) {
        synchronized (pendingRequests) {
            if (!request.isPending()) {
                request.setPending(true);
                pendingRequests.add(request);
            }
        }
    }

    final <T> void removePending(Request<T> request) {
        synchronized (pendingRequests) {
            if (request.isPending()) {
                request.setPending(false);
                pendingRequests.remove(request);
            }
        }
    }

    @Override
    public final <T> Result<T> executeSync(final Request<T> request) {
        addPending(request);
        HttpRequest<T> httpRequest = new HttpRequest<T>(request);
        request.setHttpRequest(httpRequest);

        Result<T> result = httpRequest.execute();
        // The list entry goes before delivery, so a cancel during delivery no longer finds it; the
        // pending flag stays set until removePending below, whose own remove then finds nothing.
        synchronized (pendingRequests) {
            pendingRequests.remove(request);
        }
        deliverResponse(request, result);
        removePending(request);
        return result;
    }

    public final <T> void deliverResponse(Request<T> request,
            final Result<T> response) {

        // With no callback nothing is posted, and the result reaches only a direct caller.
        final Callback listener = request.getCallback();

        if (listener != null) {
            AppExecutor.postToMain(new ResponseDeliveryTask(this, response,
                    listener));
        }

    }

    @Override
    public final void cancelByTag(Object tag) {
        // Holds the pendingRequests lock, as cancelRequest does. tag must be non-null.
        synchronized (pendingRequests) {
            Iterator<Request<?>> it = pendingRequests.iterator();
            while (it.hasNext()) {
                Request<?> request = it.next();
                if (tag.equals(request.getTag())) {
                    request.cancel();
                    request.setPending(false);
                    it.remove();
                }
            }
        }
    }

    @Override
    public final <T> void executeAsync(final Request<T> request) {
        addPending(request);
        threadPool.execute( new RequestTask(this,request)    );
    }
    
    
    @Override
    public final void cancelByTagAsync(  Object tag ){
        // Runs on AppExecutor's pool, so the cancel is not queued behind requests waiting in
        // threadPool.
        AppExecutor.executeOnPool( new CancelByTagTask( this, tag ));
    }

    @Override
    public final <T> FutureTask<Result<T>> submitFuture(Request<T> request) {
        addPending(request);
        FutureTask<Result<T>> future = new FutureTask<Result<T>>(
                new SyncRequestCall<T>(this,request));
        threadPool.execute(future);
        return future;
    }

    @Override
    public final void cancelRequest(Request<?> request) {
        synchronized (pendingRequests) {
            Iterator<Request<?>> it = pendingRequests.iterator();
            while (it.hasNext()) {
                Request<?> r = it.next();
                // Matches by identity, not equals, so only this exact Request object is cancelled.
                if (request == r) {
                    request.cancel();
                    request.setPending(false);
                    it.remove();
                }
            }
        }
    }

    @Override
    public final void cancelRequestAsync(Request<?> request) {
        AppExecutor.executeOnPool(new CancelRequestTask(this,request));
    }
}
