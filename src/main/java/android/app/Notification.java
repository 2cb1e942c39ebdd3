/*
 * A lightweight model of a platform notification: a Parcelable record whose public fields and
 * private getter-backed fields are filled in by a fluent Builder. A Builder holds one Notification
 * instance and mutates it directly. Most text, progress and display options go into the shared
 * extras Bundle under the EXTRA_* keys rather than into fields. Builder.build() copies the
 * collected actions and people into that same instance and, when a Style is attached, writes the
 * style's class name and its own extras. Style and Builder point at each other through
 * setStyle/setBuilder, with identity checks that stop the mutual calls after one round. Action and
 * BubbleMetadata have their own nested builders that copy state into a fresh object when built.
 */
package android.app;

import android.content.Context;
import android.content.LocusId;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields can be written by anyone holding the object, while the private ones change only
 * through Builder, which sits in this class and writes them directly.
 */
public class Notification implements Parcelable {

    /**
     * Resource id mirrored from smallIcon by Builder.setSmallIcon; it stays 0 when the icon is
     * null or is not a resource-type Icon.
     */
    public int icon;
    public CharSequence tickerText;
    public RemoteViews contentView;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public PendingIntent fullScreenIntent;
    public Bitmap largeIcon;
    /**
     * Bitmask of DEFAULT_* values, stored as given by setDefaults.
     */
    public int defaults;
    /**
     * Bitmask of FLAG_* bits; Builder.flag sets or clears single bits here, so several boolean
     * setters share this one int.
     */
    public int flags;
    public Uri sound;
    public int audioStreamType;
    public AudioAttributes audioAttributes;
    public long[] vibrate;
    /**
     * LED colour and on/off times written together by setLights, which also decides
     * FLAG_SHOW_LIGHTS from them.
     */
    public int ledARGB;
    public int ledOnMS;
    public int ledOffMS;
    public int iconLevel;
    public int number;
    /**
     * Stays null until build(), which leaves it null rather than an empty array when no actions
     * were added.
     */
    public Action[] actions;
    /**
     * Created in the constructor so that Builder setters can put values without a null check;
     * title, text, progress, people and style data all end up here.
     */
    public Bundle extras;
    public Notification publicVersion;
    /**
     * Epoch milliseconds; defaults to construction time and is replaced by setWhen.
     */
    public long when;

    public RemoteViews bigContentView;

    public RemoteViews headsUpContentView;

    public String category;

    public int color;

    /**
     * Null when the deprecated single-argument Builder constructor was used and setChannelId was
     * never called.
     */
    private String channelId;

    /**
     * Stored unchecked by setTimeoutAfter; 0 until set.
     */
    private long timeoutAfter;

    private CharSequence settingsText;

    private String group;

    private String sortKey;

    /**
     * Paired with the int icon field: setSmallIcon(Icon) writes both so they cannot drift apart
     * through the Builder.
     */
    private Icon smallIcon;

    private BubbleMetadata bubbleMetadata;

    /**
     * One of the GROUP_ALERT_* values; the constructor picks GROUP_ALERT_ALL and
     * setGroupAlertBehavior stores any int without a range check.
     */
    private int groupAlertBehavior;

    /**
     * Starts true in the constructor, so contextual actions are allowed unless the Builder turns
     * them off.
     */
    private boolean allowSystemGeneratedContextualActions;

    private String shortcutId;

    private int badgeIconType;

    public int visibility;

    public int priority;

    private LocusId locusId;

    public String getChannelId() {
        return channelId;
    }

