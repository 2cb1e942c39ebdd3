/*
 * Opaque config handle that eglChooseConfig and eglGetConfigs write into arrays.
 */
package javax.microedition.khronos.egl;

public abstract class EGLConfig {
    public EGLConfig() {
    }
}
