package android.content.res;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.nio.charset.StandardCharsets;

/** A string pool chunk (ResStringPool) of the resource table or of a compiled XML file. */
final class StringBlock {
    private final byte[] b;
    private final int offsets, strings, styles, styleCount;
    private final boolean utf8;
    private final String[] cache;

    StringBlock(byte[] b, int at) {
        this.b = b;
        offsets = at + u16(b, at + 2);
        strings = at + i32(b, at + 20);
        styles = at + i32(b, at + 24);
        styleCount = i32(b, at + 12);
        utf8 = (i32(b, at + 16) & 0x100) != 0;
        cache = new String[i32(b, at + 8)];
    }

    /** The string at {@code i}, null outside the pool. */
    String get(int i) {
        if (i < 0 || i >= cache.length)
            return null;

        // Decoding races only ever store equal strings.
        var s = cache[i];
        if (s == null)
            cache[i] = s = decode(strings + i32(b, offsets + 4 * i));

        return s;
    }

    /** The string at {@code i} with its markup tags as spans. */
    CharSequence text(int i) {
        var s = get(i);
        if (s == null || i >= styleCount)
            return s;

        // spans of (tag, first char, last char), up to an end mark of -1
        int p = styles + i32(b, offsets + 4 * (cache.length + i));
        if (i32(b, p) == -1)
            return s;

        var text = new SpannableString(s);
        for (; i32(b, p) != -1; p += 12) {
            var tag = get(i32(b, p));
            int start = i32(b, p + 4), end = i32(b, p + 8) + 1;
            Object span = switch (tag) {
                case "b" -> new StyleSpan(Typeface.BOLD);
                case "i" -> new StyleSpan(Typeface.ITALIC);
                case "u" -> new UnderlineSpan();
                case "tt" -> new TypefaceSpan("monospace");
                case "big" -> new RelativeSizeSpan(1.25f);
                case "small" -> new RelativeSizeSpan(0.8f);
                case "sup" -> new SuperscriptSpan();
                case "sub" -> new SubscriptSpan();
                case "strike" -> new StrikethroughSpan();
                default -> tag.startsWith("a;href=") ? new URLSpan(tag.substring(7)) : null;
            };
            if (span != null && start <= end && end <= s.length())
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private String decode(int p) {
        if (utf8) {
            // Character count, then byte count, each one byte or two with the top bit set.
            p += (b[p] & 0x80) != 0 ? 2 : 1;
            int n = b[p] & 0xff;
            if ((n & 0x80) != 0)
                n = (n & 0x7f) << 8 | b[++p] & 0xff;
            return new String(b, p + 1, n, StandardCharsets.UTF_8);
        }

        int n = u16(b, p);
        p += 2;
        if ((n & 0x8000) != 0) {
            n = (n & 0x7fff) << 16 | u16(b, p);
            p += 2;
        }
        return new String(b, p, 2 * n, StandardCharsets.UTF_16LE);
    }

    static int u16(byte[] b, int p) {
        return b[p] & 0xff | (b[p + 1] & 0xff) << 8;
    }

    static int i32(byte[] b, int p) {
        return u16(b, p) | u16(b, p + 2) << 16;
    }
}
