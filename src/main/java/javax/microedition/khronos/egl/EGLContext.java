package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    // the one EGL of the process; GLSurfaceView casts it to EGL10
    private static final EGL EGL_INSTANCE = new snx.android.opengl.Egl10();

    public EGLContext() {
    }

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
