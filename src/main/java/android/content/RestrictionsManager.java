/*
 * Class with a public no-argument constructor and no behavior.
 */
package android.content;

public class RestrictionsManager {
    public RestrictionsManager() {
    }
}
