/*
 * Hands a finished Result to a Callback on whatever thread it is posted to: a success calls
 * onResult with the data, while any failure, CANCELLED included, calls only onComplete.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.http.response.Callback;
import cn.garnera.lib.http.response.Result;

final class ResponseDeliveryTask implements Runnable {

    final ThreadRequestExecutor executor;
    final Result response;
    final Callback listener;

    @SuppressWarnings("unchecked")
    ResponseDeliveryTask(ThreadRequestExecutor executor, Result response,
            Callback listener) {
        this.executor = executor;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (response.isSuccess()) {
            listener.onResult(response.data);
        } else {
            listener.onComplete();
        }
    }
}
