package android.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.AndroidException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Class for retrieving various kinds of information related to the application
 * packages that are currently installed on the device.
 */
public abstract class PackageManager
{
    /**
     * Flag parameter for also including disabled components.
     */
    public static final int GET_DISABLED_COMPONENTS = 0x00000200;

    /**
     * Alias of {@link #GET_DISABLED_COMPONENTS}.
     */
    public static final int MATCH_DISABLED_COMPONENTS = 0x00000200;

    /**
     * {@link PackageInfo} flag: return information about
     * activities in the package in {@link PackageInfo#activities}.
     */
    public static final int GET_ACTIVITIES              = 0x00000001;

    /**
     * {@link PackageInfo} flag: return information about
     * receivers in the package in {@link PackageInfo#receivers}.
     */
    public static final int GET_RECEIVERS               = 0x00000002;

    /**
     * {@link PackageInfo} flag: return information about
     * services in the package in {@link PackageInfo#services}.
     */
    public static final int GET_SERVICES                = 0x00000004;

    /**
     * {@link PackageInfo} flag: return information about
     * content providers in the package in
     * {@link PackageInfo#providers}.
     */
    public static final int GET_PROVIDERS               = 0x00000008;

    /**
     * {@link PackageInfo} flag: return information about
     * instrumentation in the package in
     * {@link PackageInfo#instrumentation}.
     */
    public static final int GET_INSTRUMENTATION         = 0x00000010;

    /**
     * {@link PackageInfo} flag: return information about
     * intent filters supported by the activity.
     */
    public static final int GET_INTENT_FILTERS          = 0x00000020;

    /**
     * {@link PackageInfo} flag: return information about the
     * signatures included in the package.
     */
    public static final int GET_SIGNATURES          = 0x00000040;

    /**
     * {@link ResolveInfo} flag: return the matching filter.
     */
    public static final int GET_RESOLVED_FILTER         = 0x00000040;

    /**
     * {@link ComponentInfo} flag: return the meta data.
     */
    public static final int GET_META_DATA               = 0x00000080;

    public static final int GET_SHARED_LIBRARY_FILES    = 0x00000400;

    public static final int GET_URI_PERMISSION_PATTERNS = 0x00000800;

    public static final int GET_PERMISSIONS             = 0x00001000;

    public static final int GET_UNINSTALLED_PACKAGES    = 0x00002000;

    /**
     * Shares bit 0x00002000 with GET_UNINSTALLED_PACKAGES, so either name requests the same
     * behaviour, and testing one bit tests the other.
     */
    public static final int MATCH_UNINSTALLED_PACKAGES  = 0x00002000;

    public static final int GET_CONFIGURATIONS          = 0x00004000;

    public static final int MATCH_DISABLED_UNTIL_USED_COMPONENTS = 0x00008000;

    /**
     * Resolution and querying flag: if set, only filters that support the
     * {@link android.content.Intent#CATEGORY_DEFAULT} will be considered for
     * matching.  This is a synonym for including the CATEGORY_DEFAULT in your
     * supplied Intent.
     */
    public static final int MATCH_DEFAULT_ONLY          = 0x00010000;

    public static final int MATCH_ALL                   = 0x00020000;

    public static final int MATCH_DIRECT_BOOT_UNAWARE   = 0x00040000;

    public static final int MATCH_DIRECT_BOOT_AWARE     = 0x00080000;

    public static final int MATCH_SYSTEM_ONLY           = 0x00100000;

    /**
     * {@link PackageInfo} flag: return the signing certificates of the package.
     */
    public static final int GET_SIGNING_CERTIFICATES    = 0x08000000;

    public static final int MATCH_APEX                  = 0x40000000;

    /**
     * Values 0 to 4 are passed as newState to setComponentEnabledSetting and
     * setApplicationEnabledSetting, and are returned by their getters.
     */
    public static final int COMPONENT_ENABLED_STATE_DEFAULT = 0;

    public static final int COMPONENT_ENABLED_STATE_ENABLED = 1;

    public static final int COMPONENT_ENABLED_STATE_DISABLED = 2;

    public static final int COMPONENT_ENABLED_STATE_DISABLED_USER = 3;

    public static final int COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED = 4;

    /**
     * Bits for the flags argument of the enabled-setting methods. They may be ORed together:
     * DONT_KILL_APP | SYNCHRONOUS is 3.
     */
    public static final int DONT_KILL_APP = 0x00000001;

    public static final int SYNCHRONOUS = 0x00000002;

