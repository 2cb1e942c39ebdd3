package android.content.pm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A signing certificate's bytes.
 */
public class Signature implements Parcelable {
    private final byte[] signature;

    public Signature(byte[] signature) {
        this.signature = signature.clone();
    }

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

    public char[] toChars() {
        return toCharsString().toCharArray();
    }

    public String toCharsString() {
        var b = new StringBuilder(signature.length * 2);
        for (byte v : signature) b.append(Character.forDigit(v >> 4 & 0xf, 16)).append(Character.forDigit(v & 0xf, 16));
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Signature s && Arrays.equals(s.signature, signature);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(signature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeByteArray(signature);
    }

    public static final Creator<Signature> CREATOR = new Creator<>() {
        public Signature createFromParcel(Parcel in) {
            return new Signature(in.createByteArray());
        }

        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };
}
