/*
 * Loads classes by name, calls their public methods, and reads or writes their declared fields by
 * reflection. Each helper catches every exception, prints it, and returns null or does nothing, so
 * null can signal a failure as well as a real null value. Methods come from getMethod, which finds
 * public members including inherited ones. Fields come from getDeclaredField, which sees any
 * access level but only on the named class itself; setAccessible then opens private fields.
 */
package cn.garnera.lib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public final class ReflectUtils {

	// owner is the instance to call on; it must be an instance of className, or invoke throws and
	// null is returned.
	private static Object invokeMethod(String className, String methodName, Object owner,
			Class[] parameterTypes, Object[] parameterValues) {
		Object result = null;
		try {
			Method method = Class.forName(className).getMethod(methodName, parameterTypes);
			result = method.invoke(owner, parameterValues);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	private static Object invokeStaticMethod(String className, String methodName,
			Class[] parameterTypes, Object[] parameterValues) {
		Object result = null;
		try {
			Method method = Class.forName(className).getMethod(methodName, parameterTypes);
			// A null receiver works only for static methods; for an instance method invoke throws
			// NullPointerException, which is caught.
			result = method.invoke(null, parameterValues);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	private static Object getStaticFieldValue(String className, String fieldName) {
		Object result = null;
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.get(null);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	private static void setStaticFieldValue(String className, String fieldName, Object fieldValue) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(null, fieldValue);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static Object getFieldValue(String className, Object owner, String fieldName) {
		Object result = null;
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.get(owner);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	private static void setFieldValue(String className, String fieldName, Object owner,
			Object fieldValue) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(owner, fieldValue);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
