/*
 * Public fields holding the manifest's application attributes and the file paths this runtime
 * assigns to the APK, with flags combining the FLAG_ bits. getApplicationInfo returns the object
 * itself, so the inherited loadLabel resolves labelRes against this application.
 */
package android.content.pm;

/**
 * The manifest's application tag, with the paths this runtime gives it.
 */
public class ApplicationInfo extends PackageItemInfo {
    /**
     * Bits 1, 15 and 20, tested with flags & FLAG_...: FLAG_DEBUGGABLE | FLAG_LARGE_HEAP is
     * 0x100002.
     */
    public static final int FLAG_DEBUGGABLE = 1 << 1;
    public static final int FLAG_ALLOW_BACKUP = 1 << 15;
    public static final int FLAG_LARGE_HEAP = 1 << 20;

    public String className;
    public String processName;
    public String appComponentFactory;
    public int theme;
    public int flags;
    public int uid;
    public int minSdkVersion;
    public int targetSdkVersion;
    public int compileSdkVersion;
    public boolean enabled = true;
    public String sourceDir;
    public String publicSourceDir;
    public String[] splitNames;
    public String[] splitSourceDirs;
    public String[] splitPublicSourceDirs;
    public String dataDir;
    public String deviceProtectedDataDir;
    public String nativeLibraryDir;

    public ApplicationInfo() {
    }

    @Override
    ApplicationInfo getApplicationInfo() {
        return this;
    }

    @Override
    public String toString() {
        // The literal label is preferred over the package name; a label resource is not loaded
        // here.
        return "ApplicationInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + (nonLocalizedLabel != null ? nonLocalizedLabel : packageName) + "}";
    }
}
