/*
 * Stateless class with just a public no-argument constructor.
 */
package android.location;

public class LocationManager {
    public LocationManager() {
    }
}
