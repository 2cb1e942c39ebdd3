/*
 * Runs jobs of the act test APK, whose activities log each lifecycle call under the act tag, and
 * checks the order of those lines. The jobs cover results, implicit starts, the back key,
 * finishing everything at once, relayed results, a trampoline, a document picker, rotation, and
 * scripted input drawn to a window. run passes any system property strings to Apks.job with no
 * data directory; the picker test passes its own directory.
 */
package snx.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** Activities, windows and input, run from the start command; the app is src/test/apps/act. */
public class ActivitiesTest {

    private static Apks.Run run(String job, String... properties) throws Exception {
        return Apks.job("act", job, null, properties);
    }

    @Test
    public void resultsImplicitStartAndBackKeyRunTheLifecycleAndTheLastFinishEnds() throws Exception {
        var run = run("stack");
        // The caller pauses before the started activity is created and stops only after that
        // activity has resumed; the result (request 7, code -1, data snx:x) reaches Main before
        // its onRestart, and the second round starts Second by its action.
        assertEquals(run.output(), List.of("Main onCreate - port", "Main onStart", "Main onResume",
            "Main onPause", "Second onCreate null", "Second onResume", "Main onStop",
            "Second onPause", "Second onStop", "Second onDestroy", "Main result 7 -1 snx:x",
            "Main onRestart", "Main onStart", "Main onResume",
            "Main onPause", "Second onCreate snx.test.act.SECOND", "Second onResume", "Main onStop",
            "Second onPause", "Second onStop", "Second onDestroy", "Main onRestart", "Main onStart",
            "Main onResume", "Main onPause", "Main onStop", "Main onDestroy"), run.log("act"));
    }

    @Test
    public void quitFinishesAllWithoutBringingBackTheOneBelow() throws Exception {
        var run = run("quit");
        // Result 3 arrives with code 0 and no data, and Main goes straight to onDestroy with no
        // onRestart, which ends the run.
        assertEquals(run.output(), List.of("Main onCreate - port", "Main onStart", "Main onResume",
            "Main onPause", "Second onCreate snx.test.act.QUIT", "Second onResume", "Main onStop",
            "Second onPause", "Second onStop", "Second onDestroy", "Main result 3 0 null",
            "Main onDestroy"), run.log("act"));
    }

    @Test
    public void resultReachesTheCallerBelowAnActivityThatFinishesUnderTheOneItStarted() throws Exception {
        var run = run("relay");
        assertEquals(run.output(), List.of("Main result 5 -1 null"),
            run.log("act").stream().filter(l -> l.contains("result")).toList());
    }

    @Test
    public void trampolineFinishThenStartLaunchesBeforeTheEnd() throws Exception {
        var run = run("trampoline");
        // Main is destroyed before Second is created, yet Second still runs before the run ends.
        assertEquals(run.output(), List.of("Main onCreate - port", "Main onStart", "Main onResume",
            "Main onPause", "Main onStop", "Main onDestroy", "Second onCreate null", "Second onResume",
            "Second onPause", "Second onStop", "Second onDestroy"), run.log("act"));
    }

    @Test
    public void pickerAnswersWithTheSeededDocumentOrCancelsAndSettingsCancel() throws Exception {
        var data = Apks.dataDir();
        var doc = new File(data, "docs/picked.txt");
        Files.createDirectories(doc.toPath().getParent());
        Files.writeString(doc.toPath(), "x");
        // The picked file lies under data/docs, so the result URI names it as
        // primary:docs/picked.txt, with the colon and slash percent-encoded.
        var picked = Apks.job("act", "pick", data, "snx.android.pick=" + doc);
        assertEquals(picked.output(), List.of("Main result 1 -1 content://com.android.externalstorage"
            + ".documents/document/primary%3Adocs%2Fpicked.txt", "Main result 2 0 null"),
            picked.log("act").stream().filter(l -> l.contains("result")).toList());
        // Without snx.android.pick and without a data directory, the picker cancels request 1 as
        // well.
        assertEquals(List.of("Main result 1 0 null", "Main result 2 0 null"),
            run("pick").log("act").stream().filter(l -> l.contains("result")).toList());
    }

    @Test
    public void rotationRecreatesKeepingSavedStateOrReachesOnConfigurationChanged() throws Exception {
        var run = run("turn");
        // Lines starting with drawn are dropped. Main is recreated on each turn and its counter
        // survives through the saved state; Handled gets onConfigurationChanged instead of being
        // created anew when turned back.
        assertEquals(run.output(), List.of("Main onCreate - port", "Main onStart", "Main onResume",
            "Main counter 5", "Main onPause", "Main onStop", "Main onDestroy",
            "Main onCreate 1 land", "Main onStart", "Main onResume", "Main counter 5", "Main onPause",
            "Handled onCreate land", "Main onStop", "Handled onConfigurationChanged 1 port",
            "Handled onDestroy", "Main onDestroy",
            "Main onCreate 2 port", "Main onStart", "Main onResume", "Main counter 5",
            "Main onPause", "Main onStop", "Main onDestroy"),
            run.log("act").stream().filter(l -> !l.startsWith("drawn")).toList());
    }

    @Test
    public void layoutIsDrawnToTheWindowAndScriptedTapsAndTypingReachViewsAndDialog() throws Exception {
        // First field focused at the start; a tap moves the focus to the second; the button shows
        // the dialog, whose OK button sits at (281, 563) on the 600 x 1066 screen.
        var run = run("ui", "snx.android.headless=false", "snx.android.trace_frames=true",
            "snx.android.type=5:ab|40:cd", "snx.android.taps=30:300,135 60:300,225 100:281,563");
        assertEquals(run.output(), List.of("Main onCreate - port", "Main onStart", "Main onResume",
            "drawn 600x30", "Main clicked ab cd", "Main ok -1", "Main onPause", "Main onStop",
            "Main onDestroy"), run.log("act"));
        // With frame tracing on, the snx log must report frame 100 with a byte count and a nonzero
        // node count.
        assertTrue(run.output(), run.log("snx").stream().anyMatch(l -> l.matches("frame 100: \\d+ bytes, [1-9]\\d* nodes")));
    }
}
