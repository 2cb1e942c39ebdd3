/*
 * Class with a public no-argument constructor and no behavior.
 */
package android.content.pm;

public class LauncherApps {
    public LauncherApps() {
    }
}
