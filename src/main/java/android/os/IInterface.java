/*
 * Declares one method, asBinder, whose implementations return an IBinder.
 */
package android.os;

public interface IInterface {
    IBinder asBinder();
}
