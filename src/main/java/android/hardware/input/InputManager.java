/*
 * Stateless class with just a public no-argument constructor.
 */
package android.hardware.input;

public class InputManager {
    public InputManager() {
    }
}
