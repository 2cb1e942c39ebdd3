/*
 * Implements the EGL10 and EGL11 interfaces over native EGL calls by wrapping each native handle
 * in a small subclass of EGLDisplay, EGLConfig, EGLSurface or EGLContext. Incoming wrappers are
 * unwrapped to their long handle by the handle overloads and passed to the matching static native
 * method. Returned handles are wrapped again through object, which keeps one wrapper per handle in
 * a shared synchronized map. Destroying a context or surface removes its wrapper from that map
 * only when the native call reports success.
 */
package snx.android.opengl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.function.LongFunction;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public final class Egl10 implements EGL11 {

    /**
     * Each wrapper only carries the native handle; wrappers compare equal only through the cache
     * in object, as equals is not overridden.
     */
    private static final class Display extends EGLDisplay {
        final long handle;

        Display(long handle) {
            this.handle = handle;
        }
    }

    private static final class Config extends EGLConfig {
        final long handle;

        Config(long handle) {
            this.handle = handle;
        }
    }

    private static final class Surface extends EGLSurface {
        final long handle;

        Surface(long handle) {
            this.handle = handle;
        }
    }

    private static final class Context extends EGLContext {
        final long handle;

        Context(long handle) {
            this.handle = handle;
        }

        @Override
        public GL getGL() {
            // Every context returns the same Gl.INSTANCE object.
            return Gl.INSTANCE;
        }
    }

    /**
     * Shared by displays, configs, surfaces and contexts, keyed by the raw native handle.
     */
    private static final HashMap<Long, Object> objects = new HashMap<>();

    // one wrapper object per native handle
    private static synchronized <T> T object(long handle, LongFunction<T> create) {
        // A zero handle from native code maps to null instead of a wrapper around 0; otherwise the
        // same handle always yields the same object, so eglGetCurrentContext returns the very
        // object eglCreateContext gave out and == comparisons hold.
        if (handle == 0) return null;
        return (T) objects.computeIfAbsent(handle, create::apply);
    }

    private static synchronized void forget(long handle) {
        objects.remove(handle);
    }

    /**
     * Both null and wrappers from another EGL implementation become 0, which the native side
     * receives in place of a handle.
     */
    private static long handle(EGLDisplay display) {
        return display instanceof Display d ? d.handle : 0;
    }

    private static long handle(EGLConfig config) {
        return config instanceof Config c ? c.handle : 0;
    }

    private static long handle(EGLSurface surface) {
        return surface instanceof Surface s ? s.handle : 0;
    }

    private static long handle(EGLContext context) {
        return context instanceof Context c ? c.handle : 0;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return object(nativeDisplay(), Display::new);
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        return nativeInitialize(handle(display), version);
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return nativeTerminate(handle(display));
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        return nativeQueryString(handle(display), name);
    }

    @Override
    public int eglGetError() {
        return nativeError();
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs,
                                   int configSize, int[] numConfig) {
        // numConfig is required, and a configs array shorter than configSize is rejected before
        // any native call.
        if (numConfig == null || configs != null && configs.length < configSize)
            throw new IllegalArgumentException();
        // When configs is null the native call gets null and only the returned count is used.
        var handles = new long[configs == null ? 0 : configSize];
        var count = nativeChooseConfig(handle(display), attributes,
            configs == null ? null : handles);
        if (count < 0) return false;
        numConfig[0] = count;
        // For example, configSize 4 and a native count of 7 set numConfig[0] to 7 and fill
        // configs[0] to configs[3]; a count of 2 fills only the first two entries and leaves the
        // rest untouched.
        for (int i = 0; configs != null && i < Math.min(count, configSize); i++)
            configs[i] = object(handles[i], Config::new);
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs,
                                 int configSize, int[] numConfig) {
        // An attribute list holding only EGL_NONE puts no constraint on the match, so every config
        // the native side reports comes back.
        return eglChooseConfig(display, new int[]{EGL10.EGL_NONE}, configs,
            configSize, numConfig);
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config,
                                      int attribute, int[] value) {
        return nativeConfigAttrib(handle(display), handle(config), attribute, value);
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
                                       EGLContext shareContext, int[] attributes) {
        return object(nativeCreateContext(handle(display), handle(config),
            handle(shareContext), attributes), Context::new);
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        var handle = handle(context);
        var destroyed = nativeDestroyContext(handle(display), handle);
        // The wrapper is forgotten only on success, so a failed destroy keeps the handle mapped to
        // the same object.
        if (destroyed) forget(handle);
        return destroyed;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context,
                                   int attribute, int[] value) {
        return nativeQueryContext(handle(display), handle(context), attribute, value);
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
                                             Object nativeWindow, int[] attributes) {
        android.view.Surface surface = null;
        // Accepts a SurfaceHolder, a Surface or a SurfaceView; any other object, or a surface that
        // is not a window, throws IllegalArgumentException.
        if (nativeWindow instanceof SurfaceHolder holder) surface = holder.getSurface();
        else if (nativeWindow instanceof android.view.Surface s) surface = s;
        else if (nativeWindow instanceof SurfaceView view) surface = view.getHolder().getSurface();
        if (surface == null || !surface.isWindow()) throw new IllegalArgumentException
            ("Make sure the SurfaceView or associated SurfaceHolder has a valid Surface");
        // Only the surface's width and height reach the native call, together with the display,
        // config and attributes.
        return object(nativeCreateWindowSurface(handle(display), handle(config),
            surface.width(), surface.height(), attributes), Surface::new);
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        return object(nativeCreatePbufferSurface(handle(display), handle(config), attributes), Surface::new);
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
                                             Object nativePixmap, int[] attributes) {
        // Pixmap surfaces are not supported and always throw.
        throw new UnsupportedOperationException("eglCreatePixmapSurface");
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        var handle = handle(surface);
        var destroyed = nativeDestroySurface(handle(display), handle);
        if (destroyed) forget(handle);
        return destroyed;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface,
                                   int attribute, int[] value) {
        return nativeQuerySurface(handle(display), handle(surface), attribute, value);
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return nativeMakeCurrent(handle(display), handle(draw), handle(read), handle(context));
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        // nativeCurrent selects what to return: 0 the context, 1 the display, 2 the draw surface
        // and 3 the read surface.
        return object(nativeCurrent(0), Context::new);
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return object(nativeCurrent(1), Display::new);
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        // Any readdraw value other than EGL_READ asks for the draw surface.
        return object(nativeCurrent(readdraw == EGL10.EGL_READ ? 3 : 2), Surface::new);
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return nativeSwapBuffers(handle(display), handle(surface));
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        // no native pixmaps
        return false;
    }

    @Override
    public boolean eglWaitGL() {
        // Both wait calls return true without calling native code.
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }

    /**
     * Native counterparts of the interface methods, taking and returning raw handles; a negative
     * count from nativeChooseConfig is reported by eglChooseConfig as false.
     */
    public static native long nativeDisplay();

    public static native boolean nativeInitialize(long display, int[] version);

    public static native boolean nativeTerminate(long display);

    public static native String nativeQueryString(long display, int name);

    public static native int nativeError();

    public static native int nativeChooseConfig(long display, int[] attributes, long[] configs);

    public static native boolean nativeConfigAttrib(long display, long config,
                                                    int attribute, int[] value);

    public static native long nativeCreateContext(long display, long config,
                                                  long shareContext, int[] attributes);

    public static native boolean nativeDestroyContext(long display, long context);

    public static native boolean nativeQueryContext(long display, long context,
                                                    int attribute, int[] value);

    public static native long nativeCreateWindowSurface(long display, long config,
                                                        int width, int height, int[] attributes);

    public static native long nativeCreatePbufferSurface(long display, long config, int[] attributes);

    public static native boolean nativeDestroySurface(long display, long surface);

    public static native boolean nativeQuerySurface(long display, long surface,
                                                    int attribute, int[] value);

    public static native boolean nativeMakeCurrent(long display, long draw, long read, long context);

    public static native long nativeCurrent(int what);

    public static native boolean nativeSwapBuffers(long display, long surface);
}
