/*
 * Empty print manager: holds no state and offers no methods.
 */
package android.print;

public class PrintManager {
    public PrintManager() {
    }
}
