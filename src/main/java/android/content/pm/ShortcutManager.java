package android.content.pm;

import android.content.Intent;
import android.content.IntentSender;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The ShortcutManager manages an app's <em>shortcuts</em>.  This implementation keeps
 * dynamic shortcuts in memory only; manifest and pinned shortcuts are not supported.
 *
 * @see ShortcutInfo
 */
public class ShortcutManager {
    public static final int FLAG_MATCH_MANIFEST = 1;

    public static final int FLAG_MATCH_DYNAMIC = 2;

    public static final int FLAG_MATCH_PINNED = 4;

    public static final int FLAG_MATCH_CACHED = 8;

    /**
     * Limit on dynamic shortcuts. setDynamicShortcuts rejects lists above it and
     * pushDynamicShortcut evicts down to it, but addDynamicShortcuts and updateShortcuts do not
     * check it.
     */
    private static final int MAX = 15;
    /**
     * Insertion order matters: index 0 holds the oldest entry, which is the one
     * pushDynamicShortcut evicts first.
     */
    private final ArrayList<ShortcutInfo> dynamic;

    public ShortcutManager() {
        dynamic = new ArrayList<ShortcutInfo>();
    }

    /**
     * Replace all dynamic shortcuts of the current application.
     *
     * @return always {@code true}.
     *
     * @throws IllegalArgumentException If more than the maximum number of shortcuts is given.
     *
     * @see #getMaxShortcutCountPerActivity()
     */
    public synchronized boolean setDynamicShortcuts(List<ShortcutInfo> shortcutInfoList) {
        // Checked before clearing, so a rejected list leaves the current shortcuts untouched.
        // Duplicate ids inside the list are kept as given.
        if (shortcutInfoList.size() > MAX) {
            throw new IllegalArgumentException("Max number of dynamic shortcuts exceeded");
        }

        dynamic.clear();
        dynamic.addAll(shortcutInfoList);

        return true;
    }

    /**
     * Return a copy of all dynamic shortcuts of the caller app.
     */
    public synchronized List<ShortcutInfo> getDynamicShortcuts() {
        // The list is copied, but its ShortcutInfo objects are shared with this manager.
        return new ArrayList<ShortcutInfo>(dynamic);
    }

    /**
     * Return all manifest shortcuts; always empty here.
     */
    public List<ShortcutInfo> getManifestShortcuts() {
        return new ArrayList<ShortcutInfo>();
    }

    /**
     * Return all pinned shortcuts; always empty here.
     */
    public List<ShortcutInfo> getPinnedShortcuts() {
        return new ArrayList<ShortcutInfo>();
    }

    /**
     * Return the shortcuts matching the given flags. Only {@link #FLAG_MATCH_DYNAMIC}
     * yields any shortcuts.
     *
     * @param matchFlags combination of {@link #FLAG_MATCH_MANIFEST}, {@link #FLAG_MATCH_DYNAMIC},
     * {@link #FLAG_MATCH_PINNED}, {@link #FLAG_MATCH_CACHED}.
     */
    public synchronized List<ShortcutInfo> getShortcuts(int matchFlags) {
        List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        // Other flags are ignored. FLAG_MATCH_DYNAMIC | FLAG_MATCH_PINNED, which is 6, returns
        // just the dynamic list, and 1, 4 or 8 on their own return an empty list.
        if ((matchFlags & FLAG_MATCH_DYNAMIC) != 0) {
            shortcuts.addAll(dynamic);
        }
        return shortcuts;
    }

    /**
     * Add new dynamic shortcuts, or update existing shortcuts.
     *
     * If any shortcut has an ID that is already in the dynamic shortcut list, then the existing one
     * is replaced.
     *
     * @see #setDynamicShortcuts(List)
     * @see #updateShortcuts(List)
     */
    public synchronized boolean addDynamicShortcuts(List<ShortcutInfo> shortcutInfoList) {
        for (ShortcutInfo s : shortcutInfoList) {
            // Removing before adding moves a replaced shortcut to the end, making it the newest.
            // There is no MAX check here, so the list can grow past 15.
            dynamic.removeIf(x -> x.id.equals(s.id));
            dynamic.add(s);
        }

        return true;
    }

    /**
     * Publish a single dynamic shortcut, replacing one with the same ID. When the maximum
     * is exceeded, the oldest shortcuts are dropped.
     *
     * @param shortcutInfo new shortcut to be pushed.
     * @see #addDynamicShortcuts(List)
     * @see #setDynamicShortcuts(List)
     */
    public synchronized void pushDynamicShortcut(ShortcutInfo shortcutInfo) {

        dynamic.removeIf(x -> x.id.equals(shortcutInfo.id));

        dynamic.add(shortcutInfo);

        // Evicts from the front. With 15 shortcuts, pushing a new id makes 16 and drops the
        // oldest, leaving 15. Pushing an existing id leaves the count unchanged.
        while (dynamic.size() > MAX) {
            dynamic.remove(0);
        }
    }

