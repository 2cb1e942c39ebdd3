/*
 * Stateless class offering only a public no-argument constructor.
 */
package android.hardware.camera2;

public class CameraManager {
    public CameraManager() {
    }
}
