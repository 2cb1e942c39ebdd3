/*
 * Exercises GL rendering and surfaces on Android through three jobs chosen by snx.test.job,
 * logging under "gl". In the default renderer job this activity is its own GLSurfaceView renderer.
 * A volatile stage value steps it through dirty rendering, an idle check, continuous rendering,
 * and a pause forced by starting Cover, and it finishes on a frame drawn once created has reached
 * 2. The gles job makes GL calls by name through Gles on the first surface change, then detaches
 * and reattaches the view, and the next surface change finishes. The surface job resizes and then
 * removes a plain SurfaceView, ending in surfaceDestroyed.
 */
package snx.test.gl;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import snx.android.opengl.Gles;

/** Runs the job named by -Dsnx.test.job: renderer (GLSurfaceView), gles or surface (SurfaceView). */
public class GlActivity extends Activity implements GLSurfaceView.Renderer, SurfaceHolder.Callback {
    // GL's values, as apps have them compiled in.
    private static final int VERSION = 0x1F02, VIEWPORT = 0x0BA2;
    /**
     * Read once when the class loads; with no property set, the job is renderer.
     */
    private static final String JOB = System.getProperty("snx.test.job", "renderer");
    private final Handler main = new Handler(Looper.getMainLooper());
    private GLSurfaceView view;
    private FrameLayout frame;
    /**
     * volatile because the GL thread and the main thread each write fields the other reads: frames
     * on the GL thread, stage on both.
     */
    private volatile int frames, created, stage;

