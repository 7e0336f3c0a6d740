/*
 * Invokes a named method on a target object with the given arguments, or a static method when the
 * target is a Class. It then posts a ReflectResultTask holding the result to the main thread.
 * Reflection errors are printed and nothing is posted.
 */
package cn.garnera.lib.appbase;

import java.lang.reflect.Method;

final class ReflectTask<T> implements Runnable {

	private Callback<T> callback;
	private Object target;
	private String methodName;
	private Object[] params;

	public ReflectTask(Callback<T> callback, Object target, String methodName, Object... params) {
		this.callback = callback;
		this.target = target;
		this.methodName = methodName;
		this.params = params;
	}

	@Override
	public final void run() {
		Method method;
		// Types come from each argument's runtime class, so a null argument throws here, outside
		// the try.
		Class<?>[] types = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			types[i] = params[i].getClass();
		}
		try {
			if (target instanceof Class) {
				method = ((Class<?>) target).getMethod(methodName, types);
			} else {
				method = target.getClass().getMethod(methodName, types);
			}
			method.setAccessible(true);
			final T result = (T) method.invoke(target, params);
			AppExecutor.postToMain(new ReflectResultTask(this, result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
