package android.content.pm;

public class PackageInfo {
    public String packageName;
    public String[] splitNames;
    @Deprecated public int versionCode;
    private int versionCodeMajor;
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

    /** The major version sits in the high 32 bits, versionCode in the low. */
    public long getLongVersionCode() {
        return ((long) versionCodeMajor << 32) | (versionCode & 0xffffffffL);
    }

    public void setLongVersionCode(long longVersionCode) {
        versionCodeMajor = (int) (longVersionCode >>> 32);
        versionCode = (int) longVersionCode;
    }

    @Override
    public String toString() {
        return "PackageInfo{" + Integer.toHexString(System.identityHashCode(this)) + " " + packageName + "}";
    }
}
