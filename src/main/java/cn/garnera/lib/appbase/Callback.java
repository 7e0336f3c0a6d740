/*
 * Declares a single no-argument call method, parameterized by a result type T.
 */
package cn.garnera.lib.appbase;

public interface Callback<T> {

	void call();

}
