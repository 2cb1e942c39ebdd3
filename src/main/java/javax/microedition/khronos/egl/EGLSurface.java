/*
 * Opaque surface handle from the EGL surface-creating calls, null for none.
 */
package javax.microedition.khronos.egl;

public abstract class EGLSurface {
    public EGLSurface() {
    }
}
