/*
 * Builds the boot test APK with Apks, starts it as the start command does, and checks both the
 * lines logged under the boot tag and the exit status. The full output serves as each assertion's
 * failure message.
 */
package snx.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** Boots test APKs as the README's start command does. */
public class MainTest {

    @Test
    public void bootsProvidersApplicationThenLauncherAndEndsWithTheLastActivity() throws Exception {
        var run = Apks.boot(Apks.build("boot"), null);
        var out = run.output();
        assertTrue(out, out.contains("I/snx: package snx.test.boot, application snx.test.boot.BootApp,"
            + " launcher snx.test.boot.BootActivity"));
        // The component factory and the provider come before the application's onCreate, and the
        // launcher activity runs its whole lifecycle down to onDestroy before the run exits with
        // status 0.
        assertEquals(out, List.of("factory snx.test.boot.BootApp", "provider onCreate", "application onCreate", "activity onCreate Boot",
            "activity onStart", "activity onResume", "activity onPause", "activity onStop",
            "activity onDestroy"), run.log("boot"));
        assertEquals(out, 0, run.status());
    }

    @Test
    public void noLauncherActivityFailsWithStatus1AfterApplicationOnCreate() throws Exception {
        var run = Apks.boot(Apks.build("boot", "nolauncher.xml"), null);
        var out = run.output();
        assertEquals(out, 1, run.status());
        assertEquals(out, List.of("application onCreate"), run.log("boot"));
        // Built with nolauncher.xml, the run fails on the main thread only after the application's
        // onCreate has logged.
        int fatal = out.indexOf("E/AndroidRuntime: FATAL EXCEPTION: main");
        assertTrue(out, fatal > out.indexOf("I/boot: application onCreate"));
        assertTrue(out, out.indexOf("IllegalStateException: the manifest has no launcher activity") > fatal);
    }
}