    private static void log(String message) {
        Log.i("gl", message);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The surface job returns before any GLSurfaceView exists, so view stays null, and onPause
        // and onResume only log.
        if (JOB.equals("surface")) {
            frame = new FrameLayout(this);
            var surface = new SurfaceView(this);
            surface.getHolder().addCallback(this);
            frame.addView(surface, new FrameLayout.LayoutParams(300, 200));
            setContentView(frame);
            return;
        }
        view = new GLSurfaceView(this);
        view.setRenderer(this);
        // When dirty, a frame is drawn only on request, which lets onDrawFrame count frames
        // against the requests it posts.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("paused");
        if (view == null) return;
        view.onPause();
        // The GL thread takes the pause on its next turn, which runs this first: then the cover goes.
        if (stage == 3) view.queueEvent(() -> main.post(() -> Cover.shown.finish()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("resumed");
        if (view != null) view.onResume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // created counts onSurfaceCreated calls; onSurfaceChanged tests it against 1 and
        // onDrawFrame against 2.
        log("created " + ++created + " " + gl.glGetString(VERSION));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // The array has one more slot than the four viewport values, because glGetIntegerv writes
        // from offset 1. A 640x480 surface logs [0, 0, 0, 640, 480].
        var viewport = new int[5];
        gl.glGetIntegerv(VIEWPORT, viewport, 1);
        log("changed " + width + "x" + height + " view " + view.getWidth() + "x" + view.getHeight()
            + " viewport " + Arrays.toString(viewport));
        // In the gles job, the first surface runs the calls; any later change, after the view is
        // reattached, ends the activity.
        if (JOB.equals("gles") && created == 1) gles();
        else if (JOB.equals("gles")) main.post(this::finish);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0.5f, 0, 0, 1);
        gl.glClear(0x4100);
        // 24 bytes hold six floats, one triangle, in native order for GL to read directly. The
        // position is reset to 0 after the put, so GL reads from the first vertex.
        var vertices = ByteBuffer.allocateDirect(24).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(new float[] {0, 0, 1, 0, 0, 1}).position(0);
        gl.glEnableClientState(0x8074);
        gl.glVertexPointer(2, 0x1406, 0, vertices);
        gl.glDrawArrays(4, 0, 3);
        var textures = new int[3];
        // Two names go into slots 1 and 2 of a three-slot array. The frame is reported bad if GL
        // set an error, slot 0 was written, slot 1 stayed 0, or the two names are equal.
        gl.glGenTextures(2, textures, 1);
        int error = gl.glGetError();
        if (error != 0 || textures[0] != 0 || textures[1] == 0 || textures[2] == textures[1]) {
            log("bad frame: error " + error + " textures " + Arrays.toString(textures));
        }
        frames++;
        // When dirty: a frame per request, each made from the main thread after the last frame.
        if (stage == 0 && frames < 3) main.post(view::requestRender);
        else if (stage == 0) {
            stage = 1;
            log("dirty frames " + frames);
            // No request, no frame: once requests still queued are drawn, no new frame a while
            // later; then continuously.
            main.postDelayed(() -> {
                // 100 ms after stage 1 the count is snapshotted; 300 ms later the logged
                // difference is the number of frames drawn in that window without any request.
                int settled = frames;
                main.postDelayed(() -> {
                    log("idle frames " + (frames - settled));
                    stage = 2;
                    view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }, 300);
            }, 100);
        } else if (stage == 2 && frames >= 13) {
            // Continuous mode began with frames near 3, so reaching 13 means roughly ten frames
            // were drawn without requests.
            stage = 3;
            log("continuous");
            // Cover on top pauses this activity, and onPause in stage 3 queues Cover's finish
            // behind the GL thread's pause.
            main.post(() -> startActivity(new Intent().setClassName(this, Cover.class.getName())));
        } else if (stage == 3 && created == 2) {
            // Reached only on a frame drawn after the second onSurfaceCreated, once the cover is
            // gone.
            stage = 4;
            log("drawn after resume");
            main.post(this::finish);
        }
    }

    /** GL calls by name through Gles, with heap and direct buffers at a position. */
    private void gles() {
        // stage -1 matches none of onDrawFrame's stage checks, so frames drawn in the gles job
        // never advance the renderer sequence.
        stage = -1;
        long[] none = {};
        Gles.call("glViewport", "iiii", new long[] {1, 2, 3, 4}, new float[0], new Object[0], new int[0]);
        var heap = IntBuffer.allocate(6);
        // The heap buffer's position 2 goes in as its Gles.offset, and the whole backing array is
        // logged, showing where the four viewport ints landed among the six.
        heap.position(2);
        Gles.call("glGetIntegerv", "ip", new long[] {VIEWPORT}, new float[0],
            new Object[] {Gles.base(heap)}, new int[] {Gles.offset(heap)});
        var direct = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder());
        direct.position(4);
        // The slice starts at byte 4 and is positioned at int 1, so the generated name belongs at
        // absolute byte 8. The log checks byte 8 is nonzero and byte 4 is still 0.
        var names = direct.slice().order(ByteOrder.nativeOrder()).asIntBuffer();
        names.position(1);
        Gles.call("glGenBuffers", "ip", new long[] {1}, new float[0],
            new Object[] {Gles.base(names)}, new int[] {Gles.offset(names)});
        // A wrapped FloatBuffer is heap-backed, so its array and offset are passed; 12 is the byte
        // size of the three floats.
        FloatBuffer data = FloatBuffer.wrap(new float[] {1, 2, 3});
        Gles.call("glBufferData", "iipi", new long[] {0x8892, 12, 0x88E4}, new float[0],
            new Object[] {Gles.base(data)}, new int[] {Gles.offset(data)});
        long error = Gles.call("glGetError", "", none, new float[0], new Object[0], new int[0]);
        log("gles viewport " + Arrays.toString(heap.array()) + " buffer " + (direct.getInt(8) != 0)
            + " untouched " + (direct.getInt(4) == 0) + " error " + error + " " + Gles.string(VERSION));
        // Captured here on the GL thread because the main-thread runnable below waits for this
        // thread to end.
        var thread = Thread.currentThread();
        main.post(() -> {
            var parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            try {
                // Blocks the main thread for up to 5 seconds after the view is removed; the log
                // reports whether the GL thread has ended by then.
                thread.join(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            log("gl thread ended " + !thread.isAlive());
            // Attached again, the view renders on a new GL thread.
            parent.addView(view);
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("surface changed " + width + "x" + height + " frame " + holder.getSurfaceFrame().width());
        var surface = frame.getChildAt(0);
        // At its first width of 300 the view is shrunk to 120x80, which calls surfaceChanged
        // again; at any other width it is removed, which leads to surfaceDestroyed and finish.
        if (width == 300) main.post(() -> surface.setLayoutParams(new FrameLayout.LayoutParams(120, 80)));
        else main.post(() -> frame.removeView(surface));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("surface destroyed");
        main.post(this::finish);
    }
}
