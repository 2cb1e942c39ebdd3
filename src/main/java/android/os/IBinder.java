/*
 * A marker interface with no methods; Binder implements it.
 */
package android.os;

public interface IBinder {
}
