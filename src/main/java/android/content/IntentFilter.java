/*
 * Holds the actions and categories a filter accepts, each kept once in insertion order; categories
 * stay null until the first one is added.
 */
package android.content;

import java.util.ArrayList;

/**
 * Actions and categories an intent must match; receivers here match on these alone (see
 * Broadcasts).
 */
public class IntentFilter {
    private final ArrayList<String> actions = new ArrayList<>();
    private ArrayList<String> categories;

    public IntentFilter() {
    }

    public IntentFilter(String action) {
        addAction(action);
    }

    public final void addAction(String action) {
        // The contains check keeps duplicates out, so adding the same action twice leaves one
        // entry.
        if (!actions.contains(action)) actions.add(action);
    }

    public final boolean hasAction(String action) {
        // A null action never matches, even if null was added as an action.
        return action != null && actions.contains(action);
    }

    public final boolean matchAction(String action) {
        return hasAction(action);
    }

    public final void addCategory(String category) {
        if (categories == null) categories = new ArrayList<>();
        if (!categories.contains(category)) categories.add(category);
    }

    public final boolean hasCategory(String category) {
        return categories != null && categories.contains(category);
    }
}
