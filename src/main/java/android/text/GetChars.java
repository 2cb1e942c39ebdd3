/*
 * Text that can copy a range of its characters into a char array at an offset.
 */
package android.text;

public interface GetChars extends CharSequence {
    void getChars(int start, int end, char[] dest, int destoff);
}
