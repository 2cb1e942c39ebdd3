/*
 * Stateless class offering only a public no-argument constructor.
 */
package android.hardware;

public class ConsumerIrManager {
    public ConsumerIrManager() {
    }
}
