package android.content.pm;

/**
 * Where a package came from. The APK was given on the command line: no installer is known.
 */
public final class InstallSourceInfo {
    public InstallSourceInfo() {
    }
}
