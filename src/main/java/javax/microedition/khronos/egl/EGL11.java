/*
 * Declares nothing beyond EGL10, so it has exactly EGL10's calls and constants.
 */
package javax.microedition.khronos.egl;

public interface EGL11 extends EGL10 {
}
