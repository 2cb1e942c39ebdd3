/*
 * Gives each view one WindowId, kept in a static weak map so ids disappear once their view is
 * unreachable. Focus comes from that view's window focus and reads false after the view is
 * collected. Lookup is synchronized because WeakHashMap is not thread-safe.
 */
package android.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class WindowId implements Parcelable {

    private static final WeakHashMap<View, WindowId> ids = new WeakHashMap<>();

    /**
     * A weak reference, so the map's value does not keep its own key alive.
     */
    private final WeakReference<View> root;

    private WindowId(View view) {
        root = new WeakReference<>(view);
    }

    static synchronized WindowId of(View view) {
        // Repeated calls with the same view return the same instance.
        return ids.computeIfAbsent(view, WindowId::new);
    }

    public boolean isFocused() {
        View view = root.get();
        return view != null && view.hasWindowFocus();
    }

    public static abstract class FocusObserver {
        public abstract void onFocusGained(WindowId token);
        public abstract void onFocusLost(WindowId token);
    }

    public void registerFocusObserver(FocusObserver observer) {
    }

    public void unregisterFocusObserver(FocusObserver observer) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