    /**
     * Delete dynamic shortcuts by IDs.
     *
     * @see #setDynamicShortcuts(List)
     */
    public synchronized void removeDynamicShortcuts(List<String> shortcutIds) {
        // Ids that are not present are ignored, and an empty list removes nothing.
        dynamic.removeIf(x -> shortcutIds.contains(x.id));
    }

    /**
     * Delete all dynamic shortcuts.
     *
     * @see #removeDynamicShortcuts(List)
     */
    public synchronized void removeAllDynamicShortcuts() {
        dynamic.clear();
    }

    /**
     * Delete the given long-lived shortcuts. If not found, the id will be ignored.
     *
     * Alias of {@link #removeDynamicShortcuts(List)}
     */
    public synchronized void removeLongLivedShortcuts(List<String> shortcutIds) {
        // Runs under the same lock. Java monitors are reentrant, so the nested synchronized call
        // does not block.
        removeDynamicShortcuts(shortcutIds);
    }

    /**
     * Update all existing shortcuts with the same IDs.
     *
     * <p>Shortcuts that don't exist won't be added.
     *
     * @see #setDynamicShortcuts(List)
     * @see #addDynamicShortcuts(List)
     * @see #enableShortcuts(List)
     */
    public synchronized boolean updateShortcuts(List<ShortcutInfo> shortcutInfoList) {
        for (ShortcutInfo s : shortcutInfoList) {
            for (int i = 0; i < dynamic.size(); i++) {
                // There is no break, so every entry with a matching id is replaced in place and
                // keeps its position.
                if (dynamic.get(i).id.equals(s.id)) {
                    dynamic.set(i, s);
                }
            }
        }
        return true;
    }

    /**
     * Disable the dynamic shortcuts with the given IDs.
     *
     * @see #enableShortcuts(List)
     */
    public synchronized void disableShortcuts(List<String> shortcutIds) {
        for (ShortcutInfo x : dynamic) {
            if (shortcutIds.contains(x.id)) {
                // Changes the shared ShortcutInfo in place, so lists returned earlier by
                // getDynamicShortcuts see the change too. Only dynamic shortcuts can be disabled.
                x.enabled = false;
            }
        }
    }

    /**
     * Same as {@link #disableShortcuts(List)}; the message is ignored.
     */
    public void disableShortcuts(List<String> shortcutIds,
            CharSequence disabledMessage) {
        // The message is dropped; getDisabledMessage() keeps whatever the builder set.
        disableShortcuts(shortcutIds);
    }

    /**
     * Re-enable shortcuts that were previously disabled. If the target shortcuts are
     * already enabled, this method does nothing.
     *
     * @see #disableShortcuts(List, CharSequence)
     */
    public synchronized void enableShortcuts(List<String> shortcutIds) {
        for (ShortcutInfo x : dynamic) {
            if (shortcutIds.contains(x.id)) {
                x.enabled = true;
            }
        }
    }

    /**
     * Return the max number of dynamic shortcuts.
     *
     * @see #addDynamicShortcuts(List)
     */
    public int getMaxShortcutCountPerActivity() {
        return MAX;
    }

    /**
     * Returns {@code true} if rate-limiting is active for the caller app.
     */
    public boolean isRateLimitingActive() {
        return false;
    }

    /**
     * Return the max width of the icon for the shortcut in pixels.
     *
     * @see #getIconMaxHeight()
     */
    public int getIconMaxWidth() {
        // A fixed value that does not depend on the display.
        return 192;
    }

    /**
     * Return the max height of the icon for the shortcut in pixels.
     *
     * @see #getIconMaxWidth()
     */
    public int getIconMaxHeight() {
        return 192;
    }

    /**
     * Notifies that a shortcut has been used; does nothing here.
     *
     * @param shortcutId ID of the shortcut that is being used.
     */
    public void reportShortcutUsed(String shortcutId) {
    }

    /**
     * Whether pinning shortcuts is supported; always {@code false} here.
     */
    public boolean isRequestPinShortcutSupported() {
        return false;
    }

    /**
     * Request to create a pinned shortcut; not supported here.
     *
     * @return always {@code false}.
     */
    public boolean requestPinShortcut(ShortcutInfo shortcut,
            IntentSender resultIntent) {
        return false;
    }

    /**
     * Create an {@link Intent} to return as a result for creating a pinned shortcut.
     *
     * @param shortcut Shortcut to create.
     * @return an empty {@link Intent}.
     */
    public Intent createShortcutResultIntent(ShortcutInfo shortcut) {
        return new Intent();
    }
}