    /**
     * Permission check result: this is returned by {@link #checkPermission}
     * if the permission has been granted to the given package.
     */
    public static final int PERMISSION_GRANTED = 0;

    /**
     * Permission check result: this is returned by {@link #checkPermission}
     * if the permission has not been granted to the given package.
     */
    public static final int PERMISSION_DENIED = -1;

    /**
     * Signature check result: this is returned by {@link #checkSignatures}
     * if all signatures on the two packages match.
     */
    public static final int SIGNATURE_MATCH = 0;

    /**
     * Signature check result: this is returned by {@link #checkSignatures}
     * if the signatures of the two packages do not match.
     */
    public static final int SIGNATURE_NO_MATCH = -3;

    /**
     * Signature check result: this is returned by {@link #checkSignatures}
     * if either of the packages is not known.
     */
    public static final int SIGNATURE_UNKNOWN_PACKAGE = -4;

    /**
     * {@link PackageInfo} flag: return the
     * {@link PackageInfo#gids group ids} that are associated with an
     * application.
     * This applies for any API returning a PackageInfo class, either
     * directly or nested inside of another.
     */
    public static final int GET_GIDS                    = 0x00000100;

    public static final String FEATURE_TOUCHSCREEN = "android.hardware.touchscreen";

    public static final String FEATURE_TOUCHSCREEN_MULTITOUCH = "android.hardware.touchscreen.multitouch";

    public static final String FEATURE_VULKAN_HARDWARE_LEVEL = "android.hardware.vulkan.level";

    public static final String FEATURE_WIFI = "android.hardware.wifi";

    /**
     * Feature for {@link #getSystemAvailableFeatures} and {@link #hasSystemFeature}: The device includes
     * a camera facing away from the screen.
     */
    public static final String FEATURE_CAMERA = "android.hardware.camera";

    public static final String FEATURE_TELEPHONY = "android.hardware.telephony";

    public static final String FEATURE_LEANBACK = "android.software.leanback";

    public static final String FEATURE_WATCH = "android.hardware.type.watch";

    public static final String FEATURE_AUTOMOTIVE = "android.hardware.type.automotive";

    public static final String FEATURE_PC = "android.hardware.type.pc";

    public static final String FEATURE_FAKETOUCH = "android.hardware.faketouch";

    public static final String FEATURE_SCREEN_PORTRAIT = "android.hardware.screen.portrait";

    public static final String FEATURE_SCREEN_LANDSCAPE = "android.hardware.screen.landscape";

    public static final String FEATURE_VULKAN_HARDWARE_VERSION = "android.hardware.vulkan.version";

    public static final String FEATURE_APP_WIDGETS = "android.software.app_widgets";

    public static final String FEATURE_INPUT_METHODS = "android.software.input_methods";

    public static final String FEATURE_BACKUP = "android.software.backup";

    public static final String FEATURE_PRINTING = "android.software.print";

    public static final String FEATURE_EMBEDDED = "android.hardware.type.embedded";

    /** Certificate input type for {@link #hasSigningCertificate}: raw X.509 bytes. */
    public static final int CERT_INPUT_RAW_X509 = 0;

    /** Certificate input type for {@link #hasSigningCertificate}: SHA-256 digest. */
    public static final int CERT_INPUT_SHA256 = 1;

    /**
     * Thrown by the lookups here when a name is unknown. getModuleInfo always throws it, with the
     * requested name as its message.
     */
    public static class NameNotFoundException extends AndroidException {
        public NameNotFoundException() {
        }

        public NameNotFoundException(String name) {
            super(name);
        }
    }

    /**
     * Holds flag bits in a long, but every overload here casts the value to int before delegating.
     * Only the low 32 bits take effect, so of(1L << 32) behaves like 0.
     */
    public static final class PackageInfoFlags {
        private final long value;

        private PackageInfoFlags(long value) {
            this.value = value;
        }

