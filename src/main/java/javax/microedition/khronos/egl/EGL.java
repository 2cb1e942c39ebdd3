/*
 * Marker type returned by EGLContext.getEGL; callers cast it to EGL10.
 */
package javax.microedition.khronos.egl;

public interface EGL {
}
