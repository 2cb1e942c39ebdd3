/*
 * Opaque display handle from eglGetDisplay, taken by the display calls.
 */
package javax.microedition.khronos.egl;

public abstract class EGLDisplay {
    public EGLDisplay() {
    }
}
