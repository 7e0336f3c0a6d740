/*
 * Delivers a stored result by invoking a resolved method on the originating task's target;
 * AsyncMethodTask posts it to the main thread, and errors are printed.
 */
package cn.garnera.lib.appbase;

import java.lang.reflect.Method;

final class AsyncResultTask<T> implements Runnable {

	final AsyncMethodTask asyncMethodTask;
	final Method method;
	final T result;

	AsyncResultTask(AsyncMethodTask task, Method method, T result) {
		this.asyncMethodTask = task;
		this.method = method;
		this.result = result;
	}

	@Override
	public final void run() {
		try {
			method.invoke(asyncMethodTask.target, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
