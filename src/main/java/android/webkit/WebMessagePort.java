package android.webkit;

// This WebView opens no message channels, so no port is ever created.
public abstract class WebMessagePort {
    WebMessagePort() {
    }
}
