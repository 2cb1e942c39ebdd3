/*
 * Declares the EGL 1.0 calls and the constants apps pass to them. The boolean calls return false
 * on failure, and the cause is read through eglGetError.
 */
package javax.microedition.khronos.egl;

/**
 * JSR-239 EGL 1.0; the values are EGL's own, since apps compile them in. The "no object" values
 * are null: snx.android.opengl.Egl10 returns null where EGL returns none.
 */
public interface EGL10 extends EGL {
    /**
     * Passed to eglGetDisplay for the default display, so the default display is asked for with a
     * null argument.
     */
    Object EGL_DEFAULT_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;

    int EGL_ALPHA_SIZE = 0x3021;
    int EGL_BLUE_SIZE = 0x3022;
    int EGL_GREEN_SIZE = 0x3023;
    int EGL_RED_SIZE = 0x3024;
    int EGL_DEPTH_SIZE = 0x3025;
    int EGL_STENCIL_SIZE = 0x3026;
    /**
     * Ends each attribute list passed to eglChooseConfig, eglCreateContext and the surface calls.
     */
    int EGL_NONE = 0x3038;
    int EGL_RENDERABLE_TYPE = 0x3040;
    /**
     * Asks eglGetCurrentSurface for the read surface.
     */
    int EGL_READ = 0x305A;

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    /**
     * On success, majorMinor receives the major version at index 0 and the minor version at index
     * 1.
     */
    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglTerminate(EGLDisplay display);

    String eglQueryString(EGLDisplay display, int name);

    int eglGetError();

    /**
     * Writes up to configSize matching configs into configs and the number of matches into
     * numConfig[0].
     */
    boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
                            int[] numConfig);

    boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
                                int[] attribList);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value);

    EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
                                      int[] attribList);

    EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList);

    EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap,
                                      int[] attribList);

    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

    boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value);

    /**
     * Binds the context with its draw and read surfaces to the calling thread; the no-surface and
     * no-context values release the current one.
     */
    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetCurrentDisplay();

    EGLSurface eglGetCurrentSurface(int readdraw);

    boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

    boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap);

    boolean eglWaitGL();

    boolean eglWaitNative(int engine, Object bindTarget);
}
