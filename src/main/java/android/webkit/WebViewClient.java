package android.webkit;

import android.graphics.Bitmap;

// Hooks for apps to override; WebView calls them around each load.
public class WebViewClient {
    public WebViewClient() {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
