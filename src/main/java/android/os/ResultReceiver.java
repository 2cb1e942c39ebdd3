/*
 * Result receiver that can't be created outside this class and has no methods.
 */
package android.os;

public class ResultReceiver {
    private ResultReceiver() {
    }
}
