/*
 * Extends GL10 with a color call taking byte components, plus integer and integer-array setters
 * for texture environment and texture parameters.
 */
package javax.microedition.khronos.opengles;

public interface GL11 extends GL10 {
    void glColor4ub(byte red, byte green, byte blue, byte alpha);

    void glTexEnvi(int target, int pname, int param);

    void glTexParameteri(int target, int pname, int param);

    void glTexParameteriv(int target, int pname, int[] params, int offset);
}
