package android.webkit;

import android.graphics.Bitmap;

/**
 * Represents a single entry in the back/forward list of a WebView.
 *
 * @see WebBackForwardList
 */
public class WebHistoryItem implements Cloneable {

    private final String url;
    private final String originalUrl;
    private final String title;

    WebHistoryItem(String url, String originalUrl, String title) {
        this.url = url;
        this.originalUrl = originalUrl;
        this.title = title;
    }

    /**
     * Returns an identifier derived from this item's identity hash code.
     */
    @Deprecated
    public int getId() {
        // Tied to object identity, so a clone usually reports a different id from its source.
        return System.identityHashCode(this);
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * No favicon is kept; always null.
     */
    public Bitmap getFavicon() {
        return null;
    }

    /**
     * Copies the three strings into a new object, which therefore has its own identity hash.
     */
    @Override
    protected WebHistoryItem clone() {
        return new WebHistoryItem(this.url, this.originalUrl, this.title);
    }
}
