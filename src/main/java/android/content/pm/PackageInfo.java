/*
 * Plain holder of one package's manifest data as public fields: name, version, application,
 * component arrays, requested permissions and signing details.
 */
package android.content.pm;

public class PackageInfo {
    public String packageName;
    public String[] splitNames;
    @Deprecated public int versionCode;
    public String versionName;
    public ApplicationInfo applicationInfo;
    public long firstInstallTime;
    public long lastUpdateTime;
    public ActivityInfo[] activities;
    public ActivityInfo[] receivers;
    public ServiceInfo[] services;
    public ProviderInfo[] providers;
    public String[] requestedPermissions;
    @Deprecated public Signature[] signatures;
    public SigningInfo signingInfo;

    public PackageInfo() {
    }

    /** The low 32 bits: nothing here reads a major version. */
    public void setLongVersionCode(long longVersionCode) {
        // The cast keeps the low 32 bits: 0x100000005 gives versionCode 5.
        versionCode = (int) longVersionCode;
    }

    @Override
    public String toString() {
        // The identity hash tells apart instances that share a package name.
        return "PackageInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + packageName + "}";
    }
}
