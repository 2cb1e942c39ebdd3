/*
 * Boots the gl test app once per job in a 320x480 window and compares the messages it logs under
 * the gl tag, in order, with each test's expected list. A job that ends with a non-zero status
 * fails inside Apks.job before any comparison.
 */
package snx.android.opengl;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** GLSurfaceView, Gles and SurfaceView under the stand-in GPU and window. */
public class GlTest {

    /**
     * These properties follow the headless=true that boot adds itself, and the JVM keeps the later
     * -D setting.
     */
    private static List<String> run(String job) throws Exception {
        // Not headless: the start command's window, whose SurfaceViews get window surfaces.
        return Apks.job("gl", job, null, "snx.android.headless=false", "snx.android.width=320",
            "snx.android.height=480").log("gl");
    }

    @Test
    public void rendererDrawsPerRequestThenContinuouslyAndPausesWithTheActivity() throws Exception {
        // The count after created goes from 1 to 2 once the activity pauses and resumes.
        var created = "created 1 OpenGL ES-CM 1.1";
        var changed = "changed 320x480 view 320x480 viewport [0, 0, 0, 320, 480]";
        assertEquals(List.of("resumed", created, changed, "dirty frames 3", "idle frames 0", "continuous",
            "paused", "resumed", "created 2 OpenGL ES-CM 1.1", changed, "drawn after resume", "paused"), run("renderer"));
    }

    @Test
    public void glesCallsByNameWithBuffersAtTheirPositionsAndTheThreadEndsWithTheViewAndRestarts() throws Exception {
        assertEquals(List.of("resumed", "created 1 OpenGL ES-CM 1.1",
            "changed 320x480 view 320x480 viewport [0, 0, 0, 320, 480]",
            "gles viewport [0, 0, 1, 2, 3, 4] buffer true untouched true error 0 OpenGL ES-CM 1.1",
            "gl thread ended true", "created 2 OpenGL ES-CM 1.1",
            "changed 320x480 view 320x480 viewport [0, 0, 0, 320, 480]", "paused"),
            run("gles"));
    }

    @Test
    public void surfaceViewReportsCreatedChangedAndDestroyed() throws Exception {
        // Each changed line pairs the new surface size with the frame's width, 300 and then 120.
        assertEquals(List.of("resumed", "surface created", "surface changed 300x200 frame 300",
            "surface changed 120x80 frame 120", "surface destroyed", "paused"), run("surface"));
    }
}
