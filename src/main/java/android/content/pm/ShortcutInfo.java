package android.content.pm;

import android.app.Person;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.LocusId;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.UserHandle;

import java.util.Arrays;
import java.util.Set;

/**
 * Instances are built only through Builder, because the constructor is private. Fields are
 * package-private so that ShortcutManager can compare ids and change enabled in place.
 */
public final class ShortcutInfo implements Parcelable {
    /**
     * ShortcutManager matches on this id when it replaces, updates, enables, disables or removes
     * shortcuts.
     */
    final String id;
    final String packageName;

    /**
     * The intents set on the shortcut.
     */
    Intent[] intents;

    /**
     * The locus ID set on the shortcut.
     */
    LocusId locusId;
    /**
     * The activity set on the shortcut.
     */
    ComponentName activity;

    Set<String> categories;
    CharSequence shortLabel;
    CharSequence longLabel;
    CharSequence disabledMessage;
    PersistableBundle extras;
    int rank;
    /**
     * A new shortcut starts out dynamic and enabled. Nothing in this class clears dynamic.
     */
    boolean dynamic = true;
    boolean pinned;
    boolean enabled = true;
    boolean longLived;
    /**
     * Set once when the instance is created, which happens when the Builder is constructed, not
     * when build() runs.
     */
    long changed = System.currentTimeMillis();

    /** Surface flag for {@link #isExcludedFromSurfaces}: the launcher. */
    public static final int SURFACE_LAUNCHER = 1;

    /**
     * A bitmask of SURFACE_* values, written as a whole by Builder.setExcludedFromSurfaces.
     */
    private int excludedSurfaces;

    /** Value of {@link #getDisabledReason()} for an enabled shortcut. */
    public static final int DISABLED_REASON_NOT_DISABLED = 0;

    /** Value of {@link #getDisabledReason()} for a shortcut disabled via {@link ShortcutManager#disableShortcuts}. */
    public static final int DISABLED_REASON_BY_APP = 1;

    private ShortcutInfo(String id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    /**
     * Reads back with readValue what writeToParcel writes with writeValue, so the two must stay
     * paired.
     */
    public static final Creator<ShortcutInfo> CREATOR =
            new Creator<ShortcutInfo>() {
                @Override
                public ShortcutInfo createFromParcel(Parcel source) {
                    return (ShortcutInfo) source.readValue(null);
                }
                @Override
                public ShortcutInfo[] newArray(int size) {
                    return new ShortcutInfo[size];
                }
            };

    /**
     * Set of the small {@link Icon} from the shortcut.
     */
    Icon icon;

    /**
     * Return the ID of this shortcut.
     */
    public String getId() {
        return id;
    }

    /**
     * Return the target package name of this shortcut.
     */
    public String getPackage() {
        return packageName;
    }

    /**
     * Return the target activity of this shortcut.
     */
    public ComponentName getActivity() {
        return activity;
    }

    /**
     * Return the categories of this shortcut.
     */
    public Set<String> getCategories() {
        return categories;
    }

    /**
     * Return the short description of the shortcut.
     */
    public CharSequence getShortLabel() {
        return shortLabel;
    }

    /**
     * Return the long description of the shortcut.
     */
    public CharSequence getLongLabel() {
        return longLabel;
    }

    /**
     * Returns a message to display to the user when it's launched. Available when {@link #isEnabled}
     * is false.
     *
     * @see #isEnabled()
     */
    public CharSequence getDisabledMessage() {
        return disabledMessage;
    }

    /**
     * If {@link #isEnabled()} returns false, returns the reason why it's disabled.
     *
     * @see #DISABLED_REASON_BY_APP
     */
    public int getDisabledReason() {
        // Derived from enabled alone, so every disabled shortcut reports DISABLED_REASON_BY_APP.
        return enabled ? DISABLED_REASON_NOT_DISABLED : DISABLED_REASON_BY_APP;
    }

    /**
     * Return intent associated with the shortcut.
     *
     * <p>If multiple intents are set, then the last one is returned.  Use {@link #getIntents()}
     * to get all intents.
     *
     * @return The last intent registered for this object.
     */
    public Intent getIntent() {
        // Returns null for both a missing and an empty array. Otherwise it returns the last
        // element, which may itself be null.
        return intents == null || intents.length == 0
                ? null : intents[intents.length - 1];
    }

    /**
     * All intents set on the shortcut.
     *
     * @return A copy of the intents set on this object.
     */
    public Intent[] getIntents() {
        // Only the array is copied. The Intent objects are shared, so changing one of them changes
        // the shortcut.
        return intents == null ? null : Arrays.copyOf(intents, intents.length);
    }

    /**
     * Return extras set on the shortcut.
     */
    public PersistableBundle getExtras() {
        return extras;
    }

    /**
     * Return the locus id set on the shortcut.
     */
    public LocusId getLocusId() {
        return locusId;
    }

    /**
     * Return the ranking of the shortcut.
     */
    public int getRank() {
        return rank;
    }

    /**
     * When the shortcut was created.
     */
    public long getLastChangedTimestamp() {
        return changed; // System.currentTimeMillis()
    }

    /**
     * Return the user which the shortcut is for: always the calling user.
     */
    public UserHandle getUserHandle() {
        // Not stored on the shortcut; it is read from the current process on every call.
        return android.os.Process.myUserHandle();
    }

    /**
     * Returns {@code true} if the shortcut is declared in the manifest; always {@code false} here.
     */
    public boolean isDeclaredInManifest() {
        return false;
    }

    /**
     * Returns {@code true} if the shortcut is dynamic.
     */
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * @return {@code true} if this is a pinned shortcut.
     */
    public boolean isPinned() {
        return pinned;
    }

    /**
     * @return {@code true} if this shortcut is cached by the system; always {@code false} here.
     */
    public boolean isCached() {
        return false;
    }

    /**
     * Whether the shortcut is immutable; always {@code false} here.
     */
    public boolean isImmutable() {
        return false;
    }

    /**
     * @return {@code true} if this is enabled. {@link #getDisabledReason()} can be used
     * to get the disable reason.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return {@code true} if a shortcut is excluded from a particular surface such as
     * {@link #SURFACE_LAUNCHER}.
     */
    public boolean isExcludedFromSurfaces(int surface) {
        // True if any bit overlaps. Passing 0 always gives false.
        return (excludedSurfaces & surface) != 0;
    }

    public int getExcludedFromSurfaces() {
        return excludedSurfaces;
    }

    public boolean hasKeyFieldsOnly() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeValue(this);
    }

