/*
 * Describes an operation to start or deliver: an action, a data URI, an optional target package or
 * explicit component, OR-ed flags, a category set and a bundle of extras. Setters return this so
 * calls chain. Categories and extras stay null until something is first added, so every reader
 * checks for null and falls back to null or a caller's default. filterEquals compares the fields
 * resolution uses and leaves flags and extras out.
 */
package android.content;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class Intent {
    public static final String ACTION_MAIN = "android.intent.action.MAIN";
    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    public static final String ACTION_PICK = "android.intent.action.PICK";
    public static final String ACTION_GET_CONTENT = "android.intent.action.GET_CONTENT";
    public static final String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";
    public static final String ACTION_OPEN_DOCUMENT_TREE = "android.intent.action.OPEN_DOCUMENT_TREE";
    public static final String ACTION_CREATE_DOCUMENT = "android.intent.action.CREATE_DOCUMENT";
    public static final String ACTION_BATTERY_CHANGED = "android.intent.action.BATTERY_CHANGED";
    public static final String CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER";

    /**
     * Bit values combined by addFlags: the grant flags sit in the low bits and the new-task flag
     * in the top nibble, so none of them overlap.
     */
    public static final int FLAG_GRANT_READ_URI_PERMISSION = 0x00000001;
    public static final int FLAG_GRANT_WRITE_URI_PERMISSION = 0x00000002;
    public static final int FLAG_GRANT_PERSISTABLE_URI_PERMISSION = 0x00000040;
    public static final int FLAG_ACTIVITY_NEW_TASK = 0x10000000;

    private String action;
    private Uri data;
    private String packageName;
    private ComponentName component;
    private int flags;
    /**
     * LinkedHashSet keeps categories in insertion order, the order toString prints them in; null
     * until addCategory runs.
     */
    private LinkedHashSet<String> categories;
    /**
     * Null until the first putExtra or putExtras, which create it through extras().
     */
    private Bundle extras;

    public Intent() {
    }

    /** A copy; categories and extras are copied one level deep. */
    public Intent(Intent o) {
        action = o.action;
        data = o.data;
        packageName = o.packageName;
        component = o.component;
        flags = o.flags;
        // Categories get a new set, so a later addCategory on either intent leaves the other
        // unchanged; data and component are the same objects in both.
        if (o.categories != null) categories = new LinkedHashSet<>(o.categories);
        if (o.extras != null) extras = new Bundle(o.extras);
    }

    public Intent(String action) {
        this.action = action;
    }

    public Intent(Context packageContext, Class<?> cls) {
        // Explicit intent: the package comes from the given context and the class from
        // cls.getName(), which for a nested class contains '$'.
        setClassName(packageContext, cls.getName());
    }

    public String getAction() {
        return action;
    }

    public Uri getData() {
        return data;
    }

    public Intent setData(Uri data) {
        this.data = data;
        return this;
    }

    public String getPackage() {
        return packageName;
    }

    /** Limits implicit resolution to that package (see PackageManagerImpl). */
    public Intent setPackage(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ComponentName getComponent() {
        return component;
    }

    public Intent setComponent(ComponentName component) {
        this.component = component;
        return this;
    }

    public Intent setClassName(Context packageContext, String className) {
        return setComponent(new ComponentName(packageContext.getPackageName(), className));
    }

    public Intent setClassName(String packageName, String className) {
        return setComponent(new ComponentName(packageName, className));
    }

    public int getFlags() {
        return flags;
    }

    public Intent addFlags(int flags) {
        // OR only ever sets bits: addFlags(0x1) then addFlags(0x2) leaves 0x3.
        this.flags |= flags;
        return this;
    }

    /** Null when there are none, as on Android. */
    public Set<String> getCategories() {
        return categories;
    }

    public boolean hasCategory(String category) {
        return categories != null && categories.contains(category);
    }

    public Intent addCategory(String category) {
        if (categories == null) categories = new LinkedHashSet<>();
        categories.add(category);
        return this;
    }

    private Bundle extras() {
        // Creating the bundle lazily lets getExtras and the getters tell an intent with no extras
        // (null) apart from one whose extras were added; every put method goes through here.
        if (extras == null) extras = new Bundle();
        return extras;
    }

    public Intent putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public Intent putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public Intent putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    public Intent putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    /** Adds the bundle's entries to the extras. */
    public Intent putExtras(Bundle extras) {
        // Entries whose names already exist here are replaced by the bundle's values.
        extras().putAll(extras);
        return this;
    }

    public Intent putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public Intent putExtra(String name, Bundle value) {
        extras().putBundle(name, value);
        return this;
    }

    public <T extends Parcelable> T getParcelableExtra(String name) {
        // Like the other getters, this reads without creating the bundle, returning null or the
        // given default when nothing was ever put.
        return extras != null ? extras.getParcelable(name) : null;
    }

    public String getStringExtra(String name) {
        return extras != null ? extras.getString(name) : null;
    }

    public boolean hasExtra(String name) {
        return extras != null && extras.containsKey(name);
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return extras != null ? extras.getBoolean(name, defaultValue) : defaultValue;
    }

    public long getLongExtra(String name, long defaultValue) {
        return extras != null ? extras.getLong(name, defaultValue) : defaultValue;
    }

    public int getIntExtra(String name, int defaultValue) {
        return extras != null ? extras.getInt(name, defaultValue) : defaultValue;
    }

    public Bundle getBundleExtra(String name) {
        return extras != null ? extras.getBundle(name) : null;
    }

    /** A copy, as on Android; null when there are none. */
    public Bundle getExtras() {
        return extras != null ? new Bundle(extras) : null;
    }

    /** Intent resolution's equality: action, data, package, component and categories. */
    public boolean filterEquals(Intent other) {
        // Flags and extras are ignored, so two intents differing only in those compare equal;
        // categories compare as sets, so their insertion order doesn't matter.
        return other != null && Objects.equals(action, other.action) && Objects.equals(data, other.data)
                && Objects.equals(packageName, other.packageName) && Objects.equals(component, other.component)
                && Objects.equals(categories, other.categories);
    }

    @Override
    public String toString() {
        // Each present part is followed by a space: new Intent(ACTION_VIEW).addFlags(0x10) prints
        // "Intent { act=android.intent.action.VIEW flg=0x10 }".
        var b = new StringBuilder("Intent { ");
        if (action != null) b.append("act=").append(action).append(' ');
        if (categories != null) b.append("cat=").append(categories).append(' ');
        if (data != null) b.append("dat=").append(data).append(' ');
        // Hex without leading zeros: FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION
        // prints flg=0x10000001.
        if (flags != 0) b.append("flg=0x").append(Integer.toHexString(flags)).append(' ');
        if (packageName != null) b.append("pkg=").append(packageName).append(' ');
        if (component != null) b.append("cmp=").append(component.flattenToShortString()).append(' ');
        // Only the presence of extras is printed, never their contents.
        if (extras != null) b.append("(has extras) ");
        return b.append('}').toString();
    }
}
