package android.content.pm;

import java.util.HexFormat;

/**
 * A signing certificate's bytes.
 */
public class Signature {
    private final byte[] signature;

    /** From hex text; an odd digit count or a non-hex digit is refused. */
    public Signature(String text) {
        signature = HexFormat.of().parseHex(text);
    }

    public byte[] toByteArray() {
        return signature.clone();
    }
}
