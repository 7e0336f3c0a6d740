/*
 * Calls a method named "async" plus methodName on the target by reflection on the current thread,
 * then posts the result to the main thread, where "asyncResult" plus methodName receives it. A
 * Class target selects static methods of that class. Reflection errors are printed and nothing is
 * posted.
 */
package cn.garnera.lib.appbase;

import java.lang.reflect.Method;

final class AsyncMethodTask<T> implements Runnable {

	Object target;
	private String methodName;
	private Object[] params;

	public AsyncMethodTask(Object target, String methodName, Object... params) {
		this.target = target;
		this.methodName = methodName;
		this.params = params;
	}

	@Override
	public final void run() {
		Method method;
		// Parameter types come from each argument's runtime class, so the target method must
		// declare those exact classes; a null argument throws here, outside the try.
		Class<?>[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			paramTypes[i] = params[i].getClass();
		}
		try {
			if (target instanceof Class) {
				method = ((Class<?>) target).getMethod("async" + methodName, paramTypes);
			} else {
				method = target.getClass().getMethod("async" + methodName, paramTypes);
			}
			method.setAccessible(true);
			final T result = (T) method.invoke(target, params);

			Method resultMethod;
			// The result's runtime class picks the callback overload, so a null result fails here
			// and is caught below.
			Class<?>[] resultCls = new Class[] { result.getClass() };
			if (target instanceof Class) {
				resultMethod = ((Class<?>) target).getMethod("asyncResult" + methodName, resultCls);
			} else {
				resultMethod = target.getClass().getMethod("asyncResult" + methodName, resultCls);
			}
			resultMethod.setAccessible(true);
			AppExecutor.postToMain(new AsyncResultTask<T>(this,
					resultMethod, result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
