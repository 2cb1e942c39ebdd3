package android.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Minimal Base64 implementation backed by the JDK's java.util.Base64.
 */
public class Base64 {

    private Base64() {} // non-instantiatable

    /** Default values for encoder/decoder flags. */
    public static final int DEFAULT = 0;

    /** Encoder flag bit to omit the padding '=' characters at the end of the output. */
    public static final int NO_PADDING = 1;

    /** Encoder flag bit to omit all line terminators from the output. */
    public static final int NO_WRAP = 2;

    /** Encoder flag bit to indicate lines terminated with CRLF ("\r\n") should be used in the output */
    public static final int CRLF = 4;

    /** Encoder/decoder flag bit to indicate using the "URL and filename safe" variant of Base64 */
    public static final int URL_SAFE = 8;

    /** Flag telling {@link Base64OutputStream} to flush rather than close the wrapped stream on close. */
    public static final int NO_CLOSE = 16;

    /**
     * Decodes the Base64-encoded data in input and returns a new byte array with the result.
     *
     * @param str the input String to decode, which is converted to bytes using US-ASCII
     * @param flags controls certain features of the decoded output.
     * @throws IllegalArgumentException if the input contains incorrect padding
     */
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(StandardCharsets.US_ASCII), flags);
    }

    /**
     * Decodes the Base64-encoded data in input and returns a new byte array with the result.
     *
     * @param input the input byte array to decode
     * @param flags controls certain features of the decoded output.
     * @throws IllegalArgumentException if the input contains incorrect padding
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * Decodes the Base64-encoded data in input and returns a new byte array with the result.
     *
     * @param input the data to decode
     * @param offset the position within the input array at which to start
     * @param len the number of bytes of input to decode
     * @param flags controls certain features of the decoded output.
     * @throws IllegalArgumentException if the input contains incorrect padding
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Whitespace is dropped, URL-safe characters are mapped to the standard alphabet, and the
        // result is padded to a multiple of 4 so that the strict JDK decoder accepts it.
        StringBuilder data = new StringBuilder(len);
        for (int i = offset; i < offset + len; i++) {
            // Masks the byte to 0..255, so that each input byte becomes exactly one char with the
            // same value.
            char c = (char) (input[i] & 0xFF);
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            // '-' and '_' become '+' and '/' only under URL_SAFE. Standard '+' and '/' are passed
            // through either way, so both alphabets decode with this flag.
            if ((flags & URL_SAFE) != 0) {
                if (c == '-') {
                    c = '+';
                } else if (c == '_') {
                    c = '/';
                }
            }
            data.append(c);
        }
        // Restores padding that NO_PADDING may have left off. For example, "QUI" (3 chars) becomes
        // "QUI=" and decodes to 2 bytes.
        while (data.length() % 4 != 0) {
            data.append('=');
        }
        try {
            // Any character outside the alphabet, or '=' in the wrong place, makes the JDK decoder
            // throw.
            return java.util.Base64.getDecoder().decode(data.toString());
        } catch (IllegalArgumentException e) {
            // Callers see one fixed message, with the JDK's reason kept as the cause.
            throw new IllegalArgumentException("bad base-64", e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     */
    public static String encodeToString(byte[] input, int flags) {
        return encodeToString(input, 0, input.length, flags);
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input the data to encode
     * @param offset the position within the input array at which to start
     * @param len the number of bytes of input to encode
     * @param flags controls certain features of the encoded output.
     */
    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        return new String(encode(input, offset, len, flags), StandardCharsets.US_ASCII);
    }

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     */
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the result.
     *
     * @param input the data to encode
     * @param offset the position within the input array at which to start
     * @param len the number of bytes of input to encode
     * @param flags controls certain features of the encoded output.
     */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        // Copies only the requested range. Throws if offset or offset + len is outside input.
        byte[] chunk = Arrays.copyOfRange(input, offset, offset + len);
        // The URL-safe alphabet writes '-' and '_' in place of '+' and '/'.
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0
                ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0) {
            encoder = encoder.withoutPadding();
        }
        String encoded = encoder.encodeToString(chunk);
        // Wraps at 76 characters and puts the separator after every line, including the last. For
        // example, 100 bytes give 136 characters, written as lines of 76 and 60, each followed by
        // "\n". Empty input gives empty output with no separator. CRLF has no effect when NO_WRAP
        // is set.
        if ((flags & NO_WRAP) == 0) {
            String lineSep = (flags & CRLF) != 0 ? "\r\n" : "\n";
            StringBuilder wrapped = new StringBuilder();
            for (int i = 0; i < encoded.length(); i += 76) {
                wrapped.append(encoded, i, Math.min(encoded.length(), i + 76)).append(lineSep);
            }
            encoded = wrapped.toString();
        }
        return encoded.getBytes(StandardCharsets.US_ASCII);
    }

}
