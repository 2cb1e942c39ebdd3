package android.webkit;

/**
 * A message with a {@code data} part and a {@code ports} part. The {@code data} part is a
 * {@link String} and the {@code ports} part is an array of {@link WebMessagePort}.
 */
public class WebMessage {
    private final String data;
    private final WebMessagePort[] ports;

    public WebMessage(String data) {
        // Same as passing null ports; getPorts then returns null, not an empty array.
        this(data, null);
    }

    /**
     * Creates a WebMessage from the given {@code data} and {@code ports}. {@code ports} may be
     * null.
     */
    public WebMessage(String data, WebMessagePort[] ports) {
        this.data = data;
        // The array is stored and returned by reference, so changes made through either side are
        // visible to the other.
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public WebMessagePort[] getPorts() {
        return ports;
    }
}
