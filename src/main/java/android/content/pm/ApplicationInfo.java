package android.content.pm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The manifest's application tag, with the paths this runtime gives it.
 */
public class ApplicationInfo extends PackageItemInfo implements Parcelable {
    public static final int FLAG_SYSTEM = 1 << 0;
    public static final int FLAG_DEBUGGABLE = 1 << 1;
    public static final int FLAG_HAS_CODE = 1 << 2;
    public static final int FLAG_PERSISTENT = 1 << 3;
    public static final int FLAG_ALLOW_CLEAR_USER_DATA = 1 << 6;
    public static final int FLAG_UPDATED_SYSTEM_APP = 1 << 7;
    public static final int FLAG_TEST_ONLY = 1 << 8;
    public static final int FLAG_ALLOW_BACKUP = 1 << 15;
    public static final int FLAG_LARGE_HEAP = 1 << 20;
    public static final int FLAG_STOPPED = 1 << 21;
    public static final int FLAG_SUPPORTS_RTL = 1 << 22;
    public static final int FLAG_INSTALLED = 1 << 23;
    public static final int FLAG_EXTRACT_NATIVE_LIBS = 1 << 28;
    public static final int FLAG_HARDWARE_ACCELERATED = 1 << 29;

    public static final int CATEGORY_UNDEFINED = -1;

    public String className;
    public String taskAffinity;
    public String permission;
    public String processName;
    public String appComponentFactory;
    public int theme;
    public int flags;
    public int uid;
    public int minSdkVersion;
    public int targetSdkVersion;
    public int compileSdkVersion;
    public int descriptionRes;
    public int category = CATEGORY_UNDEFINED;
    public boolean enabled = true;
    public String sourceDir;
    public String publicSourceDir;
    public String[] splitNames;
    public String[] splitSourceDirs;
    public String[] splitPublicSourceDirs;
    public String[] sharedLibraryFiles;
    public String dataDir;
    public String deviceProtectedDataDir;
    public String nativeLibraryDir;

    public ApplicationInfo() {
    }

    public ApplicationInfo(ApplicationInfo orig) {
        super(orig);
        className = orig.className;
        taskAffinity = orig.taskAffinity;
        permission = orig.permission;
        processName = orig.processName;
        appComponentFactory = orig.appComponentFactory;
        theme = orig.theme;
        flags = orig.flags;
        uid = orig.uid;
        minSdkVersion = orig.minSdkVersion;
        targetSdkVersion = orig.targetSdkVersion;
        compileSdkVersion = orig.compileSdkVersion;
        descriptionRes = orig.descriptionRes;
        category = orig.category;
        enabled = orig.enabled;
        sourceDir = orig.sourceDir;
        publicSourceDir = orig.publicSourceDir;
        splitNames = orig.splitNames;
        splitSourceDirs = orig.splitSourceDirs;
        splitPublicSourceDirs = orig.splitPublicSourceDirs;
        sharedLibraryFiles = orig.sharedLibraryFiles;
        dataDir = orig.dataDir;
        deviceProtectedDataDir = orig.deviceProtectedDataDir;
        nativeLibraryDir = orig.nativeLibraryDir;
    }

    @Override
    ApplicationInfo getApplicationInfo() {
        return this;
    }

    public boolean isProfileableByShell() {
        return (flags & FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + (nonLocalizedLabel != null ? nonLocalizedLabel : packageName) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeValue(this);
    }
}
