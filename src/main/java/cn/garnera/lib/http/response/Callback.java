/*
 * Listener that receives a result of type T through onResult and an end signal through onComplete.
 */
package cn.garnera.lib.http.response;

public interface Callback<T> {
    void onResult(T result);

    void onComplete();
}
