/*
 * Pairs a ReflectTask with the result it produced, for posting to the main thread.
 */
package cn.garnera.lib.appbase;

final class ReflectResultTask implements Runnable {

	final ReflectTask task;
	final Object result;

	ReflectResultTask(ReflectTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
	}
}
