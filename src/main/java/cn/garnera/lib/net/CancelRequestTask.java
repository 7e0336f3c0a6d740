/*
 * Wraps the executor's cancelRequest for one request as a Runnable, so cancelRequestAsync can run
 * the cancel on a pool thread instead of the caller's.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.net.request.Request;

final class CancelRequestTask implements Runnable {

    final ThreadRequestExecutor executor;
    final Request request;

    CancelRequestTask(ThreadRequestExecutor executor, Request request) {
        this.executor = executor;
        this.request = request;
    }

    @Override
    public final void run() {
        executor.cancelRequest(request);
    }
}
