/*
 * Runs one WebView, cookie, URL, MIME or legacy Apache HTTP check, chosen by a system property,
 * and logs the results under "web". run reports whether the job ended synchronously: true lets
 * onCreate finish at once, while false leaves the activity open until a later callback calls
 * finish. Any exception thrown by a job is logged and also finishes the activity.
 */
package snx.test.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;

/** Runs the job named by the property snx.test.job and logs what the app sees under the tag "web". */
public class WebActivity extends Activity {
    static void log(Object line) {
        Log.i("web", String.valueOf(line));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            // If the property is unset, switching on the null job throws NullPointerException,
            // which the catch logs.
            if (run(System.getProperty("snx.test.job"))) finish();
        } catch (Exception e) {
            log(e);
            finish();
        }
    }

    /** True when the job is done; false when a callback still to come finishes the activity. */
    boolean run(String job) throws Exception {
        switch (job) {
            case "load": {
                setContentView(R.layout.web);
                WebView view = findViewById(R.id.web);
                view.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView v, int progress) {
                        log("progress " + progress);
                    }
                });
                view.loadUrl("https://snx.invalid/a");
                // The URL is read right after loadUrl returns, before any page callback has been
                // logged.
                log("url " + view.getUrl());
                // Set after the first load: its callbacks run later, so this client gets them.
                view.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView v, String url, Bitmap favicon) {
                        log("started " + url);
                    }

                    @Override
                    public void onPageFinished(WebView v, String url) {
                        log("finished " + url);
                        // Only the loadDataWithBaseURL page ends in /base, so the activity
                        // finishes after the last load rather than the first.
                        if (url.endsWith("/base")) finish();
                    }
                });
                view.loadData("<p>x</p>", "text/html", "utf-8");
                view.loadDataWithBaseURL("https://snx.invalid/base", "<p>x</p>", "text/html", null, null);
                // False keeps the activity open until onPageFinished sees the /base page.
                return false;
            }
            case "settings": {
                WebSettings s = new WebView(this).getSettings();
                log(s.getJavaScriptEnabled() + " " + s.getDomStorageEnabled() + " " + s.getCacheMode() + " "
                    + s.getTextZoom() + " " + s.getMixedContentMode() + " " + s.getLayoutAlgorithm());
                // The default agent is kept so the final line can check that setting null restores
                // it.
                String ua = s.getUserAgentString();
                s.setJavaScriptEnabled(true);
                s.setDomStorageEnabled(true);
                s.setCacheMode(WebSettings.LOAD_NO_CACHE);
                s.setTextZoom(150);
                s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                s.setSupportZoom(false);
                s.setUserAgentString("agent/1");
                log(s.getJavaScriptEnabled() + " " + s.getDomStorageEnabled() + " " + s.getCacheMode() + " "
                    + s.getTextZoom() + " " + s.getMixedContentMode() + " " + s.getLayoutAlgorithm() + " "
                    + s.getUserAgentString());
                s.setUserAgentString(null);
                // The first comparison checks the reset to the original string; the second
                // compares that original with the static default agent.
                log(ua.equals(s.getUserAgentString()) + " " + ua.equals(WebSettings.getDefaultUserAgent(this)));
                return true;
            }
            case "js": {
                // "returned" is logged right after this call, so the order of the two log lines
                // shows whether the callback ran before evaluateJavascript returned.
                new WebView(this).evaluateJavascript("1 + 1", value -> {
                    log("value " + value);
                    finish();
                });
                log("returned");
                return false;
            }
            case "cookies": {
                var cm = CookieManager.getInstance();
                // The following set calls try unusual strings: spaces around name and value, a
                // repeated name on the same host, a name with no value and an empty name.
                cm.setCookie("https://a.snx.invalid/x", "k=1; Path=/");
                cm.setCookie("https://a.snx.invalid/y", " j = 2 ");
                cm.setCookie("https://b.snx.invalid/", "k=3", ok -> log("set " + ok));
                cm.setCookie("https://a.snx.invalid/", "k=4");
                cm.setCookie("https://a.snx.invalid/", "a; Path=/");
                cm.setCookie("https://a.snx.invalid/", "=5");
                // The path /z and the query differ from every cookie's set path.
                log(cm.getCookie("https://a.snx.invalid/z?q=1"));
                // Cookies for b were set over https with no port; here the URL is http with port
                // 8080, and c never had a cookie.
                log(cm.getCookie("http://b.snx.invalid:8080/"));
                log(cm.getCookie("https://c.snx.invalid/"));
                // hasCookies is read inside the callback, after removal reports its result.
                cm.removeAllCookies(ok -> log("removed " + ok + " " + cm.hasCookies()));
                // Returns without waiting for the set and remove callbacks.
                return true;
            }
            case "auth": {
                var db = WebViewDatabase.getInstance(this);
                log(db.hasHttpAuthUsernamePassword());
                db.setHttpAuthUsernamePassword("h.snx.invalid", "realm", "ann", "pw1");
                // A second user for the same host and realm.
                db.setHttpAuthUsernamePassword("h.snx.invalid", "realm", "bob", "pw2");
                // Writes into the returned array, so the next read shows whether stored
                // credentials share that array.
                db.getHttpAuthUsernamePassword("h.snx.invalid", "realm")[0] = "changed";
                // The "other" realm was never set, so its lookup shows the result for a missing
                // entry.
                log(List.of(db.getHttpAuthUsernamePassword("h.snx.invalid", "realm")) + " "
                    + db.getHttpAuthUsernamePassword("h.snx.invalid", "other") + " " + db.hasHttpAuthUsernamePassword());
                db.clearHttpAuthUsernamePassword();
                log(db.hasHttpAuthUsernamePassword() + " " + db.getHttpAuthUsernamePassword("h.snx.invalid", "realm"));
                return true;
            }
            case "url": {
                // Cases cover an uppercase scheme, a bare "http:", an asset file URL next to an
                // ordinary file URL, and guessUrl on input with surrounding spaces and a trailing
                // dot.
                log(URLUtil.isValidUrl("data:,x") + " " + URLUtil.isNetworkUrl("HTTPS://h") + " "
                    + URLUtil.isHttpUrl("http:") + " " + URLUtil.isFileUrl("file:///android_asset/a") + " "
                    + URLUtil.isFileUrl("file:///sdcard/a") + " " + URLUtil.isAboutUrl("about:blank") + " "
                    + URLUtil.isContentUrl("content://x/1") + " " + URLUtil.guessUrl(" snx.invalid. "));
                // A percent-escaped last segment followed by a query, with only a MIME type to go
                // on.
                log(URLUtil.guessFileName("https://h.snx.invalid/d/report%20v2?x=1", null, "application/pdf"));
                // A Content-Disposition filename competes with the URL's own file name.
                log(URLUtil.guessFileName("https://h.snx.invalid/d/a.bin", "attachment; filename=\"data.csv\"", null));
                // The URL ends in a slash and the MIME type is uncommon; the next case has neither
                // a MIME type nor an extension.
                log(URLUtil.guessFileName("https://h.snx.invalid/d/", null, "text/x-notes"));
                log(URLUtil.guessFileName("https://h.snx.invalid/d/notes", null, null));
                return true;
            }
            case "mime": {
                var map = MimeTypeMap.getSingleton();
                // "PNG" checks case handling and "nope" an unknown extension; "x/y" plays the same
                // role below.
                log(map.getMimeTypeFromExtension("png") + " " + map.getMimeTypeFromExtension("jpeg") + " "
                    + map.getMimeTypeFromExtension("PNG") + " " + map.getMimeTypeFromExtension("nope"));
                log(map.getExtensionFromMimeType("image/jpeg") + " " + map.getExtensionFromMimeType("text/plain") + " "
                    + map.getExtensionFromMimeType("application/pdf") + " " + map.getExtensionFromMimeType("x/y"));
                return true;
            }
            case "cookiespec": {
                var spec = new BrowserCompatSpec();
                var origin = new CookieOrigin("www.snx.invalid", 443, "/shop/cart", true);
                // The header has spaces around "=", a leading-dot Domain, a bare secure flag, an
                // Expires date and a trailing bare attribute "x"; get(0) takes the first parsed
                // cookie.
                Cookie c = spec.parse(new BasicHeader("Set-Cookie",
                    "id = 7; Domain=.snx.invalid; secure; Expires=Wed, 09 Jun 2021 10:18:14 GMT; x"), origin).get(0);
                log(c.getName() + " " + c.getValue() + " " + c.getDomain() + " " + c.getPath() + " " + c.isSecure()
                    + " " + c.toString().contains("2021]"));
                // Validating against its own origin; a MalformedCookieException here would end the
                // job through onCreate's catch.
                spec.validate(c, origin);
                // With no Domain given, the log shows which domain and path the spec fills in from
                // the origin.
                Cookie d = spec.parse(new BasicHeader("Set-Cookie", "b=2; Path=/"), origin).get(0);
                log(d.getDomain() + " " + d.getPath() + " " + d.isSecure());
                // The first two cases differ only in the secure flag and port, and the last two in
                // the host that d is matched against.
                log(spec.match(c, new CookieOrigin("api.snx.invalid", 443, "/shop/x", true)) + " "
                    + spec.match(c, new CookieOrigin("api.snx.invalid", 80, "/shop/x", false)) + " "
                    + spec.match(c, new CookieOrigin("snx.invalid", 443, "/other", true)) + " "
                    + spec.match(d, new CookieOrigin("snx.invalid", 443, "/", false)) + " "
                    + spec.match(d, new CookieOrigin("www.snx.invalid", 443, "/", false)));
                // Only the first formatted header is logged.
                log(spec.formatCookies(List.of(c, d)).get(0));
                // "=x" has an empty name and "novalue" has no "="; each either parses or throws
                // MalformedCookieException.
                for (var bad : List.of("=x", "novalue")) {
                    try {
                        spec.parse(new BasicHeader("Set-Cookie", bad), origin);
                        log("parsed " + bad);
                    } catch (MalformedCookieException e) {
                        log("malformed " + bad);
                    }
                }
                try {
                    // A host outside .snx.invalid; the exception message is logged if validation
                    // rejects it.
                    spec.validate(c, new CookieOrigin("other.invalid", 443, "/", true));
                    log("valid");
                } catch (MalformedCookieException e) {
                    log(e.getMessage());
                }
                return true;
            }
            case "header": {
                // The value mixes a q parameter, an empty element between commas, an element that
                // itself has a value, a quoted parameter and a bare parameter.
                HeaderElement[] elements = new BasicHeader("Accept", "text/html;q=0.9, , a/b=1; level=\"2\"; x").getElements();
                for (var e : elements) {
                    log(e.getName() + " " + e.getValue() + " " + e.getParameterCount() + " "
                        + List.of(e.getParameters()) + " " + e.getParameterByName("LEVEL"));
                }
                return true;
            }
            case "conn": {
                var registry = new SchemeRegistry();
                HttpParams params = new HttpParams() {
                };
                var single = new SingleClientConnManager(null, registry);
                var pooled = new ThreadSafeClientConnManager(params, registry);
                // The idle connections are closed and the manager is shut down before the pool
                // count is logged.
                pooled.closeIdleConnections(1, java.util.concurrent.TimeUnit.SECONDS);
                pooled.shutdown();
                log((single.getSchemeRegistry() == registry) + " " + (pooled.getSchemeRegistry() == registry) + " "
                    + pooled.getConnectionsInPool());
                try {
                    // With null params, any IllegalArgumentException message is logged; if nothing
                    // is thrown, nothing is logged.
                    new ThreadSafeClientConnManager(null, registry);
                } catch (IllegalArgumentException e) {
                    log(e.getMessage());
                }
                return true;
            }
            default:
                // onCreate's catch logs this and finishes the activity.
                throw new IllegalArgumentException("no job " + job);
        }
    }
}