    public String getGroup() {
        return group;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public CharSequence getSettingsText() {
        return settingsText;
    }

    public LocusId getLocusId() {
        return locusId;
    }

    public BubbleMetadata getBubbleMetadata() {
        return bubbleMetadata;
    }

    public Icon getSmallIcon() {
        return smallIcon;
    }

    public long getTimeoutAfter() {
        return timeoutAfter;
    }

    public int getBadgeIconType() {
        return badgeIconType;
    }


    public int getGroupAlertBehavior() {
        return groupAlertBehavior;
    }

    public boolean getAllowSystemGeneratedContextualActions() {
        return allowSystemGeneratedContextualActions;
    }

    /**
     * Each flag is a distinct single bit, so they combine with | and one can be cleared with &
     * ~mask without disturbing the others.
     */
    public static final int FLAG_SHOW_LIGHTS        = 0x00000001;
    public static final int FLAG_ONGOING_EVENT      = 0x00000002;
    public static final int FLAG_INSISTENT          = 0x00000004;
    public static final int FLAG_ONLY_ALERT_ONCE    = 0x00000008;
    public static final int FLAG_AUTO_CANCEL        = 0x00000010;
    public static final int FLAG_NO_CLEAR           = 0x00000020;
    public static final int FLAG_FOREGROUND_SERVICE = 0x00000040;
    public static final int FLAG_HIGH_PRIORITY      = 0x00000080;
    public static final int FLAG_LOCAL_ONLY         = 0x00000100;
    public static final int FLAG_GROUP_SUMMARY      = 0x00000200;
    public static final int FLAG_BUBBLE             = 0x00001000;


    /**
     * ~0 is -1, every bit set, so it matches DEFAULT_SOUND, DEFAULT_VIBRATE, DEFAULT_LIGHTS and
     * any other bit tested against it.
     */
    public static final int DEFAULT_ALL     = ~0;
    public static final int DEFAULT_SOUND   = 1;
    public static final int DEFAULT_VIBRATE = 2;
    public static final int DEFAULT_LIGHTS  = 4;


    /**
     * Negative sentinel for audioStreamType, set by the constructor.
     */
    public static final int STREAM_DEFAULT = -1;


    public static final int COLOR_DEFAULT = 0;

    /** 初始化各字段的默认值。 */
    public Notification() {
        // Order of these assignments does not matter; each writes a separate field with its
        // default.
        color = COLOR_DEFAULT;

        // Two notifications built a moment apart get different when values unless setWhen
        // overrides them.
        when = System.currentTimeMillis();
        audioStreamType = STREAM_DEFAULT;
        priority = PRIORITY_DEFAULT;
        visibility = VISIBILITY_PRIVATE;

        // AUDIO_ATTRIBUTES_DEFAULT is declared further down, but static fields are initialised
        // when the class loads, before any constructor can run, so this reads a non-null shared
        // instance.
        audioAttributes = AUDIO_ATTRIBUTES_DEFAULT;

        this.badgeIconType = BADGE_ICON_NONE;
        this.groupAlertBehavior = GROUP_ALERT_ALL;
        this.allowSystemGeneratedContextualActions = true;

        // Fresh Bundle per instance, so separately constructed notifications never share extras.
        this.extras = new Bundle();
    }


    /**
     * Priorities form an ordered range from -2 to 2, so higher numbers mean higher priority and
     * values can be compared numerically.
     */
    public static final int PRIORITY_MIN      = -2;

    public static final int PRIORITY_LOW      = -1;

    public static final int PRIORITY_DEFAULT  = 0;

    public static final int PRIORITY_HIGH     = 1;

    public static final int PRIORITY_MAX      = 2;


    /**
     * Visibility values run from -1 (secret) through 0 (private, the constructor default) to 1
     * (public).
     */
    public static final int VISIBILITY_SECRET = -1;

    public static final int VISIBILITY_PRIVATE = 0;

    public static final int VISIBILITY_PUBLIC = 1;

    /**
     * Badge icon choices; the constructor starts with BADGE_ICON_NONE.
     */
    public static final int BADGE_ICON_NONE  = 0;

    public static final int BADGE_ICON_SMALL = 1;

    public static final int BADGE_ICON_LARGE = 2;
    /**
     * Group alert behavior: all notifications alert.
     */
    public static final int GROUP_ALERT_ALL = 0;

    /**
     * Group alert behavior: only the summary notification alerts.
     */
    public static final int GROUP_ALERT_SUMMARY = 1;

    /**
     * Group alert behavior: only children notifications alert.
     */
    public static final int GROUP_ALERT_CHILDREN = 2;

    /**
     * Default foreground service behavior.
     */
    public static final int FOREGROUND_SERVICE_DEFAULT = 0;

    /**
     * Foreground service behavior notification is shown immediately.
     */
    public static final int FOREGROUND_SERVICE_IMMEDIATE = 1;

    /**
     * Foreground service behavior for notification to be shown later.
     */
    public static final int FOREGROUND_SERVICE_DEFERRED = 2;

    /**
     * Category strings for the public category field; setCategory accepts any string, not only
     * these.
     */
    public static final String CATEGORY_PROGRESS = "progress";

    public static final String CATEGORY_SERVICE = "service";


    // Builder API（通过静态内部类实现）

    public static class Builder {
        /**
         * Context used to resolve int resource ids into Icon objects in setSmallIcon(int).
         */
        private final Context context;
        /**
         * The single Notification this builder edits in place; build() returns this same
         * reference.
         */
        private final Notification n;
        /**
         * Actions and people are collected here and only copied into the notification by build(),
         * so changes after build() need another build() to show up.
         */
        private final ArrayList<Action> actions = new ArrayList<>();
        private final ArrayList<Person> people = new ArrayList<>();
        /**
         * Linked both ways with Style.mBuilder; set through setStyle.
         */
        private Style style;

        // 构造函数
        @Deprecated
        public Builder(Context context) {
            // The String cast is needed because a bare null would match both the String and the
            // Notification constructors and fail to compile.
            this(context, (String) null);
        }

        public Builder(Context context, String channelId) {
            // A new Notification carries all constructor defaults before the channel is applied.
            this(context, new Notification());
            n.channelId = channelId;
        }

        /**
         * Wraps the given notification without copying it, so every later setter changes that
         * caller-owned object.
         */
        private Builder(Context context, Notification n) {
            this.context = context;
            this.n = n;
            // Seeds the action list from the existing array so a later build() writes those
            // actions back instead of dropping them.
            if (n.actions != null) {
                for (Action a : n.actions) actions.add(a);
            }
        }

        /**
         * Because the private constructor does not copy, edits made through the returned Builder
         * change the passed notification directly.
         */
        public static Builder recoverBuilder(Context context, Notification notification) {
            return new Builder(context, notification);
        }

        /**
         * 返回内部维持的 extras 对象。
         */
        public Bundle getExtras() {
            // Returns the live Bundle; writes to it land in the notification immediately.
            return n.extras;
        }

        // ---- Notification 字段 ----
        public Builder setExtras(Bundle bundle) {
            // Merges rather than replaces: keys absent from the argument keep their old values,
            // and a null argument leaves extras untouched.
            if (bundle != null) n.extras.putAll(bundle);
            return this;
        }

        public Builder addExtras(Bundle bundle) {
            return setExtras(bundle);
        }

        // ---- Channel / Small icon / Large icon ----
        public Builder setChannelId(String channelId) {
            n.channelId = channelId;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            // An id of 0 means no icon: it becomes a null Icon, which also resets the int icon
            // field to 0.
            return setSmallIcon(icon == 0 ? null : Icon.createWithResource(context, icon));
        }

        public Builder setSmallIcon(int icon, int level) {
            // The level is stored first and survives even when the id is 0.
            n.iconLevel = level;
            return setSmallIcon(icon);
        }

        public Builder setSmallIcon(Icon icon) {
            n.smallIcon = icon;
            // For example, a Bitmap-based Icon has a type other than TYPE_RESOURCE, so icon
            // becomes 0 while smallIcon keeps the object.
            n.icon = icon != null && icon.getType() == Icon.TYPE_RESOURCE ? icon.getResId() : 0;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            n.largeIcon = icon;
            return this;
        }

        public Builder setLargeIcon(Icon icon) {
            // 不存于 Notification
            return this;
        }

        // ---- Texts ----
        public Builder setContentTitle(CharSequence title) {
            // Titles and texts live only in extras under their EXTRA_* keys; passing null stores a
            // null value under the key.
            n.extras.putCharSequence(EXTRA_TITLE, title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            n.extras.putCharSequence(EXTRA_TEXT, text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            n.extras.putCharSequence(EXTRA_SUB_TEXT, text);
            return this;
        }

        @Deprecated
        public Builder setContentInfo(CharSequence info) {
            n.extras.putCharSequence(EXTRA_INFO_TEXT, info);
            return this;
        }

        public Builder setSettingsText(CharSequence text) {
            n.settingsText = text;
            return this;
        }

        /**
         * Only the text is kept.
         */
        public Builder setTicker(CharSequence tickerText) {
            n.tickerText = tickerText;
            return this;
        }

        @Deprecated
        public Builder setTicker(CharSequence tickerText, RemoteViews views) {
            return setTicker(tickerText);
        }

        // ---- flags / intents ----
        public Builder setOngoing(boolean ongoing) {
            // Each of these boolean setters maps to one FLAG_* bit through flag().
            return flag(FLAG_ONGOING_EVENT, ongoing);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            return flag(FLAG_AUTO_CANCEL, autoCancel);
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            return flag(FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
        }

        public Builder setLocalOnly(boolean localOnly) {
            return flag(FLAG_LOCAL_ONLY, localOnly);
        }

        public Builder setGroupSummary(boolean groupSummary) {
            return flag(FLAG_GROUP_SUMMARY, groupSummary);
        }

        /**
         * For example, with flags 0x12 (ongoing plus auto-cancel), flag(0x10, false) gives 0x12 &
         * ~0x10 = 0x02, while flag(0x10, true) gives 0x12 | 0x10 = 0x12, unchanged.
         */
        private Builder flag(int mask, boolean on) {
            if (on) n.flags |= mask;
            else n.flags &= ~mask;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            n.contentIntent = intent;
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            n.deleteIntent = intent;
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            n.fullScreenIntent = intent;
            // The high-priority bit is set or cleared on every call, so calling with false removes
            // an earlier true.
            return flag(FLAG_HIGH_PRIORITY, highPriority);
        }

        // ---- progress ----
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            // Three separate keys are written with no check that progress lies within 0..max.
            n.extras.putInt(EXTRA_PROGRESS, progress);
            n.extras.putInt(EXTRA_PROGRESS_MAX, max);
            n.extras.putBoolean(EXTRA_PROGRESS_INDETERMINATE, indeterminate);
            return this;
        }

        // ---- Category ----
        public Builder setCategory(String category) {
            n.category = category;
            return this;
        }

        // ---- Actions ----
        @Deprecated
        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            // Wraps the int icon in an Action through its deprecated constructor, which keeps the
            // raw id in Action.icon.
            return addAction(new Action(icon, title, intent));
        }

        public Builder addAction(Action action) {
            // Null is ignored; duplicates are kept, and insertion order becomes the order in the
            // built actions array.
            if (action != null) actions.add(action);
            return this;
        }

        // ---- People ----
        public Builder addPerson(Person person) {
            // Null people are skipped, and duplicates are kept.
            if (person != null) people.add(person);
            return this;
        }

        @Deprecated
        public Builder addPerson(String uri) {
            // Wraps the URI string in a Person with only the URI set.
            return addPerson(new Person.Builder().setUri(uri).build());
        }

        // ---- Styles ----
        public Builder setStyle(Style style) {
            // Identity guard that ends the mutual recursion: setStyle(s) stores s and calls
            // s.setBuilder(this), which calls back setStyle(s); that second call finds this.style
            // == s and returns.
            if (this.style != style) {
                this.style = style;
                if (style != null) style.setBuilder(this);
            }
            return this;
        }

        // ---- When / Show / Chronometer ----
        public Builder setWhen(long when) {
            // Replaces the construction-time default.
            n.when = when;
            return this;
        }

        public Builder setShowWhen(boolean show) {
            // Booleans for time display go to extras, not fields.
            n.extras.putBoolean(EXTRA_SHOW_WHEN, show);
            return this;
        }

        public Builder setUsesChronometer(boolean uses) {
            n.extras.putBoolean(EXTRA_SHOW_CHRONOMETER, uses);
            return this;
        }

        // ---- Number / Color / Colorized ----
        public Builder setNumber(int number) {
            n.number = number;
            return this;
        }

        /**
         * Packed ARGB int; 0 equals COLOR_DEFAULT.
         */
        public Builder setColor(int argb) {
            n.color = argb;
            return this;
        }

        /**
         * Stored as a boolean extra.
         */
        public Builder setColorized(boolean colorized) {
            n.extras.putBoolean(EXTRA_COLORIZED, colorized);
            return this;
        }

        // ---- Defaults / priority / visibility / public version ----
        @Deprecated
        public Builder setDefaults(int defaults) {
            n.defaults = defaults;
            return this;
        }

        @Deprecated
        public Builder setPriority(int priority) {
            // Expected to be a PRIORITY_* value, but any int is stored.
            n.priority = priority;
            return this;
        }

        /**
         * 设置通知可见性
         */
        public Builder setVisibility(int visibility) {
            n.visibility = visibility;
            return this;
        }

        public Builder setPublicVersion(Notification notification) {
            // Stored by reference; later edits to the passed notification show through.
            n.publicVersion = notification;
            return this;
        }

        @Deprecated
        public Builder setSound(Uri sound) {
            // Resets the attributes to the shared default, so calling this after the two-argument
            // overload discards the custom attributes; order of calls matters.
            n.sound = sound;
            n.audioAttributes = AUDIO_ATTRIBUTES_DEFAULT;
            return this;
        }

        @Deprecated
        public Builder setSound(Uri sound, AudioAttributes audioAttributes) {
            // The attributes are stored as given, null included.
            n.sound = sound;
            n.audioAttributes = audioAttributes;
            return this;
        }

        @Deprecated
        public Builder setVibrate(long[] pattern) {
            // Pattern array stored by reference, not copied.
            n.vibrate = pattern;
            return this;
        }

        @Deprecated
        public Builder setLights(int argb, int onMs, int offMs) {
            // All three values are stored before the flag is decided from them.
            n.ledARGB = argb;
            n.ledOnMS = onMs;
            n.ledOffMS = offMs;
            // Lights count as requested when any value is non-zero; setLights(0, 0, 0) clears
            // FLAG_SHOW_LIGHTS.
            boolean showLights = argb != 0 || onMs != 0 || offMs != 0;
            return flag(FLAG_SHOW_LIGHTS, showLights);
        }

        // ---- Group / SortKey / ShortcutId / LocusId / Bubble / Badge ----
        public Builder setGroup(String group) {
            // Group, sort key, shortcut, locus and bubble values are stored as given with no
            // validation, null included.
            n.group = group;
            return this;
        }

        public Builder setGroupAlertBehavior(int behaviour) {
            n.groupAlertBehavior = behaviour;
            return this;
        }

        public Builder setSortKey(String sortKey) {
            n.sortKey = sortKey;
            return this;
        }

        public Builder setShortcutId(String id) {
            n.shortcutId = id;
            return this;
        }

        public Builder setLocusId(LocusId locusId) {
            n.locusId = locusId;
            return this;
        }

        public Builder setBubbleMetadata(BubbleMetadata bubble) {
            n.bubbleMetadata = bubble;
            return this;
        }

        public Builder setBadgeIconType(int badgeIcon) {
            // Expected to be a BADGE_ICON_* value; not range-checked.
            n.badgeIconType = badgeIcon;
            return this;
        }

        public Builder setTimeoutAfter(long durationMs) {
            // Milliseconds, stored unchecked; a negative value is kept as is.
            n.timeoutAfter = durationMs;
            return this;
        }

        public Builder setForegroundServiceBehavior(int behaviour) {
            return this;
        }

        public Builder setAllowSystemGeneratedContextualActions(boolean allowed) {
            n.allowSystemGeneratedContextualActions = allowed;
            return this;
        }

        public Builder setRemoteInputHistory(CharSequence[] history) {
            // The array goes into extras under EXTRA_REMOTE_INPUT_HISTORY; null is stored as a
            // null value.
            n.extras.putCharSequenceArray(EXTRA_REMOTE_INPUT_HISTORY, history);
            return this;
        }

        // ---- setContent (兼容旧 API) ----
        @Deprecated
        public Builder setContent(RemoteViews views) {
            // Same effect as setCustomContentView.
            return setCustomContentView(views);
        }

        // ---- Custom RemoteViews ----
        public Builder setCustomContentView(RemoteViews contentView) {
            // The three custom views are independent fields; setting one leaves the others alone.
            n.contentView = contentView;
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews contentView) {
            n.bigContentView = contentView;
            return this;
        }

        public Builder setCustomHeadsUpContentView(RemoteViews contentView) {
            n.headsUpContentView = contentView;
            return this;
        }

        /**
         * Returns the stored custom view, or null when none was set; no view is generated from the
         * style or texts.
         */
        public RemoteViews createContentView() {
            return n.contentView;
        }

        public RemoteViews createBigContentView() {
            return n.bigContentView;
        }

        public RemoteViews createHeadsUpContentView() {
            return n.headsUpContentView;
        }

        // ---- Build ----
        public Notification build() {
            // Rebuilt from the builder list on each call, so actions added after an earlier
            // build() appear after the next one.
            n.actions = actions.isEmpty() ? null : actions.toArray(new Action[0]);
            if (!people.isEmpty()) {
                // A copy of the list is stored, so people added later do not change the stored
                // list until build() runs again.
                n.extras.putParcelableArrayList(EXTRA_PEOPLE_LIST, new ArrayList<>(people));
            }
            if (style != null) {
                // Class.getName gives the binary name, for example
                // "android.app.Notification$BigTextStyle" for the nested class, which identifies
                // the template.
                n.extras.putString(EXTRA_TEMPLATE, style.getClass().getName());
                // Style extras are written after the template key and after people, so a style key
                // that matched an earlier key would overwrite it.
                style.addExtras(n.extras);
            }
            // The same instance the builder keeps editing; later setters change a notification
            // that was already returned.
            return n;
        }

        @Deprecated
        public Notification getNotification() {
            // Alias for build().
            return build();
        }
    }


    // Style / Templates

    public static abstract class Style {
        /**
         * Set only through setBuilder; null until a builder is attached.
         */
        protected Builder mBuilder;
        private CharSequence bigContentTitle;
        private CharSequence summaryText;

        /**
         * Subclass setters call these and then return their own type, which keeps chaining typed
         * to the subclass.
         */
        protected void internalSetBigContentTitle(CharSequence title) {
            bigContentTitle = title;
        }

        protected void internalSetSummaryText(CharSequence text) {
            summaryText = text;
        }

        public void setBuilder(Builder builder) {
            // Mirror of the guard in Builder.setStyle: the call back into setStyle finds mBuilder
            // already equal and stops.
            if (mBuilder != builder) {
                mBuilder = builder;
                if (mBuilder != null) mBuilder.setStyle(this);
            }
        }

        /**
         * Guard for build(): with no builder attached there is nothing to build from.
         */
        protected void checkBuilder() {
            if (mBuilder == null)
                throw new IllegalArgumentException("Style requires a valid Builder object");
        }

        public Notification build() {
            checkBuilder();
            // Returns the builder's notification, with this style's extras written if this is
            // still the builder's style.
            return mBuilder.build();
        }

        void addExtras(Bundle extras) {
            // Optional values are written only when set, so an unset title never replaces a key
            // already in the bundle.
            if (bigContentTitle != null) extras.putCharSequence(EXTRA_TITLE_BIG, bigContentTitle);
            if (summaryText != null) extras.putCharSequence(EXTRA_SUMMARY_TEXT, summaryText);
        }
    }


    // BigTextStyle


    public static class BigTextStyle extends Style {
        /**
         * Expanded body text written under EXTRA_BIG_TEXT.
         */
        private CharSequence bigText;
        public BigTextStyle() {}
        @Deprecated
        public BigTextStyle(Builder builder) { setBuilder(builder); }
        public BigTextStyle setBigContentTitle(CharSequence bigContentTitle) {
            internalSetBigContentTitle(bigContentTitle);
            return this;
        }
        public BigTextStyle setSummaryText(CharSequence summaryText) {
            internalSetSummaryText(summaryText);
            return this;
        }
        public BigTextStyle bigText(CharSequence cs) {
            bigText = cs;
            return this;
        }
        @Override void addExtras(Bundle extras) {
            super.addExtras(extras);
            // Written even when null, unlike the base-class values.
            extras.putCharSequence(EXTRA_BIG_TEXT, bigText);
        }
    }


    // BigPictureStyle


    public static class BigPictureStyle extends Style {
        /**
         * Both bitmaps and Icons end up stored here as an Icon.
         */
        private Icon picture;
        private CharSequence contentDescription;
        private boolean showWhenCollapsed;
        public BigPictureStyle() {}
        @Deprecated
        public BigPictureStyle(Builder builder) { setBuilder(builder); }
        public BigPictureStyle setBigContentTitle(CharSequence bigContentTitle) {
            internalSetBigContentTitle(bigContentTitle); return this;
        }
        public BigPictureStyle setSummaryText(CharSequence summaryText) {
            internalSetSummaryText(summaryText); return this;
        }
        public BigPictureStyle setContentDescription(CharSequence desc) {
            contentDescription = desc; return this;
        }
        public BigPictureStyle bigPicture(Bitmap pic) {
            // A Bitmap is wrapped with Icon.createWithBitmap; null clears the picture.
            picture = pic != null ? Icon.createWithBitmap(pic) : null;
            return this;
        }
        public BigPictureStyle bigPicture(Icon pic) {
            picture = pic; return this;
        }
        public BigPictureStyle bigLargeIcon(Bitmap b) {
            // 不存于 Notification
            return this;
        }
        public BigPictureStyle bigLargeIcon(Icon icon) {
            // 不存于 Notification
            return this;
        }
        public BigPictureStyle showBigPictureWhenCollapsed(boolean show) {
            showWhenCollapsed = show; return this;
        }
        @Override void addExtras(Bundle extras) {
            super.addExtras(extras);
            // Picture, description and the collapsed flag are all written on each build, nulls
            // included.
            extras.putParcelable(EXTRA_PICTURE_ICON, picture);
            extras.putCharSequence(EXTRA_PICTURE_CONTENT_DESCRIPTION, contentDescription);
            extras.putBoolean(EXTRA_SHOW_BIG_PICTURE_WHEN_COLLAPSED, showWhenCollapsed);
        }
    }


    // InboxStyle


    public static class InboxStyle extends Style {
        /**
         * Lines keep the order in which addLine was called; nulls are not filtered.
         */
        private final ArrayList<CharSequence> lines = new ArrayList<>();
        public InboxStyle() {}
        @Deprecated public InboxStyle(Builder b) { setBuilder(b); }
        public InboxStyle setBigContentTitle(CharSequence title) {
            internalSetBigContentTitle(title); return this;
        }
        public InboxStyle setSummaryText(CharSequence text) {
            internalSetSummaryText(text); return this;
        }
        public InboxStyle addLine(CharSequence cs) { lines.add(cs); return this; }
        @Override void addExtras(Bundle bundle) {
            super.addExtras(bundle);
            // An empty list still writes an empty array, so the key is always present after build.
            bundle.putCharSequenceArray(EXTRA_TEXT_LINES, lines.toArray(new CharSequence[0]));
        }
    }


    // MessagingStyle


    public static class MessagingStyle extends Style {
        /**
         * Upper bound enforced separately on both the current and the historic message lists.
         */
        public static final int MAXIMUM_RETAINED_MESSAGES = 25;
        private final Person user;
        private final ArrayList<Message> messages = new ArrayList<>();
        private final ArrayList<Message> historicMessages = new ArrayList<>();
        private CharSequence conversationTitle;
        private boolean groupConversation;
        /**
         * The user Person is required by getUserDisplayName, which reads its name.
         */
        public MessagingStyle(Person user) { this.user = user; }
        @Deprecated
        public MessagingStyle(CharSequence name) {
            // Wraps a bare name in a Person with only the name set.
            this(new Person.Builder().setName(name).build());
        }
        public Person getUser() { return user; }
        @Deprecated
        public CharSequence getUserDisplayName() { return user.getName(); }
        public MessagingStyle setConversationTitle(CharSequence title) {
            conversationTitle = title; return this;
        }
        public CharSequence getConversationTitle() { return conversationTitle; }
        public MessagingStyle setGroupConversation(boolean isGroup) {
            groupConversation = isGroup; return this;
        }
        public boolean isGroupConversation() { return groupConversation; }
        public MessagingStyle addMessage(CharSequence text, long ts, Person sender) {
            return addMessage(new Message(text, ts, sender));
        }
        public MessagingStyle addMessage(Message m) { return add(messages, m); }
        public MessagingStyle addHistoricMessage(Message m) { return add(historicMessages, m); }
        public List<Message> getMessages() { return messages; }
        public List<Message> getHistoricMessages() { return historicMessages; }

        /**
         * Trims from the front after each add; for example, adding the 26th message removes index
         * 0, keeping the 25 most recently added, ordered by insertion rather than timestamp.
         */
        private MessagingStyle add(ArrayList<Message> list, Message m) {
            list.add(m);
            if (list.size() > MAXIMUM_RETAINED_MESSAGES) list.remove(0);
            return this;
        }
        @Override void addExtras(Bundle bundle) {
            super.addExtras(bundle);
            // The user, the group flag and (if set) the title are written here.
            bundle.putParcelable(EXTRA_MESSAGING_PERSON, user);
            if (conversationTitle != null) bundle.putCharSequence(EXTRA_CONVERSATION_TITLE, conversationTitle);
            bundle.putBoolean(EXTRA_IS_GROUP_CONVERSATION, groupConversation);
        }

        /**
         * Immutable apart from the optional data pair and the live extras Bundle.
         */
        public static final class Message {
            private final CharSequence text;
            private final long timestamp;
            private final Person sender;
            private final Bundle extras = new Bundle();
            private String dataMimeType;
            private Uri dataUri;
            public Message(CharSequence text, long ts, Person sender) {
                this.text = text; this.timestamp = ts; this.sender = sender;
            }
            @Deprecated
            public Message(CharSequence text, long ts, CharSequence sender) {
                // A null sender name stays a null Person instead of becoming an empty one.
                this(text, ts, sender != null ? new Person.Builder().setName(sender).build() : null);
            }
            /**
             * MIME type and URI are set together in one call.
             */
            public Message setData(String mimeType, Uri uri) {
                this.dataMimeType = mimeType; this.dataUri = uri; return this;
            }
            public CharSequence getText() { return text; }
            public long getTimestamp() { return timestamp; }
            public Person getSenderPerson() { return sender; }
            @Deprecated
            public CharSequence getSender() { return sender != null ? sender.getName() : null; }
            public String getDataMimeType() { return dataMimeType; }
            public Uri getDataUri() { return dataUri; }
            public Bundle getExtras() { return extras; }
        }
    }


    // MediaStyle


    public static class MediaStyle extends Style {
        /**
         * Optional session token and the indices of actions to show in compact view.
         */
        private MediaSession.Token token;
        private int[] compactActions;
        public MediaStyle() {}
        @Deprecated
        public MediaStyle(Builder b) { setBuilder(b); }
        public MediaStyle setMediaSession(MediaSession.Token token) {
            this.token = token; return this;
        }
        public MediaStyle setShowActionsInCompactView(int... actions) {
            // A varargs parameter receives the caller's own array when one is passed, so later
            // changes to that array show through.
            this.compactActions = actions; return this;
        }
        @Override void addExtras(Bundle bundle) {
            super.addExtras(bundle);
            // Each value is written only when set.
            if (token != null) bundle.putParcelable(EXTRA_MEDIA_SESSION, token);
            if (compactActions != null) bundle.putIntArray(EXTRA_COMPACT_ACTIONS, compactActions);
        }
    }


    // DecoratedCustomViewStyle / DecoratedMediaCustomViewStyle (空实现)


    public static class DecoratedCustomViewStyle extends Style { }

    /**
     * Inherits MediaStyle's session and compact-action extras unchanged.
     */
    public static class DecoratedMediaCustomViewStyle extends MediaStyle { }


    // BubbleMetadata


    public static final class BubbleMetadata implements Parcelable {
        /**
         * Immutable once built; only the nested Builder can write these fields.
         */
        private PendingIntent intent, deleteIntent;
        private Icon icon;
        private int desiredHeight, desiredHeightResId;
        private boolean autoExpand, suppressNotification;
        private String shortcutId;

        /**
         * Private, so instances come only from BubbleMetadata.Builder.
         */
        private BubbleMetadata() {}
        public PendingIntent getIntent() { return intent; }
        public PendingIntent getDeleteIntent() { return deleteIntent; }
        public Icon getIcon() { return icon; }
        public String getShortcutId() { return shortcutId; }
        public int getDesiredHeight() { return desiredHeight; }
        public int getDesiredHeightResId() { return desiredHeightResId; }
        public boolean getAutoExpandBubble() { return autoExpand; }
        public boolean isNotificationSuppressed() { return suppressNotification; }
        @Override
        public int describeContents() { return 0; }
        @Override
        public void writeToParcel(Parcel dest, int flags) { dest.writeValue(this); }

        public static final class Builder {
            /**
             * Staging instance; build() copies it, so it is never handed out itself.
             */
            private final BubbleMetadata m = new BubbleMetadata();
            @Deprecated public Builder() {}
            public Builder(String shortcutId) { m.shortcutId = shortcutId; }
            public Builder(PendingIntent intent, Icon icon) {
                m.intent = intent; m.icon = icon;
            }
            public Builder setIntent(PendingIntent intent) { m.intent = intent; return this; }
            public Builder setIcon(Icon icon) { m.icon = icon; return this; }
            public Builder setDeleteIntent(PendingIntent i) { m.deleteIntent = i; return this; }
            /**
             * Height and resource id are mutually exclusive: each setter zeroes the other, so the
             * last call wins; negative heights clamp to 0, for example -5 becomes 0.
             */
            public Builder setDesiredHeight(int h) { m.desiredHeight = Math.max(h, 0); m.desiredHeightResId = 0; return this; }
            public Builder setDesiredHeightResId(int id) { m.desiredHeightResId = id; m.desiredHeight = 0; return this; }
            public Builder setAutoExpandBubble(boolean b) { m.autoExpand = b; return this; }
            public Builder setSuppressNotification(boolean b) { m.suppressNotification = b; return this; }
            /**
             * Copies into a fresh instance so later builder calls do not change metadata that was
             * already built.
             */
            public BubbleMetadata build() {
                BubbleMetadata r = new BubbleMetadata();
                r.intent = m.intent; r.deleteIntent = m.deleteIntent; r.icon = m.icon;
                r.shortcutId = m.shortcutId; r.desiredHeight = m.desiredHeight;
                r.desiredHeightResId = m.desiredHeightResId; r.autoExpand = m.autoExpand;
                r.suppressNotification = m.suppressNotification; return r;
            }
        }
    }


    // Action


    public static class Action implements Parcelable {
        /**
         * Semantic action codes run from 0 (none) to 10 and are stored by setSemanticAction
         * without a range check.
         */
        public static final int SEMANTIC_ACTION_NONE = 0;
        public static final int SEMANTIC_ACTION_REPLY = 1;
        public static final int SEMANTIC_ACTION_MARK_AS_READ = 2;
        public static final int SEMANTIC_ACTION_MARK_AS_UNREAD = 3;
        public static final int SEMANTIC_ACTION_DELETE = 4;
        public static final int SEMANTIC_ACTION_ARCHIVE = 5;
        public static final int SEMANTIC_ACTION_MUTE = 6;
        public static final int SEMANTIC_ACTION_UNMUTE = 7;
        public static final int SEMANTIC_ACTION_THUMBS_UP = 8;
        public static final int SEMANTIC_ACTION_THUMBS_DOWN = 9;
        public static final int SEMANTIC_ACTION_CALL = 10;

        /**
         * Int resource id kept next to iconObject; set by the deprecated constructor or by build()
         * for resource-type icons.
         */
        @Deprecated public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;
        private Icon iconObject;
        private Bundle extras;
        private RemoteInput[] remoteInputs;
        /**
         * Generated replies are allowed unless the builder turns them off.
         */
        private boolean allowGeneratedReplies = true;
        private int semanticAction;
        private boolean contextual, authenticationRequired;

        /**
         * The raw int is assigned after delegating because the private constructor only receives
         * the Icon; an id of 0 leaves iconObject null.
         */
        @Deprecated public Action(int icon, CharSequence title, PendingIntent intent) {
            this(icon != 0 ? Icon.createWithResource("", icon) : null, title, intent);
            this.icon = icon;
        }
        /**
         * Every Action gets its own extras Bundle, so build() can merge into it safely.
         */
        private Action(Icon icon, CharSequence title, PendingIntent intent) {
            this.iconObject = icon; this.title = title; this.actionIntent = intent;
            this.extras = new Bundle();
        }
        public Icon getIcon() { return iconObject; }
        public Bundle getExtras() { return extras; }
        public RemoteInput[] getRemoteInputs() { return remoteInputs; }
        public boolean getAllowGeneratedReplies() { return allowGeneratedReplies; }
        public int getSemanticAction() { return semanticAction; }
        public boolean isContextual() { return contextual; }
        public boolean isAuthenticationRequired() { return authenticationRequired; }

        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { dest.writeValue(this); }

        /** Builder for {@link Action} */
        public static final class Builder {
            /**
             * Icon, title and intent are fixed at construction; the other properties can be
             * changed until build().
             */
            private final Icon icon;
            private final CharSequence title;
            private final PendingIntent intent;
            private final Bundle extras = new Bundle();
            private final ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
            private boolean allowGeneratedReplies = true;
            private int semanticAction;
            private boolean contextual, authenticationRequired;

            public Builder(Icon icon, CharSequence title, PendingIntent intent) {
                this.icon = icon; this.title = title; this.intent = intent;
            }
            @Deprecated
            public Builder(int icon, CharSequence title, PendingIntent intent) {
                this(icon != 0 ? Icon.createWithResource("", icon) : null, title, intent);
            }
            public Builder(Action action) {
                // Copy constructor: copies the extras entries and the input list into this
                // builder's own collections, so edits here do not alter the source action's Bundle
                // or array.
                this(action.iconObject, action.title, action.actionIntent);
                extras.putAll(action.extras);
                if (action.remoteInputs != null) {
                    for (RemoteInput ri : action.remoteInputs) remoteInputs.add(ri);
                }
                allowGeneratedReplies = action.allowGeneratedReplies;
                semanticAction = action.semanticAction;
                contextual = action.contextual;
                authenticationRequired = action.authenticationRequired;
            }
            public Builder addExtras(Bundle extras) {
                if (extras != null) this.extras.putAll(extras); return this;
            }
            public Bundle getExtras() { return extras; }
            public Builder addRemoteInput(RemoteInput remoteInput) {
                // Null inputs are not filtered out.
                remoteInputs.add(remoteInput); return this;
            }
            public Builder setAllowGeneratedReplies(boolean allow) {
                allowGeneratedReplies = allow; return this;
            }
            public Builder setSemanticAction(int action) {
                semanticAction = action; return this;
            }
            public Builder setContextual(boolean contextual) {
                this.contextual = contextual; return this;
            }
            public Builder setAuthenticationRequired(boolean value) {
                authenticationRequired = value; return this;
            }
            public Action build() {
                Action a = new Action(icon, title, intent);
                // Mirrors the resource id into the deprecated int field only for resource-type
                // icons; other icon types leave it at 0.
                if (icon != null && icon.getType() == Icon.TYPE_RESOURCE) {
                    a.icon = icon.getResId();
                }
                // putAll copies entries, so later changes to the builder's Bundle do not reach
                // this Action.
                a.extras.putAll(extras);
                // An empty list yields null rather than an empty array, matching
                // Notification.actions.
                a.remoteInputs = remoteInputs.isEmpty() ? null : remoteInputs.toArray(new RemoteInput[0]);
                a.allowGeneratedReplies = allowGeneratedReplies;
                a.semanticAction = semanticAction;
                a.contextual = contextual;
                a.authenticationRequired = authenticationRequired;
                return a;
            }
        }
    }


    // 常用 EXTRA keys & audio attrs

    public static final AudioAttributes AUDIO_ATTRIBUTES_DEFAULT =
            new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

    /**
     * Shared Bundle key strings: Builder setters and Style.addExtras write under these keys, so
     * renaming one changes where the data is stored and read.
     */
    public static final String EXTRA_TITLE = "android.title";
    public static final String EXTRA_TITLE_BIG = "android.title.big";
    public static final String EXTRA_TEXT = "android.text";
    public static final String EXTRA_SUB_TEXT = "android.subText";
    public static final String EXTRA_INFO_TEXT = "android.infoText";
    public static final String EXTRA_SUMMARY_TEXT = "android.summaryText";
    public static final String EXTRA_BIG_TEXT = "android.bigText";
    public static final String EXTRA_TEXT_LINES = "android.textLines";
    public static final String EXTRA_PROGRESS = "android.progress";
    public static final String EXTRA_PROGRESS_MAX = "android.progressMax";
    public static final String EXTRA_PROGRESS_INDETERMINATE = "android.progressIndeterminate";
    public static final String EXTRA_SHOW_WHEN = "android.showWhen";
    public static final String EXTRA_SHOW_CHRONOMETER = "android.showChronometer";
    public static final String EXTRA_COLORIZED = "android.colorized";
    public static final String EXTRA_PEOPLE_LIST = "android.people.list";
    public static final String EXTRA_REMOTE_INPUT_HISTORY = "android.remoteInputHistory";
    /**
     * Holds the style's class name, written by Builder.build().
     */
    public static final String EXTRA_TEMPLATE = "android.template";
    public static final String EXTRA_PICTURE = "android.picture";
    public static final String EXTRA_PICTURE_ICON = "android.pictureIcon";
    public static final String EXTRA_PICTURE_CONTENT_DESCRIPTION = "android.pictureContentDescription";
    public static final String EXTRA_SHOW_BIG_PICTURE_WHEN_COLLAPSED = "android.showBigPictureWhenCollapsed";
    public static final String EXTRA_LARGE_ICON_BIG = "android.largeIcon.big";
    public static final String EXTRA_MEDIA_SESSION = "android.mediaSession";
    public static final String EXTRA_COMPACT_ACTIONS = "android.compactActions";
    public static final String EXTRA_MESSAGES = "android.messages";
    public static final String EXTRA_HISTORIC_MESSAGES = "android.messages.historic";
    public static final String EXTRA_CONVERSATION_TITLE = "android.conversationTitle";
    public static final String EXTRA_IS_GROUP_CONVERSATION = "android.isGroupConversation";
    public static final String EXTRA_MESSAGING_PERSON = "android.messagingUser";

    /**
     * Parcelable factory; createFromParcel reads with readValue and no ClassLoader and casts the
     * result, so it pairs with writeToParcel, which writes with writeValue.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        public Notification createFromParcel(Parcel in) {
            return (Notification)in.readValue(null);
        }
        // Plain typed array of the requested size, every slot null.
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
    /**
     * 0 declares that the parcel contains no file descriptors.
     */
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this);
    }
}
