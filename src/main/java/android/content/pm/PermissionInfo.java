package android.content.pm;

/**
 * Information you can retrieve about a particular security permission
 * known to the system.  This corresponds to information collected from the
 * AndroidManifest.xml's &lt;permission&gt; tags.
 */
public class PermissionInfo extends PackageItemInfo {
    /**
     * The default for {@link #protectionLevel}: a normal permission.
     */
    public static final int PROTECTION_NORMAL = 0;

    /**
     * Value for {@link #protectionLevel}: this permission may have serious
     * affects on the user, so must be explicitly presented to and granted
     * by the user.
     */
    public static final int PROTECTION_DANGEROUS = 1;

    /**
     * Value for {@link #protectionLevel}: this permission can only be
     * granted to applications that are signed with the same certificate
     * as the application that declared the permission.
     */
    public static final int PROTECTION_SIGNATURE = 2;

    /**
     * Mask for {@link #protectionLevel}: the basic permission type.
     */
    public static final int PROTECTION_MASK_BASE = 0xf;

    /**
     * Mask for {@link #protectionLevel}: additional flag bits.
     */
    public static final int PROTECTION_MASK_FLAGS = 0xfff0;

    /**
     * The level of access this permission is protecting, as per
     * {@link #PROTECTION_NORMAL}, {@link #PROTECTION_DANGEROUS},
     * or {@link #PROTECTION_SIGNATURE}, possibly combined with additional
     * flags in {@link #PROTECTION_MASK_FLAGS}.
     */
    public int protectionLevel;

    /**
     * Get the part of {@link #protectionLevel} that defines its
     * base permission type.
     * @see #PROTECTION_MASK_BASE
     */
    public int getProtection() {
        // Keeps the low four bits only: a protectionLevel of 0x12 gives 2, which is
        // PROTECTION_SIGNATURE.
        return protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
    }

    /**
     * Get any additional flags in {@link #protectionLevel}.
     * @see #PROTECTION_MASK_BASE
     */
    public int getProtectionFlags() {
        // Clears only the low four bits, so bits above PROTECTION_MASK_FLAGS survive as well. For
        // example, 0x12 gives 0x10, and 0x10012 gives 0x10010.
        return protectionLevel & ~PermissionInfo.PROTECTION_MASK_BASE;
    }

    /**
     * The group this permission is a part of, as per
     * {@link PermissionGroupInfo#name PermissionGroupInfo.name}.  If null,
     * it is not part of a group.
     */
    public String group;
}
