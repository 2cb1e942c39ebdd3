/*
 * Stateless class offering only a public no-argument constructor.
 */
package android.hardware.usb;

public class UsbManager {
    public UsbManager() {
    }
}
