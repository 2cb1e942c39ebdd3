/*
 * A single-method callback that receives one value of type T, so a lambda can implement it.
 */
package android.webkit;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
