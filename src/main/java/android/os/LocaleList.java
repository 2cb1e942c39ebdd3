/*
 * Wraps a fixed array of locales and answers size and bounds-checked index lookups against it.
 */
package android.os;

import java.util.Locale;

public final class LocaleList {
    private final Locale[] list;

    public LocaleList(Locale... list) {
        // The clone keeps later changes to the caller's array from reaching this list.
        this.list = list.clone();
    }

    /** Null out of range, as on Android. */
    public Locale get(int index) {
        return index >= 0 && index < list.length ? list[index] : null;
    }

    public int size() {
        return list.length;
    }
}
