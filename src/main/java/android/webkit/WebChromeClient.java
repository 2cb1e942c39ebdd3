package android.webkit;

// Hooks for apps to override; WebView reports load progress here.
public class WebChromeClient {
    public WebChromeClient() {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
