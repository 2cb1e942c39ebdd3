/*
 * Receives an operation's result; errors are ignored unless onError is overridden.
 */
package android.os;

public interface OutcomeReceiver<R, E extends Throwable> {
    void onResult(R result);

    default void onError(E error) {
    }
}
