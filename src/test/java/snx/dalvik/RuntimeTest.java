/*
 * Builds the rt APK, compiles rt.c with gcc into a shared library and writes it into the APK under
 * lib/<abi>/. It then boots the APK once for the whole class at 800x480, 160 dpi and night mode.
 * The static fields hold that one boot, so every test only reads them and depends on boot having
 * run first. Each test picks logged lines by their leading key through line and compares the rest.
 */
package snx.dalvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import snx.test.Apks;

/**
 * Class loading, the runtime helpers that translated code calls, the device and Main's settings,
 * from one boot of the rt test APK with a native library built for this machine.
 */
public class RuntimeTest {
    static File apk;
    static Apks.Run run;
    static List<String> log;

    @BeforeClass
    public static void boot() throws Exception {
        apk = Apks.build("rt");
        // The stand-in loads lib/<abi>/ of this machine's abi, as an APK carries it.
        var abi = System.getProperty("os.arch").matches("aarch64|arm64") ? "arm64-v8a" : "x86_64";
        var lib = apk.toPath().resolveSibling("librt.so");
        var gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-o", lib.toString(),
            Apks.ROOT.resolve("src/test/apps/rt/rt.c").toString()).inheritIO().start();
        assertEquals(0, gcc.waitFor());
        // The zip file system writes the copied entry into the APK when it closes, so the boot
        // below sees the library.
        try (var zip = FileSystems.newFileSystem(apk.toPath())) {
            var entry = zip.getPath("lib", abi, "librt.so");
            // A zip path needs its parent folders before a file can be copied into it.
            Files.createDirectories(entry.getParent());
            // build caches the APK per JVM, so the entry can already be there from an earlier
            // copy.
            Files.copy(lib, entry, StandardCopyOption.REPLACE_EXISTING);
        }
        run = Apks.boot(apk, null, "snx.android.width=800", "snx.android.height=480", "snx.android.dpi=160",
            "snx.android.night=true");
        log = run.log("rt");
        // The boot's whole output is the failure message, so a non-zero status shows what the app
        // logged.
        assertEquals(run.output(), 0, run.status());
    }

    /** The logged line that starts with {@code key}, without it. */
    static String line(String key) {
        // Matching the key plus a space keeps resource from taking "resources 1 null null". When
        // one key is a prefix of another, such as device and device rotated, the line logged first
        // wins.
        return log.stream().filter(l -> l.startsWith(key + " ")).map(l -> l.substring(key.length() + 1))
            .findFirst().orElseThrow(() -> new AssertionError(key + " not logged:\n" + run.output()));
    }

    @Test
    public void appClassesAndResourcesComeFromTheApk() {
        assertEquals("snx.dalvik.AppClassLoader true", line("loader"));
        assertEquals("dalvik.system.PathClassLoader[DexPathList[[zip file \"" + apk + "\"],nativeLibraryDirectories=["
            + line("libraryDir") + "]]]", line("toString"));
        // The binary manifest begins with its chunk type, 0x0003.
        assertEquals("jar 3 0", line("resource"));
        assertEquals("1 null null", line("resources"));
        assertEquals("java.lang.ClassNotFoundException: snx.test.rt.Absent", line("resource error"));
    }

    @Test
    public void nativeLibrariesLoadOnceFromTheLibraryDirectoryAndFailWithTheLoadersMessage() {
        assertTrue(line("libraryDir"), new File(line("libraryDir"), "librt.so").isFile());
        assertEquals("ok ok ok", line("loadLibrary"));
        // Three loads report ok, yet JNI_OnLoad is logged only once, and before them.
        assertEquals(1, log.stream().filter("JNI_OnLoad"::equals).count());
        assertTrue(log.indexOf("JNI_OnLoad") < log.indexOf("loadLibrary ok ok ok"));
        assertEquals("ok", line("platform"));
        assertEquals("java.lang.UnsatisfiedLinkError: dlopen failed: library \"libabsent.so\" not found", line("missing"));
        var load = line("load");
        // Only the prefix is compared; the test fixes no text after the path.
        assertTrue(load, load.startsWith("java.lang.UnsatisfiedLinkError: dlopen failed: /nonexistent/libabsent.so: "));
    }

    @Test
    public void runtimeHelpersFillCloneAllocateResolveAndSign() {
        assertEquals("4030201 -1 5 0 1.0", line("fill"));
        assertEquals("true 2 true 9 java.lang.RuntimeException: java.lang.CloneNotSupportedException: java.lang.Object", line("clone"));
        assertEquals("true 16", line("direct"));
        assertEquals("true (Ljava/lang/Runnable;)Ljava/lang/String; ()V", line("forName"));
    }

    @Test
    public void digitsAreJavasWithArtsNullReceiverMessage() {
        assertEquals("1.9999999999999998E23 9.999999999999999E22 f=0.1 java.lang.NullPointerException: Attempt to invoke"
            + " virtual method 'java.lang.StringBuilder java.lang.StringBuilder.append(double)' on a null object reference",
            line("digits"));
    }

    @Test
    public void deviceFollowsThePropertiesAndRotatesAndMainSetsTheAndroidProperties() {
        assertEquals("created 800x480 160 1.0 800x480 2 32", line("device"));
        // Rotating swaps 800x480 to 480x800, and at 160 dpi the density stays 1.0.
        assertEquals("480x800 160 1.0 480x800 1 32", line("device rotated"));
        assertEquals("aarch64 Linux Dalvik", line("properties"));
        // The manifest names the activity without a package.
        assertTrue(run.output(), run.output().contains("launcher snx.test.rt.RtActivity"));
    }
}