        public static PackageInfoFlags of(long value) {
            return new PackageInfoFlags(value);
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * The same low-32-bit truncation as PackageInfoFlags applies when this is passed to the
     * overloads below.
     */
    public static final class ApplicationInfoFlags {
        private final long value;

        private ApplicationInfoFlags(long value) {
            this.value = value;
        }

        public static ApplicationInfoFlags of(long value) {
            return new ApplicationInfoFlags(value);
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * The same low-32-bit truncation as PackageInfoFlags applies when this is passed to the
     * overloads below.
     */
    public static final class ComponentInfoFlags {
        private final long value;

        private ComponentInfoFlags(long value) {
            this.value = value;
        }

        public static ComponentInfoFlags of(long value) {
            return new ComponentInfoFlags(value);
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * The same low-32-bit truncation as PackageInfoFlags applies when this is passed to the
     * overloads below.
     */
    public static final class ResolveInfoFlags {
        private final long value;

        private ResolveInfoFlags(long value) {
            this.value = value;
        }

        public static ResolveInfoFlags of(long value) {
            return new ResolveInfoFlags(value);
        }

        public long getValue() {
            return value;
        }
    }

    public abstract PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException;

    public PackageInfo getPackageInfo(String packageName, PackageInfoFlags flags) throws NameNotFoundException {
        return getPackageInfo(packageName, (int) flags.getValue());
    }

    public abstract ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException;

    public ApplicationInfo getApplicationInfo(String packageName, ApplicationInfoFlags flags) throws NameNotFoundException {
        return getApplicationInfo(packageName, (int) flags.getValue());
    }

    public abstract ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException;

    public ActivityInfo getActivityInfo(ComponentName component, ComponentInfoFlags flags) throws NameNotFoundException {
        return getActivityInfo(component, (int) flags.getValue());
    }

    public abstract ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException;

    public abstract ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException;

    public abstract ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException;

    public ProviderInfo getProviderInfo(ComponentName component, ComponentInfoFlags flags) throws NameNotFoundException {
        return getProviderInfo(component, (int) flags.getValue());
    }

    public abstract ProviderInfo resolveContentProvider(String authority, int flags);

    public abstract List<PackageInfo> getInstalledPackages(int flags);

    public abstract List<ApplicationInfo> getInstalledApplications(int flags);

    public abstract List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    public List<ResolveInfo> queryIntentActivities(Intent intent, ResolveInfoFlags flags) {
        return queryIntentActivities(intent, (int) flags.getValue());
    }

    public abstract List<ResolveInfo> queryIntentServices(Intent intent, int flags);

    public abstract List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags);

    public abstract List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags);

    public abstract ResolveInfo resolveActivity(Intent intent, int flags);

    public ResolveInfo resolveActivity(Intent intent, ResolveInfoFlags flags) {
        return resolveActivity(intent, (int) flags.getValue());
    }

    public abstract ResolveInfo resolveService(Intent intent, int flags);

    public abstract Intent getLaunchIntentForPackage(String packageName);

    public abstract int checkPermission(String permissionName, String packageName);

    public abstract boolean hasSystemFeature(String featureName);

    /**
     * The version argument is ignored. Any version, even one higher than the device supports,
     * reports true whenever the plain feature is present.
     */
    public boolean hasSystemFeature(String featureName, int version) {
        return hasSystemFeature(featureName);
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a null check.
     */
    public FeatureInfo[] getSystemAvailableFeatures() {
        return new FeatureInfo[0];
    }

    public abstract void setComponentEnabledSetting(ComponentName component, int newState, int flags);

    public abstract int getComponentEnabledSetting(ComponentName component);

    public abstract void setApplicationEnabledSetting(String packageName, int newState, int flags);

    public abstract int getApplicationEnabledSetting(String packageName);

    public abstract String getInstallerPackageName(String packageName);

    /**
     * Returns a new, empty InstallSourceInfo for any name, including unknown ones. The declared
     * NameNotFoundException is never thrown here.
     */
    public InstallSourceInfo getInstallSourceInfo(String packageName) throws NameNotFoundException {
        return new InstallSourceInfo();
    }

    public abstract CharSequence getApplicationLabel(ApplicationInfo info);

    public abstract Drawable getApplicationIcon(ApplicationInfo info);

    public abstract Drawable getApplicationIcon(String packageName) throws NameNotFoundException;

    public abstract CharSequence getText(String packageName, int resid, ApplicationInfo appInfo);

    public abstract Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException;

    public abstract Resources getResourcesForApplication(String packageName) throws NameNotFoundException;

    public abstract String[] getPackagesForUid(int uid);

    public abstract String getNameForUid(int uid);

    public abstract int getPackageUid(String packageName, int flags) throws NameNotFoundException;

    public abstract boolean isSafeMode();

    public abstract PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException;

    public abstract int checkSignatures(String packageName1, String packageName2);

    public boolean isInstantApp() {
        return false;
    }

    public boolean isInstantApp(String packageName) {
        return false;
    }

    public boolean canRequestPackageInstalls() {
        return false;
    }

    public PackageInstaller getPackageInstaller() {
        return null;
    }

    public boolean isPackageSuspended() {
        return false;
    }

    public boolean isDeviceUpgrading() {
        return false;
    }

    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return null;
    }

    /**
     * Always throws, so every package is treated as not being a module.
     */
    public ModuleInfo getModuleInfo(String packageName, int flags) throws NameNotFoundException {
        throw new NameNotFoundException(packageName);
    }

    public Drawable getDefaultActivityIcon() {
        return null;
    }

    /**
     * Returns null for every component and never throws.
     */
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return null;
    }

    public ProviderInfo resolveContentProvider(String authority, ComponentInfoFlags flags) {
        return resolveContentProvider(authority, (int) flags.getValue());
    }

    /**
     * Loads a drawable from the application's resources; returns null for a zero id
     * or when the resources can't be loaded.
     */
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        // A zero id never names a resource, so return before loading the application's resources.
        if (resid == 0) {
            return null;
        }
        try {
            // When both are given, appInfo wins; packageName is looked up only when appInfo is
            // null.
            Resources resources = appInfo != null
                    ? getResourcesForApplication(appInfo)
                    : getResourcesForApplication(packageName);
            return resources.getDrawable(resid);
        } catch (NameNotFoundException | RuntimeException e) {
            // Unknown packages and resource lookup failures, which surface as RuntimeException,
            // both yield null instead of propagating.
            return null;
        }
    }

    /**
     * Checks whether the package is signed with the given certificate, given either as
     * raw bytes or as its SHA-256 digest depending on {@code type}.
     */
    public boolean hasSigningCertificate(String packageName, byte[] certificate, int type) {
        try {
            // Signing certificates are requested so that signingInfo can be filled; the legacy
            // signatures array is used only as the fallback below.
            PackageInfo packageInfo = getPackageInfo(packageName, GET_SIGNING_CERTIFICATES);
            // Prefer the current signers from signingInfo. A package without signingInfo falls
            // back to the signatures field.
            Signature[] signatures = packageInfo.signingInfo != null
                    ? packageInfo.signingInfo.getApkContentsSigners()
                    : packageInfo.signatures;
            // Having no signer data at all counts as no match, not as an error.
            if (signatures == null) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] bytes = signature.toByteArray();
                // Any type other than CERT_INPUT_SHA256 compares the raw certificate bytes. A
                // SHA-256 digest is 32 bytes, so a digest input of any other length can never
                // match.
                if (type == CERT_INPUT_SHA256) {
                    bytes = MessageDigest.getInstance("SHA-256").digest(bytes);
                }
                // Arrays.equals needs the same length and content. A null certificate never equals
                // the non-null bytes, so it yields false.
                if (Arrays.equals(bytes, certificate)) {
                    return true;
                }
            }
            return false;
        } catch (NameNotFoundException | NoSuchAlgorithmException e) {
            // An unknown package or a missing SHA-256 provider is reported as not signed instead
            // of being thrown.
            return false;
        }
    }

