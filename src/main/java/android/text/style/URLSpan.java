/*
 * A clickable span that also stores its URL string for callers to read.
 */
package android.text.style;

public class URLSpan extends ClickableSpan {
    private final String url;

    public URLSpan(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