    /** Builder class for {@link ShortcutInfo} objects. */
    public static class Builder {

        private final ShortcutInfo info;

        public Builder(Context context, String id) {
            // Null and empty ids are rejected, but whitespace-only ids are accepted.
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("id cannot be empty");
            }
            // The package always comes from the context, never from the caller.
            info = new ShortcutInfo(id, context.getPackageName());
        }

        /**
         * Optionally sets the target activity.
         */
        public Builder setActivity(ComponentName activity) {
            info.activity = activity;
            return this;
        }

        /**
         * Optionally sets a short description of shortcut.
         */
        public Builder setShortLabel(CharSequence shortLabel) {
            info.shortLabel = shortLabel;
            return this;
        }

        /**
         * Optionally sets a long description of shortcut.
         */
        public Builder setLongLabel(CharSequence longLabel) {
            info.longLabel = longLabel;
            return this;
        }

        /**
         * Optionally sets the message to display to the user when it's launched. See
         * {@link #getDisabledMessage()} for details.
         */
        public Builder setDisabledMessage(CharSequence disabledMessage) {
            info.disabledMessage = disabledMessage;
            return this;
        }

        /**
         * Optionally sets categories for a shortcut.
         */
        public Builder setCategories(Set<String> categories) {
            info.categories = categories;
            return this;
        }

        /**
         * Sets the intent of the shortcut.
         *
         * <p>This is a convenience method to set a single intent.
         */
        public Builder setIntent(Intent intent) {
            // A null intent becomes a one-element array holding null, and getIntent() then returns
            // null.
            return setIntents(new Intent[] {intent});
        }

        /**
         * Sets the intents of the shortcut; the array is copied.
         */
        public Builder setIntents(Intent[] intents) {
            // The array is copied so that later edits to the caller's array don't reach the
            // shortcut. A null array throws NullPointerException, while an empty one is kept.
            info.intents = Arrays.copyOf(intents, intents.length);
            return this;
        }

        /**
         * Optional extras for the shortcut.
         */
        public Builder setExtras(PersistableBundle extras) {
            info.extras = extras;
            return this;
        }

        /**
         * Sets an associated locus id.
         *
         * @see ShortcutInfo#getLocusId()
         */
        public Builder setLocusId(LocusId locusId) {
            info.locusId = locusId;
            return this;
        }

        /**
         * Optionally sets an icon for a shortcut.
         */
        public Builder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        /**
         * Sets the rank of the shortcut.
         */
        public Builder setRank(int rank) {
            info.rank = rank;
            return this;
        }

        /**
         * Whether the shortcut should be long-lived.
         *
         * @param longLived {@code true} to make the shortcut long-lived.
         */
        public Builder setLongLived(boolean longLived) {
            info.longLived = longLived;
            return this;
        }

        /**
         * Optionally adds a person associated with the shortcut; ignored here.
         *
         * @see #setPersons
         */
        public Builder setPerson(Person person) {
            // Persons are not stored; both person setters only return the builder.
            return setPersons(new Person[]{person});
        }

        /**
         * Optionally sets one or more persons associated with the shortcut; ignored here.
         */
        public Builder setPersons(Person[] persons) {
            return this;
        }

        /**
         * Sets surfaces where this shortcut will be excluded.
         */
        public Builder setExcludedFromSurfaces(int surfaces) {
            // Replaces the whole mask rather than adding to it.
            info.excludedSurfaces = surfaces;
            return this;
        }

        /**
         * Creates a {@link ShortcutInfo} instance.
         */
        public ShortcutInfo build() {
            // The short label is the only required field; intents and activity may stay unset.
            if (info.shortLabel == null) {
                throw new IllegalArgumentException("Shortcut must have a short label");
            }
            // Returns the same instance every time, so setter calls made after build() also change
            // shortcuts already built.
            return info;
        }
    }
}
