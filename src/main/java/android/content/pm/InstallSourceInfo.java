package android.content.pm;

/**
 * Where a package came from. The APK was given on the command line: no installer is known.
 */
public final class InstallSourceInfo {
    public InstallSourceInfo() {
    }

    public String getInstallingPackageName() {
        return null;
    }

    public String getInitiatingPackageName() {
        return null;
    }

    public String getOriginatingPackageName() {
        return null;
    }
}
