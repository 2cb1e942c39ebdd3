package android.content.pm;

/**
 * A signing certificate's bytes.
 */
public class Signature {
    private final byte[] signature;

    /** From hex text; an odd digit count or a non-hex digit is refused. */
    public Signature(String text) {
        int n = text.length();
        if (n % 2 != 0) throw new IllegalArgumentException("snx: text size " + n + " is not even");
        signature = new byte[n / 2];
        for (int i = 0; i < n; i += 2) {
            int hi = Character.digit(text.charAt(i), 16), lo = Character.digit(text.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("snx: invalid hex digit in " + text);
            signature[i / 2] = (byte) (hi << 4 | lo);
        }
    }

    public byte[] toByteArray() {
        return signature.clone();
    }
}
