/*
 * Stateless class with just a public no-argument constructor.
 */
package android.hardware.display;

public class DisplayManager {
    public DisplayManager() {
    }
}
