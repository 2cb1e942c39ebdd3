/*
 * Classifies URL strings by scheme prefix, turns typed text into a loadable URL, and derives a
 * download file name. Every scheme test returns false for null; the asset, resource,
 * cookieless-proxy and file tests match case-sensitively, while about, data, javascript, content,
 * http and https ignore case. isNetworkUrl and isValidUrl are built from the single-scheme tests.
 */
package android.webkit;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utility methods to deal with URL related activities.
 */
public final class URLUtil {
    private URLUtil() {}

    private static boolean starts(String url, String prefix) {
        return url != null && url.length() >= prefix.length()
                && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean isAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/");
    }

    public static boolean isResourceUrl(String url) {
        return url != null && url.startsWith("file:///android_res/");
    }

    @Deprecated
    public static boolean isCookielessProxyUrl(String url) {
        return url != null && url.startsWith("file:///cookieless_proxy/");
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.startsWith("file://")
                && !url.startsWith("file:///android_asset/")
                && !url.startsWith("file:///cookieless_proxy/");
    }

    public static boolean isAboutUrl(String url) {
        return starts(url, "about:");
    }

    public static boolean isDataUrl(String url) {
        return starts(url, "data:");
    }

    public static boolean isJavaScriptUrl(String url) {
        return starts(url, "javascript:");
    }

    /**
     * length() > 6 guarantees seven characters for substring, so "http:/" returns false rather
     * than throwing.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://");
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://");
    }

    public static boolean isNetworkUrl(String url) {
        return url != null && !url.isEmpty() && (isHttpUrl(url) || isHttpsUrl(url));
    }

    public static boolean isContentUrl(String url) {
        return starts(url, "content:");
    }

    /**
     * Data and cookieless-proxy URLs are not among the accepted kinds, so "data:,x" returns false
     * here.
     */
    public static boolean isValidUrl(String url) {
        return url != null && !url.isEmpty()
                && (isAssetUrl(url) || isResourceUrl(url) || isFileUrl(url)
                    || isAboutUrl(url) || isHttpUrl(url) || isHttpsUrl(url)
                    || isJavaScriptUrl(url) || isContentUrl(url));
    }

    public static String stripAnchor(String url) {
        int anchorIndex = url.indexOf('#');
        return anchorIndex != -1 ? url.substring(0, anchorIndex) : url;
    }

    /**
     * Guesses URL from string, adding http:// if needed.
     *
     * @param url the raw url to be fixed-up
     * @return the updated url
     */
    public static String guessUrl(String url) {
        // A null url throws NullPointerException here; trimming first keeps surrounding spaces out
        // of every check below.
        String newUrl = url.trim();

        // These prefix checks are case-sensitive, so "ABOUT:blank" skips this return and is kept
        // later only because URI finds a scheme in it.
        if (newUrl.isEmpty() ||
            newUrl.startsWith("about:") ||
            newUrl.startsWith("data:") ||
            newUrl.startsWith("file:") ||
            newUrl.startsWith("javascript:")) {
            return newUrl;
        }

        if (newUrl.endsWith(".")) {
            newUrl = newUrl.substring(0, newUrl.length() - 1);
        }

        // Check if url already has a protocol
        try {
            URI uri = new URI(newUrl);
            if (uri.getScheme() != null
                    && !uri.getSchemeSpecificPart().matches("\\d+([/?].*)?")) {
                return newUrl;
            }
        } catch (URISyntaxException e) {
            // ignore
        }

        // Add http:// prefix
        return "http://" + newUrl;
    }

    /**
     * Tries the Content-Disposition filename, then the last segment of the decoded URL without its
     * query, then "downloadfile", and adds an extension only if the name has no dot.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;

        // Try content-disposition first
        if (contentDisposition != null) {
            // The match must start at "attachment;" and the filename parameter must end the
            // header; \1 demands a closing quote only when an opening one was given, so
            // attachment; filename="a.pdf" yields a.pdf.
            Pattern pattern = Pattern.compile(
                "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(contentDisposition);
            if (matcher.find()) {
                filename = matcher.group(2);
            }

            if (filename != null) {
                // Remove path if present
                filename = filename.substring(filename.lastIndexOf('/') + 1);
            }
        }

        // Try to get from URL
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int slashIndex = decodedUrl.lastIndexOf('/') + 1;
                    if (slashIndex > 0) {
                        filename = decodedUrl.substring(slashIndex);
                    }
                }
            }
        }

        // Finally use default
        if (filename == null || filename.isEmpty()) {
            filename = "downloadfile";
        }

        // Add extension from MIME type if needed
        if (filename.indexOf('.') < 0) {
            String extension = null;
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }

            // When no extension is found, text/html gives .html, other text/ types .txt, and
            // anything else or a null type .bin; for example downloadfile with text/plain and no
            // mapping becomes downloadfile.txt.
            if (extension != null) {
                filename += "." + extension;
            } else if (mimeType != null) {
                // Fallback: guess from MIME type
                String mimeLower = mimeType.toLowerCase();
                if (mimeLower.startsWith("text/")) {
                    filename += mimeType.equalsIgnoreCase("text/html") ? ".html" : ".txt";
                } else {
                    filename += ".bin";
                }
            } else {
                // Default extension when MIME type is null
                filename += ".bin";
            }
        }
        return filename;
    }
}
