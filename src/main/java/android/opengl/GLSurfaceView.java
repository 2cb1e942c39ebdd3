/*
 * A SurfaceView that runs a Renderer on its own GLThread. UI-thread callbacks (surface lifecycle,
 * pause and resume, render requests, queued events) set fields under one shared lock and call
 * notifyAll. The GLThread loop waits on that lock, picks an event or decides to draw, releases the
 * surface or context when needed, and does its EGL work outside the lock. The factory, chooser and
 * client-version setters must run before setRenderer, which fills in defaults and starts the
 * thread. Detaching sets exiting so the thread frees its EGL objects and ends; reattaching joins
 * that thread and starts a new one.
 */
package android.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {

    /**
     * In WHEN_DIRTY mode the loop sleeps until renderRequested or sizeChanged is set. In
     * CONTINUOUSLY mode it draws on every pass that finds a usable surface.
     */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;  // Default
    public static final int DEBUG_CHECK_GL_ERROR = 1;
    public static final int DEBUG_LOG_GL_CALLS = 2;

    // EGL context attribute and renderable-type bits
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Picked by clientVersion in ComponentSizeChooser: 3 or more selects the ES3 bit, and 2
     * selects the ES2 bit.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 64;

    /**
     * Guards every field shared between the UI thread and the GL thread, including
     * GLThread.drawing and GLThread.surface. All waiters re-check their state in a loop, so one
     * notifyAll after any change is enough for both the GL loop and surfaceDestroyed.
     */
    private final Object lock = new Object();
    /**
     * A FIFO queue. The loop removes index 0, one event per pass, before it checks for a surface.
     * Events therefore run even while paused, and possibly before any EGL context exists or is
     * current.
     */
    private final ArrayList<Runnable> events = new ArrayList<>();

    private Renderer renderer;
    private EGLConfigChooser configChooser;
    private EGLContextFactory contextFactory;
    private EGLWindowSurfaceFactory surfaceFactory;
    private GLWrapper wrapper;
    private GLThread thread;

    /**
     * 0 means no client-version attribute is passed to eglCreateContext. The chooser uses
     * renderable type 1 for both 0 and 1.
     */
    private int clientVersion;
    private int debugFlags;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    /**
     * The last size reported by surfaceChanged. A zero value makes the loop treat the surface as
     * unusable.
     */
    private int width, height;

    private boolean preserveContext;
    private boolean hasSurface;
    private boolean paused;
    /**
     * sizeChanged and renderRequested both start true, so the first usable pass draws even in
     * WHEN_DIRTY mode.
     */
    private boolean sizeChanged = true;
    private boolean renderRequested = true;
    /**
     * Set by onDetachedFromWindow and cleared only by onAttachedToWindow after it has joined the
     * old thread.
     */
    private boolean exiting;

    /**
     * Registering as the holder callback is what feeds surface lifecycle events into the
     * lock-guarded fields.
     */
    public GLSurfaceView(Context context) {
        super(context);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * A non-null thread means setRenderer has already run. The GL thread reads the chooser, the
     * factories and clientVersion without the lock, so these can't change once the thread exists.
     */
    private void checkRenderThreadState() {
        if (thread != null) {
            throw new IllegalStateException(
                    "setRenderer has already been called for this instance.");
        }
    }

    public void setGLWrapper(GLWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    public int getDebugFlags() {
        return debugFlags;
    }

    public void setPreserveEGLContextOnPause(boolean preserveContext) {
        this.preserveContext = preserveContext;
    }

    public boolean getPreserveEGLContextOnPause() {
        return preserveContext;
    }

    /**
     * The default chooser asks for 8-bit RGB with no alpha, 16-bit depth and no stencil. Fields
     * are set before thread.start(), which makes them visible to the new thread. The thread idles
     * until a surface with a nonzero size exists and the view is not paused.
     */
    public void setRenderer(Renderer renderer) {
        checkRenderThreadState();
        if (configChooser == null) {
            configChooser = new ComponentSizeChooser(8, 8, 8, 0, 16, 0);
        }
        if (contextFactory == null) {
            contextFactory = new DefaultContextFactory();
        }
        if (surfaceFactory == null) {
            surfaceFactory = new DefaultWindowSurfaceFactory();
        }
        this.renderer = renderer;
        thread = new GLThread();
        thread.start();
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        checkRenderThreadState();
        this.contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        checkRenderThreadState();
        this.surfaceFactory = factory;
    }

    public void setEGLConfigChooser(EGLConfigChooser chooser) {
        checkRenderThreadState();
        this.configChooser = chooser;
    }

    /**
     * true yields a 16-bit depth buffer and false yields none. Both choices ask for 8-bit RGB with
     * no alpha and no stencil.
     */
    public void setEGLConfigChooser(boolean depth) {
        setEGLConfigChooser(new ComponentSizeChooser(8, 8, 8, 0, depth ? 16 : 0, 0));
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                    int depthSize, int stencilSize) {
        setEGLConfigChooser(new ComponentSizeChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
    }

    public void setEGLContextClientVersion(int version) {
        checkRenderThreadState();
        this.clientVersion = version;
    }

    /**
     * The mode is validated before taking the lock. The notify lets a sleeping loop start drawing
     * at once when the mode switches to CONTINUOUSLY.
     */
    public void setRenderMode(int mode) {
        if (mode != RENDERMODE_WHEN_DIRTY && mode != RENDERMODE_CONTINUOUSLY) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (lock) {
            this.renderMode = mode;
            lock.notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized (lock) {
            return renderMode;
        }
    }

    /**
     * Several calls made before the loop runs merge into one frame, because the loop clears the
     * flag when it commits to drawing.
     */
    public void requestRender() {
        synchronized (lock) {
            this.renderRequested = true;
            lock.notifyAll();
        }
    }

    public void queueEvent(Runnable event) {
        if (event == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    /**
     * Does not wait. On its next pass the loop releases the surface, and also the context unless
     * preserveContext is set.
     */
    public void onPause() {
        synchronized (lock) {
            this.paused = true;
            lock.notifyAll();
        }
    }

    /**
     * Setting renderRequested guarantees one frame after resume in WHEN_DIRTY mode. If the context
     * was dropped, a new one triggers onSurfaceCreated.
     */
    public void onResume() {
        synchronized (lock) {
            this.paused = false;
            this.renderRequested = true;
            lock.notifyAll();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = true;
            lock.notifyAll();
        }
    }

    /**
     * Blocks the UI thread until the GL thread is not drawing and has destroyed its EGL surface,
     * because that surface was made from this holder's window. The wait is skipped when there is
     * no thread or when it is exiting.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = false;
            lock.notifyAll();
            // Waits until the GL thread has let go of its window surface.
            while (thread != null && !exiting && (thread.drawing || thread.surface != null)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, even though the GL thread may
                    // still hold the surface.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Setting both flags makes the next pass call onSurfaceChanged with the new size and draw a
     * frame, even in WHEN_DIRTY mode.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            this.sizeChanged = true;
            this.renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Only requests a frame; it returns without waiting for the frame to be drawn.
     */
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        requestRender();
    }

    /**
     * Acts only after a detach has set exiting. join waits for the old thread's finally block to
     * free its EGL objects. exiting is cleared before the new thread starts so its loop doesn't
     * return at once. The new thread has no EGL state, so it initializes the display, chooses a
     * config and creates a context again, which leads to onSurfaceCreated. If interrupted, the
     * method returns with exiting still set and no new thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (thread != null && exiting) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (lock) {
                exiting = false;
            }
            thread = new GLThread();
            thread.start();
        }
    }

    /**
     * Returns without waiting for the thread to finish.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The GL thread sees exiting, releases its surface and context, and ends.
        synchronized (lock) {
            exiting = true;
            lock.notifyAll();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called only on the GL thread with the context current. onSurfaceCreated follows each new
     * context and is always followed by onSurfaceChanged, then onDrawFrame. gl is null if the
     * wrapper returns something that isn't a GL10.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /**
     * Called once per GLThread, on its first drawing pass.
     */
    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * A null from createContext makes the GL thread throw. destroyContext runs on pause unless the
     * context is preserved, and when the thread exits.
     */
    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    /**
     * nativeWindow is the view's SurfaceHolder. A null from createWindowSurface makes the GL
     * thread throw.
     */
    public interface EGLWindowSurfaceFactory {
        EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);
        void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
    }

    public interface GLWrapper {
        GL wrap(GL gl);
    }

    /**
     * An inner class because it reads clientVersion when chooseConfig runs, not when the chooser
     * is constructed.
     */
    private class ComponentSizeChooser implements EGLConfigChooser {
        private final int red, green, blue, alpha, depth, stencil;

        ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                             int depthSize, int stencilSize) {
            this.red = redSize;
            this.green = greenSize;
            this.blue = blueSize;
            this.alpha = alphaSize;
            this.depth = depthSize;
            this.stencil = stencilSize;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Renderable type: ES3 bit, ES2 bit, or ES1 bit (1)
            int[] configSpec = {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE,
                    clientVersion >= 3 ? EGL_OPENGL_ES3_BIT_KHR : clientVersion == 2 ? EGL_OPENGL_ES2_BIT : 1,
                EGL10.EGL_NONE
            };
            // The first call passes a null array and only fills config[0] with the match count. A
            // false result or a count of zero throws; the second call then fills the array.
            int[] config = new int[1];
            if (!egl.eglChooseConfig(display, configSpec, null, 0, config) || config[0] <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[config[0]];
            egl.eglChooseConfig(display, configSpec, configs, configs.length, config);
            // eglChooseConfig treats the sizes as minimums. This loop prefers the first config
            // whose RGBA sizes match exactly and whose depth and stencil are at least the
            // requested sizes. For example, a request for alpha 0 skips configs with 8-bit alpha.
            // If none match, the first config returned is used.
            for (EGLConfig cfg : configs) {
                if (attribute(egl, display, cfg, EGL10.EGL_DEPTH_SIZE) >= depth &&
                    attribute(egl, display, cfg, EGL10.EGL_STENCIL_SIZE) >= stencil &&
                    attribute(egl, display, cfg, EGL10.EGL_RED_SIZE) == red &&
                    attribute(egl, display, cfg, EGL10.EGL_GREEN_SIZE) == green &&
                    attribute(egl, display, cfg, EGL10.EGL_BLUE_SIZE) == blue &&
                    attribute(egl, display, cfg, EGL10.EGL_ALPHA_SIZE) == alpha) {
                    return cfg;
                }
            }
            return configs[0];
        }

        /**
         * A failed query yields 0. That passes a color check only when 0 was requested, and passes
         * depth or stencil checks only when 0 was requested.
         */
        private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            int[] value = new int[1];
            return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
        }
    }

    private class DefaultContextFactory implements EGLContextFactory {
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // With clientVersion 0 the attribute list is null, leaving EGL's default version. The
            // context shares objects with no other context.
            int[] contextAttribs = clientVersion != 0 ?
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE} : null;
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Static because it uses no state from the view.
     */
    private static class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * Owns its EGL objects. surfaceDestroyed reads surface and drawing under the lock.
     */
    private class GLThread extends Thread {
        private EGL10 egl;
        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        private EGLSurface surface;
        private GL10 gl;
        // Guarded by lock: set from the pass that chose to draw until the thread takes the lock
        // again, so surfaceDestroyed also waits for a surface that is about to be made.
        private boolean drawing;

        GLThread() {
            super("GLThread");
        }

        /**
         * Every way out passes through finally: a return on exiting, an interrupt from lock.wait,
         * or a RuntimeException from EGL or the renderer. The surface is released before the
         * context. drawing is cleared with a notify so a waiting surfaceDestroyed wakes up. A
         * RuntimeException still propagates after finally.
         */
        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                // Exit
            } finally {
                releaseSurface();
                releaseContext();
                synchronized (lock) {
                    drawing = false;
                    lock.notifyAll();
                }
            }
        }

        /**
         * Unbinds the current surface and context before destroying the surface. It runs under the
         * lock from the loop but without the lock in finally.
         */
        private void releaseSurface() {
            if (surface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                surfaceFactory.destroySurface(egl, display, surface);
                surface = null;
            }
        }

        private void releaseContext() {
            if (context != null) {
                contextFactory.destroyContext(egl, display, context);
                context = null;
            }
        }

        /**
         * Each pass decides under the lock whether to run an event, wait, or draw, then works
         * outside the lock. Setup follows a fixed order: display and config once per thread, then
         * the context, then the surface, then eglMakeCurrent, then the renderer callbacks.
         */
        private void loop() throws InterruptedException {
            // Set when a new context has been created and the renderer must be told
            boolean contextCreated = false;
            while (true) {
                Runnable event = null;
                boolean sizeChanged = false, drawFrame = false;
                int w, h;
                synchronized (lock) {
                    // Clearing drawing marks the previous frame as finished, so a surfaceDestroyed
                    // waiter can recheck.
                    if (drawing) {
                        drawing = false;
                        lock.notifyAll();
                    }
                    while (true) {
                        if (exiting) return;
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            break;
                        }
                        // This local shadows the field. A surface counts as usable only when it
                        // exists, the view is not paused and both sizes are positive. Before the
                        // first surfaceChanged, width is 0, so nothing is drawn.
                        boolean hasSurface = GLSurfaceView.this.hasSurface && !paused && width > 0 && height > 0;
                        if (!hasSurface && surface != null) {
                            releaseSurface();
                            lock.notifyAll();
                        }
                        // A paused view implies no usable surface, so the surface has already gone
                        // by the time the context is released. contextCreated is reset because the
                        // next context sets it again.
                        if (paused && !preserveContext && context != null) {
                            releaseContext();
                            contextCreated = false;
                        }
                        // Example: in WHEN_DIRTY mode with no request and no size change, the loop
                        // sleeps until requestRender sets the flag and notifies.
                        if (!hasSurface || (renderMode != RENDERMODE_CONTINUOUSLY
                                && !GLSurfaceView.this.renderRequested && !GLSurfaceView.this.sizeChanged)) {
                            lock.wait();
                            continue;
                        }
                        drawFrame = true;
                        drawing = true;
                        // The size flag is snapshotted and both flags are cleared while the lock
                        // is held. A request that arrives during this frame then triggers another
                        // frame.
                        sizeChanged = GLSurfaceView.this.sizeChanged;
                        GLSurfaceView.this.sizeChanged = false;
                        GLSurfaceView.this.renderRequested = false;
                        break;
                    }
                    // w and h are copied under the lock so the callback gets a size that can't
                    // change mid-pass.
                    w = width;
                    h = height;
                }
                // The event runs outside the lock, so UI-thread callbacks are not blocked while it
                // runs.
                if (event != null) {
                    event.run();
                    continue;
                }
                // Initializing EGL and choosing the config happen once per thread.
                if (egl == null) {
                    egl = (EGL10) EGLContext.getEGL();
                    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    if (!egl.eglInitialize(display, new int[2])) {
                        throw new RuntimeException("eglInitialize failed");
                    }
                    config = configChooser.chooseConfig(egl, display);
                }
                // A new context gets its GL object wrapped. contextCreated ensures
                // onSurfaceCreated runs after eglMakeCurrent.
                if (context == null) {
                    context = contextFactory.createContext(egl, display, config);
                    if (context == null) {
                        throw new RuntimeException("createContext failed: " + egl.eglGetError());
                    }
                    GL gl2 = context.getGL();
                    if (wrapper != null) gl2 = wrapper.wrap(gl2);
                    gl = gl2 instanceof GL10 ? (GL10) gl2 : null;
                    contextCreated = true;
                }
                // A new surface forces onSurfaceChanged even without a size change, for example
                // after a resume that kept its context.
                if (surface == null) {
                    surface = surfaceFactory.createWindowSurface(egl, display, config, getHolder());
                    if (surface == null) {
                        throw new RuntimeException("createWindowSurface failed: " + egl.eglGetError());
                    }
                    sizeChanged = true;
                }
                // The context and surface are made current on every pass before any renderer call.
                if (!egl.eglMakeCurrent(display, surface, surface, context)) {
                    throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
                }
                // onSurfaceCreated forces sizeChanged, so onSurfaceChanged always follows it with
                // the snapshotted w and h.
                if (contextCreated) {
                    renderer.onSurfaceCreated(gl, config);
                    contextCreated = false;
                    sizeChanged = true;
                }
                if (sizeChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                // The swap presents the frame. The next pass clears drawing under the lock.
                if (drawFrame) {
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                }
            }
        }
    }
}
