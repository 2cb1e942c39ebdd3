/*
 * Holds a fixed copy of history entries and a current position, answering index lookups with null
 * for any position outside the list.
 */
package android.webkit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the back/forward list of a {@link WebView}. This is an immutable snapshot of the
 * history.
 */
public class WebBackForwardList implements Cloneable, Serializable {

    private final ArrayList<WebHistoryItem> items;
    private final int current;

    WebBackForwardList(List<WebHistoryItem> items, int currentIndex) {
        // Copying means later changes to the caller's list do not alter this snapshot; the current
        // index is stored unchecked, so it may be -1 or past the end.
        this.items = new ArrayList<>(items);
        this.current = currentIndex;
    }

    public synchronized WebHistoryItem getCurrentItem() {
        return current >= 0 && current < items.size() ? items.get(current) : null;
    }

    public synchronized int getCurrentIndex() {
        return current;
    }

    public synchronized WebHistoryItem getItemAtIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized int getSize() {
        return items.size();
    }

    @Override
    protected synchronized WebBackForwardList clone() {
        // The clone gets its own list copy through the constructor but shares the item objects
        // themselves.
        return new WebBackForwardList(this.items, this.current);
    }
}
