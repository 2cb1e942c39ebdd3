package android.hardware;

/**
 * Concrete here: SystemServices builds it with no arguments.
 */
public class SensorManager {
    public SensorManager() {
    }
}