    /**
     * Returns true for every package.
     */
    public boolean isAutoRevokeWhitelisted() {
        return true;
    }

    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return false;
    }

    /**
     * Resolves the specific intents first, then appends the general query results,
     * skipping activities that were already returned.
     */
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        // Kept in insertion order: all resolved specifics come first, then the general matches.
        ArrayList<ResolveInfo> results = new ArrayList<>();
        // Keys are packageName + "/" + name, e.g. "pkg/.Main", so one activity is listed only once
        // across both passes.
        HashSet<String> seen = new HashSet<>();
        if (specifics != null) {
            for (int index = 0; index < specifics.length; index++) {
                // Null entries are skipped but the index still advances, so specificIndex always
                // refers to the position in the caller's array.
                if (specifics[index] != null) {
                    ResolveInfo info = resolveActivity(specifics[index], flags);
                    // seen.add returns false for a repeat, so when two specifics resolve to the
                    // same activity, only the first is kept.
                    if (info != null && info.activityInfo != null
                            && seen.add(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
                        // This is set on the object returned by resolveActivity. Entries from the
                        // general query keep whatever specificIndex they already carry.
                        info.specificIndex = index;
                        results.add(info);
                    }
                }
            }
        }
        for (ResolveInfo info : queryIntentActivities(intent, flags)) {
            // Entries without activityInfo cannot be keyed, so they are always appended. Keyed
            // entries that were already seen are dropped.
            if (info.activityInfo != null && !seen.add(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
                continue;
            }
            results.add(info);
        }
        return results;
    }

    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return label;
    }
}
