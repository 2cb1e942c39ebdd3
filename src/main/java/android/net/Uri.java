/*
 * Parses a URI string once, in the constructor, into its encoded scheme, scheme-specific part,
 * authority, path, query and fragment; the getters decode those parts when asked. Builder goes the
 * other way: it collects parts, runs the plain-text setters' input through encode, and build joins
 * the parts into text that is parsed again through of. buildUpon copies a Uri's encoded parts into
 * a Builder so one part can be changed. Equality, ordering, hashing and parceling all use only the
 * full text.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * An immutable URI reference, kept as its encoded text and split once into the encoded parts:
 * [scheme:]scheme-specific-part[#fragment], where a hierarchical part (no scheme, or one followed
 * by '/') splits further into [//authority]path[?query]. Getters decode.
 * Two URIs are equal when their text is.
 */
public abstract class Uri implements Parcelable, Comparable<Uri> {
    /**
     * Parsing "" gives no scheme, an empty path and null authority, query and fragment, so EMPTY
     * counts as hierarchical.
     */
    public static final Uri EMPTY = of("");

    private static final String HEX = "0123456789ABCDEF";

    private final String text;
    private final String scheme, ssp, authority, path, query, fragment;

    private Uri(String text) {
        this.text = text;
        // The fragment is cut at the first '#', so any later '#' belongs to it: "a#b#c" has the
        // fragment "b#c".
        int hash = text.indexOf('#');
        fragment = hash >= 0 ? text.substring(hash + 1) : null;
        String rest = hash >= 0 ? text.substring(0, hash) : text;
        // A colon names the scheme only when no '/' or '?' comes before it, so "a/b:c" is a path.
        int colon = -1;
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == ':') {
                colon = i;
                break;
            }
            if (c == '/' || c == '?') break;
        }
        scheme = colon >= 0 ? rest.substring(0, colon) : null;
        // With no colon, colon + 1 is 0 and the whole rest becomes the scheme-specific part.
        ssp = rest.substring(colon + 1);
        // An opaque URI such as "mailto:a@b" keeps everything after the colon as ssp and has no
        // authority, path or query.
        if (scheme != null && !ssp.startsWith("/")) {
            authority = path = query = null;
            return;
        }
        String tail = ssp;
        if (ssp.startsWith("//")) {
            // The authority runs to the next '/' or '?' or to the end: "//host:80/p?q" gives the
            // authority "host:80" and leaves "/p?q" to be split into path and query.
            int end = 2;
            while (end < ssp.length() && ssp.charAt(end) != '/' && ssp.charAt(end) != '?') end++;
            authority = ssp.substring(2, end);
            tail = ssp.substring(end);
        } else {
            authority = null;
        }
        int q = tail.indexOf('?');
        // Only the first '?' splits, so "a?b?c" has the path "a" and the query "b?c".
        path = q >= 0 ? tail.substring(0, q) : tail;
        query = q >= 0 ? tail.substring(q + 1) : null;
    }

    /**
     * Uri is abstract, so each instance is an anonymous subclass. Every way of making a Uri goes
     * through here and so through the constructor's parsing.
     */
    private static Uri of(String text) {
        return new Uri(text) {};
    }

    /** Takes an encoded URI as is; it is not checked, so any string gives some Uri. */
    public static Uri parse(String uriString) {
        return of(Objects.requireNonNull(uriString, "uriString"));
    }

    public static Uri withAppendedPath(Uri baseUri, String pathSegment) {
        return baseUri.buildUpon().appendEncodedPath(pathSegment).build();
    }

    public boolean isHierarchical() {
        // A scheme followed by '/' still counts as hierarchical, so "file:/a" is hierarchical
        // while "mailto:a" is opaque.
        return scheme == null || ssp.startsWith("/");
    }

    public boolean isOpaque() {
        return !isHierarchical();
    }

    public String getScheme() {
        return scheme;
    }

    public String getAuthority() {
        return decode(authority);
    }

    public String getPath() {
        return decode(path);
    }

    /** The decoded non-empty segments between slashes: "/a//b/" gives [a, b]. */
    public List<String> getPathSegments() {
        // Only opaque URIs have a null path, so they give an empty list.
        if (path == null) return Collections.emptyList();
        var segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            // Each segment is decoded after splitting, so "%2F" inside a segment becomes '/' in
            // its value without splitting it.
            if (!segment.isEmpty()) segments.add(decode(segment));
        }
        return Collections.unmodifiableList(segments);
    }

    public String getLastPathSegment() {
        List<String> segments = getPathSegments();
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** Each query pair as {encoded name, encoded value}; a pair without '=' has the value "". */
    private List<String[]> pairs() {
        // An opaque URI throws even when its text contains '?', since its query is never split
        // out.
        if (isOpaque()) throw new UnsupportedOperationException("snx: this isn't a hierarchical URI.");
        var pairs = new ArrayList<String[]>();
        if (query == null) return pairs;
        for (String pair : query.split("&", -1)) {
            // Empty pieces from "&&" or a trailing '&' are skipped: "a=1&&b" yields {a, 1} and {b,
            // ""}.
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Only the first '=' splits, so "x=a=b" gives the name "x" and the value "a=b".
            pairs.add(eq >= 0 ? new String[] { pair.substring(0, eq), pair.substring(eq + 1) } : new String[] { pair, "" });
        }
        return pairs;
    }

    public Set<String> getQueryParameterNames() {
        var names = new LinkedHashSet<String>();
        // The set keeps first-seen order, and a name repeated in the query appears once.
        for (String[] pair : pairs()) names.add(decode(pair[0]));
        return Collections.unmodifiableSet(names);
    }

    public List<String> getQueryParameters(String key) {
        Objects.requireNonNull(key, "key");
        var values = new ArrayList<String>();
        for (String[] pair : pairs()) {
            // Names are matched after decoding. Unlike getQueryParameter, '+' stays '+' in the
            // values returned here.
            if (decode(pair[0]).equals(key)) values.add(decode(pair[1]));
        }
        return Collections.unmodifiableList(values);
    }

    /** The first value of key, with '+' read as a space as forms send it; null when absent. */
    public String getQueryParameter(String key) {
        Objects.requireNonNull(key, "key");
        for (String[] pair : pairs()) {
            // '+' is replaced before decoding, so an escaped "%2B" still comes out as '+':
            // "q=a+b%2B" gives "a b+".
            if (decode(pair[0]).equals(key)) return decode(pair[1].replace('+', ' '));
        }
        return null;
    }

    /** "false" (any case) and "0" are false, any other present value is true. */
    public boolean getBooleanQueryParameter(String key, boolean defaultValue) {
        String value = getQueryParameter(key);
        if (value == null) return defaultValue;
        // Locale.ROOT makes "FALSE" lowercase to "false" whatever the default locale is.
        value = value.toLowerCase(Locale.ROOT);
        return !"false".equals(value) && !"0".equals(value);
    }

    public Builder buildUpon() {
        var builder = new Builder().scheme(scheme).encodedFragment(fragment);
        // An opaque URI copies its whole scheme-specific part. A hierarchical one copies
        // authority, path and query separately, still encoded, so build gives back the same parts.
        return isOpaque() ? builder.encodedOpaquePart(ssp) : builder.encodedAuthority(authority).encodedPath(path).encodedQuery(query);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the raw text, so "a%20b" and "a b" differ even though they decode alike.
        return o instanceof Uri other && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public int compareTo(Uri other) {
        return text.compareTo(other.text);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the text is written; createFromParcel parses it again.
        out.writeString(text);
    }

    public static final Creator<Uri> CREATOR = new Creator<Uri>() {
        @Override
        public Uri createFromParcel(Parcel in) {
            String text = in.readString();
            // A null string read back gives a null Uri rather than EMPTY.
            return text != null ? of(text) : null;
        }

        @Override
        public Uri[] newArray(int size) {
            return new Uri[size];
        }
    };

    public static String encode(String s) {
        return encode(s, null);
    }

    /**
     * Percent-encodes the UTF-8 bytes of every character but letters, digits, "_-!.~'()*" and
     * those in allow.
     */
    public static String encode(String s, String allow) {
        // Null in gives null out, and the plain-text Builder setters pass that null through.
        if (s == null) return null;
        StringBuilder out = null;
        int i = 0;
        while (i < s.length()) {
            int start = i;
            while (i < s.length() && kept(s.charAt(i), allow)) i++;
            if (i == s.length() && start == 0) return s;
            if (out == null) out = new StringBuilder(s.length() + 16);
            out.append(s, start, i);
            start = i;
            while (i < s.length() && !kept(s.charAt(i), allow)) i++;
            // The whole run to escape is converted to UTF-8 at once, so a surrogate pair becomes
            // its four bytes together; "é" gives "%C3%A9".
            for (byte b : s.substring(start, i).getBytes(StandardCharsets.UTF_8)) {
                // The & 15 mask drops the sign bits of the shifted byte, so 0xC3 gives 'C' and
                // then '3'.
                out.append('%').append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15));
            }
        }
        return out != null ? out.toString() : s;
    }

    private static boolean kept(char c, String allow) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "_-!.~'()*".indexOf(c) >= 0 || allow != null && allow.indexOf(c) >= 0;
    }

    /**
     * Turns each run of %XX escapes into the characters its UTF-8 bytes spell; a '%' without two
     * hex digits stays as it is, and '+' is not a space here.
     */
    public static String decode(String s) {
        // A string without '%' is returned as the same object.
        if (s == null || s.indexOf('%') < 0) return s;
        var out = new StringBuilder(s.length());
        var bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            // i + 2 < length requires both hex digits to be present: a trailing "%4" stays
            // literal, while "%41" is decoded.
            while (i + 2 < s.length() && s.charAt(i) == '%' && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) << 4 | hex(s.charAt(i + 2)));
                i += 3;
            }
            if (bytes.size() > 0) {
                // Collecting consecutive escapes before converting lets a multi-byte character
                // such as "%C3%A9" decode as one 'é'; byte runs that are not valid UTF-8 become
                // replacement characters.
                out.append(bytes.toString(StandardCharsets.UTF_8));
                bytes.reset();
            }
            // Copies the single character that ended the escape run, then the loop looks for the
            // next run.
            if (i < s.length()) out.append(s.charAt(i++));
        }
        return out.toString();
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /**
     * Assembles a URI from parts. Setters without "encoded" take decoded text and encode it;
     * an opaque part, when set, replaces authority, path and query.
     */
    public static final class Builder {
        private String scheme, opaquePart, authority, path, query, fragment;

        public Builder() {
        }

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder opaquePart(String opaquePart) {
            // Nothing beyond the default set is allowed, so '/' in the opaque part becomes "%2F".
            return encodedOpaquePart(encode(opaquePart));
        }

        public Builder encodedOpaquePart(String opaquePart) {
            this.opaquePart = opaquePart;
            return this;
        }

        public Builder authority(String authority) {
            return encodedAuthority(encode(authority));
        }

        public Builder encodedAuthority(String authority) {
            // Every hierarchical setter clears opaquePart, so whichever kind of part was set last
            // decides the form build uses.
            this.opaquePart = null;
            this.authority = authority;
            return this;
        }

        public Builder path(String path) {
            // '/' is allowed here, so "a b/c" becomes "a%20b/c" and keeps its segments.
            return encodedPath(encode(path, "/"));
        }

        public Builder encodedPath(String path) {
            this.opaquePart = null;
            this.path = path;
            return this;
        }

        public Builder appendPath(String newSegment) {
            // '/' is escaped, so appending "a/b" adds the one segment "a%2Fb".
            return appendEncodedPath(encode(newSegment));
        }

        /** Joins with exactly one '/'; the first segment of an empty path starts it with one. */
        public Builder appendEncodedPath(String newSegment) {
            this.opaquePart = null;
            if (path == null || path.isEmpty()) {
                // An empty path gains a leading slash: appending "x" gives "/x".
                path = "/" + newSegment;
            } else {
                // Avoids a double slash: "/a/" plus "b" gives "/a/b", and "/a" plus "b" gives the
                // same.
                path = path.endsWith("/") ? path + newSegment : path + "/" + newSegment;
            }
            return this;
        }

        public Builder query(String query) {
            return encodedQuery(encode(query));
        }

        public Builder encodedQuery(String query) {
            this.opaquePart = null;
            this.query = query;
            return this;
        }

        public Builder appendQueryParameter(String key, String value) {
            this.opaquePart = null;
            // Key and value are fully encoded, so '&' or '=' inside them cannot split the pair:
            // ("a&b", "c") adds "a%26b=c".
            String pair = encode(key) + "=" + encode(value);
            query = query == null ? pair : query + "&" + pair;
            return this;
        }

        public Builder clearQuery() {
            query = null;
            return this;
        }

        public Builder fragment(String fragment) {
            return encodedFragment(encode(fragment));
        }

        public Builder encodedFragment(String fragment) {
            this.fragment = fragment;
            return this;
        }

        public Uri build() {
            var text = new StringBuilder();
            if (opaquePart != null) {
                // Without a scheme the opaque text would parse back as a path, so build refuses
                // it.
                if (scheme == null) throw new UnsupportedOperationException("snx: an opaque URI must have a scheme.");
                text.append(scheme).append(':').append(opaquePart);
            } else {
                if (scheme != null) text.append(scheme).append(':');
                if (authority != null) text.append("//").append(authority);
                // An empty path adds nothing, so "//host" with the path "" stays "//host".
                if (path != null && !path.isEmpty()) {
                    // After a scheme or authority the path must be absolute to be read back as one.
                    if ((scheme != null || authority != null) && !path.startsWith("/")) text.append('/');
                    text.append(path);
                }
                if (query != null) text.append('?').append(query);
            }
            if (fragment != null) text.append('#').append(fragment);
            // The text is parsed again, so the new Uri's parts are exactly what a reader of that
            // text finds.
            return of(text.toString());
        }

        @Override
        public String toString() {
            // Builds each time, so an opaque part without a scheme makes toString throw as well.
            return build().toString();
        }
    }
}
