/*
 * Presents the web view API inside a FrameLayout but renders no pages: it keeps a settings object,
 * a WebViewClient, an optional WebChromeClient and the last requested URL. loadUrl with or without
 * headers, loadData, loadDataWithBaseURL, postUrl and reload all lead into loadUrl. loadUrl
 * records the URL at once, then posts to the main-thread handler a page start, full progress and
 * page finish. evaluateJavascript answers through the same handler. Many other methods return
 * fixed values or do nothing, so callers see an empty history, no certificate and no find matches.
 */
package android.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {
    public static final int RENDERER_PRIORITY_WAIVED = 0;
    public static final int RENDERER_PRIORITY_BOUND = 1;
    public static final int RENDERER_PRIORITY_IMPORTANT = 2;

    public class WebViewTransport {
        private WebView view;

        /**
         * Both accessors lock the transport, so a view set on one thread is visible when read on
         * another.
         */
        public synchronized void setWebView(WebView view) {
            this.view = view;
        }

        public synchronized WebView getWebView() {
            return view;
        }
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;

        public int getType() {
            return UNKNOWN_TYPE;
        }

        public String getExtra() {
            return null;
        }
    }

    public interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /**
     * Created once per view; getSettings hands out this same instance on every call.
     */
    private final WebSettings settings = new WebSettings.Values();
    /**
     * Bound to the main looper, so every posted callback runs on the main thread after the posting
     * call has returned, whichever thread made the call.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Never null: it starts as a default client and setWebViewClient swaps null for a new default,
     * which lets the load callbacks call it without a check. chrome, by contrast, may be null and
     * is checked before use.
     */
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chrome;
    private String url;
    private String title;

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }

    public static void setDataDirectorySuffix(String suffix) {
    }

    public static String findAddress(String address) {
        return null;
    }

    public static PackageInfo getCurrentWebViewPackage() {
        // A new PackageInfo is built on each call, so callers may change the returned object
        // without affecting later calls.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        info.versionName = "136.0.0.0";
        info.setLongVersionCode(713600000L);
        return info;
    }

    public static void clearClientCertPreferences(Runnable runnable) {
        // The runnable runs synchronously on the caller's thread, before this method returns; null
        // is ignored.
        if (runnable != null) {
            runnable.run();
        }
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    public WebViewClient getWebViewClient() {
        return client;
    }

    public void setWebChromeClient(WebChromeClient chrome) {
        this.chrome = chrome;
    }

    public WebChromeClient getWebChromeClient() {
        return chrome;
    }

    public void loadUrl(String url) {
        // Set before posting, so getUrl returns the new URL as soon as loadUrl returns, before
        // onPageStarted has run.
        this.url = url;
        // The lambda captures the url argument but reads the client and chrome fields only when it
        // runs. Two quick loads therefore each report their own URL, and a client set between
        // loadUrl and the posted run receives those callbacks.
        main.post(() -> {
            client.onPageStarted(this, url, null);
            if (chrome != null) {
                chrome.onProgressChanged(this, 100);
            }
            client.onPageFinished(this, url);
        });
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The headers are not used; the result is the same as loadUrl(url).
        loadUrl(url);
    }

    public WebBackForwardList copyBackForwardList() {
        // An empty history whose current index is -1, meaning no current entry.
        return new WebBackForwardList(List.of(), -1);
    }

    public boolean canGoBackOrForward(int steps) {
        return false;
    }

    public void goBackOrForward(int steps) {
    }

    public WebBackForwardList saveState(Bundle outState) {
        return null;
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return null;
    }

    public void findAllAsync(String find) {
    }

    public void findNext(boolean forward) {
    }

    public void clearMatches() {
    }

    public void postWebMessage(WebMessage message, Uri targetOrigin) {
    }

    public WebMessagePort[] createWebMessageChannel() {
        return new WebMessagePort[0];
    }

    public SslCertificate getCertificate() {
        return null;
    }

    public float getScale() {
        // Equals the display density, e.g. 2.0 on a screen with density 2.
        return getResources().getDisplayMetrics().density;
    }

    public static ClassLoader getWebViewClassLoader() {
        return WebView.class.getClassLoader();
    }

    public Looper getWebViewLooper() {
        return Looper.getMainLooper();
    }

    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return null;
    }

    public void loadData(String data, String mimeType, String encoding) {
        // The data, MIME type and encoding are not used; callbacks report "about:blank".
        loadUrl("about:blank");
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Callbacks report baseUrl, or "about:blank" when baseUrl is null; the data is not used.
        loadUrl(baseUrl != null ? baseUrl : "about:blank");
    }

    public void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }

    public void reload() {
        // Before any load url is null and nothing happens; afterwards the same start, progress and
        // finish callbacks are posted again.
        if (url != null) {
            loadUrl(url);
        }
    }

    public void stopLoading() {
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public void goBack() {
    }

    public void goForward() {
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    public String getTitle() {
        // title is not assigned anywhere in this class, so this returns null.
        return title;
    }

    public int getProgress() {
        return 100;
    }

    public int getContentHeight() {
        return 0;
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The callback receives the four-character string "null", not a Java null, later on the
        // main thread; the script is not used. A null callback means nothing is posted.
        if (callback != null) {
            main.post(() -> callback.onReceiveValue("null"));
        }
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    public void removeJavascriptInterface(String name) {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void clearHistory() {
    }

    public void clearFormData() {
    }

    public void clearSslPreferences() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void destroy() {
    }

    public void setInitialScale(int scale) {
    }

    public void setNetworkAvailable(boolean networkAvailable) {
    }

    public void setDownloadListener(DownloadListener listener) {
    }

    public void setFindListener(FindListener listener) {
    }

    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
    }

    public HitTestResult getHitTestResult() {
        // A new result each call, with UNKNOWN_TYPE and a null extra.
        return new HitTestResult();
    }

    public void requestFocusNodeHref(Message message) {
    }

    public boolean zoomIn() {
        return false;
    }

    public boolean zoomOut() {
        return false;
    }

    public void flingScroll(int velocityX, int velocityY) {
    }

    public boolean pageUp(boolean top) {
        return false;
    }

    public boolean pageDown(boolean bottom) {
        return false;
    }

    public static void startSafeBrowsing(Context context, ValueCallback<Boolean> callback) {
        // Invoked synchronously with false before this method returns.
        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }

    public void buildLayer() {
    }

    @Override
    public void setScrollContainer(boolean isScrollContainer) {
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Applies the requested position directly through scrollTo, without using the clamped
        // flags.
        scrollTo(scrollX, scrollY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
