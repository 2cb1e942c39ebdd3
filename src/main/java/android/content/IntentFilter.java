package android.content;

import android.util.AndroidException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Actions, categories and data schemes/types an intent must match. Receivers here match on action
 * and categories (see Broadcasts).
 */
public class IntentFilter {
    public static final int SYSTEM_HIGH_PRIORITY = 1000;
    public static final int SYSTEM_LOW_PRIORITY = -1000;

    private final ArrayList<String> actions = new ArrayList<>();
    private ArrayList<String> categories;
    private ArrayList<String> schemes;
    private ArrayList<String> types;
    private int priority;

    public IntentFilter() {
    }

    public IntentFilter(String action) {
        addAction(action);
    }

    public IntentFilter(String action, String dataType) throws MalformedMimeTypeException {
        addAction(action);
        addDataType(dataType);
    }

    public IntentFilter(IntentFilter o) {
        actions.addAll(o.actions);
        if (o.categories != null) categories = new ArrayList<>(o.categories);
        if (o.schemes != null) schemes = new ArrayList<>(o.schemes);
        if (o.types != null) types = new ArrayList<>(o.types);
        priority = o.priority;
    }

    /** As the constructor, with a malformed type turned into a RuntimeException. */
    public static IntentFilter create(String action, String dataType) {
        try {
            return new IntentFilter(action, dataType);
        } catch (MalformedMimeTypeException e) {
            throw new RuntimeException("snx: bad MIME type", e);
        }
    }

    public static class MalformedMimeTypeException extends AndroidException {
        public MalformedMimeTypeException() {
        }

        public MalformedMimeTypeException(String name) {
            super(name);
        }
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final void addAction(String action) {
        if (!actions.contains(action)) actions.add(action.intern());
    }

    public final int countActions() {
        return actions.size();
    }

    public final String getAction(int index) {
        return actions.get(index);
    }

    public final boolean hasAction(String action) {
        return action != null && actions.contains(action);
    }

    public final boolean matchAction(String action) {
        return hasAction(action);
    }

    public final Iterator<String> actionsIterator() {
        return actions.iterator();
    }

    public final void addCategory(String category) {
        if (categories == null) categories = new ArrayList<>();
        if (!categories.contains(category)) categories.add(category.intern());
    }

    public final int countCategories() {
        return categories != null ? categories.size() : 0;
    }

    public final String getCategory(int index) {
        return categories.get(index);
    }

    public final boolean hasCategory(String category) {
        return categories != null && categories.contains(category);
    }

    public final Iterator<String> categoriesIterator() {
        return categories != null ? categories.iterator() : null;
    }

    public final void addDataScheme(String scheme) {
        if (schemes == null) schemes = new ArrayList<>();
        if (!schemes.contains(scheme)) schemes.add(scheme.intern());
    }

    public final boolean hasDataScheme(String scheme) {
        return schemes != null && schemes.contains(scheme);
    }

    public final int countDataSchemes() {
        return schemes != null ? schemes.size() : 0;
    }

    public final void addDataType(String type) throws MalformedMimeTypeException {
        if (type.indexOf('/') <= 0) throw new MalformedMimeTypeException(type);
        if (types == null) types = new ArrayList<>();
        if (!types.contains(type)) types.add(type);
    }

    public final boolean hasDataType(String type) {
        if (types == null) return false;
        for (var t : types) {
            if (t.equals(type) || t.equals("*/*") || t.endsWith("/*") && type != null && type.startsWith(t.substring(0, t.length() - 1))) return true;
        }
        return false;
    }

    public final int countDataTypes() {
        return types != null ? types.size() : 0;
    }
}
