/*
 * Wraps a call to the executor's cancelByTag as a Runnable, so the cancel can be handed to a
 * thread pool.
 */
package cn.garnera.lib.net;

final class CancelByTagTask implements Runnable {

    final ThreadRequestExecutor executor;
    final Object tag;

    CancelByTagTask(ThreadRequestExecutor executor, Object tag) {
        this.executor = executor;
        this.tag = tag;
    }

    @Override
    public final void run() {
        executor.cancelByTag(tag);
    }
}
