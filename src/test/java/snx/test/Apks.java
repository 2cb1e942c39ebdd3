package snx.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test APKs built from src/test/apps/&lt;name&gt;/ (AndroidManifest.xml, res/, java/), and boots of
 * them under the stand-in host the way the README's start command (stubs/run) does.
 */
public final class Apks {

    public static final Path ROOT = Path.of(System.getProperty("basedir", System.getProperty("user.dir")));
    static final Path OUT = ROOT.resolve("target/test-apks");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** The stand-in launcher's main class, and where stubs/build puts it (as stubs/run uses it). */
    static final String LAUNCHER = "snx.host.Launcher";
    static final Path LAUNCHER_CLASSES = ROOT.resolve("target/host-classes");
    /** The JVM flags the program needs and the font directory, as stubs/run passes them. */
    static final List<String> FLAGS = List.of("--add-exports", "java.base/jdk.internal.math=ALL-UNNAMED",
        "--enable-native-access=ALL-UNNAMED", "-Djava.library.path=" + ROOT.resolve("target/native"),
        "-Dsnx.android.fonts=" + ROOT.resolve("android-fonts"));
    static final long TIMEOUT_SECONDS = 60;

    private static final Map<String, File> built = new HashMap<>();

    private Apks() {
    }

    /** The exit status and the combined standard output and error of one boot. */
    public record Run(int status, String output) {
        /** The messages logged under {@code tag}, in order, whatever their level. */
        public List<String> log(String tag) {
            var marker = "/" + tag + ": ";
            return output.lines().filter(l -> l.length() > 1 && l.startsWith(marker, 1))
                .map(l -> l.substring(1 + marker.length())).collect(Collectors.toList());
        }
    }

    public static File build(String app) throws IOException, InterruptedException {
        return build(app, "AndroidManifest.xml");
    }

    /** The APK of app {@code app} with the manifest file {@code manifest} of its folder; built once
     *  per JVM. */
    public static synchronized File build(String app, String manifest)
            throws IOException, InterruptedException {
        var key = app + "/" + manifest;
        var apk = built.get(key);
        if (apk != null) return apk;

        var src = ROOT.resolve("src/test/apps").resolve(app);
        var dir = OUT.resolve(app + "-" + manifest.replace(".xml", ""));
        var gen = dir.resolve("gen");
        var classes = dir.resolve("classes");
        // Built afresh, so no class of an earlier run's sources lands in the APK.
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Files.createDirectories(gen);
        Files.createDirectories(classes);
        // aapt only takes a manifest named AndroidManifest.xml.
        var manifestCopy = dir.resolve("AndroidManifest.xml");
        Files.copy(src.resolve(manifest), manifestCopy);
        apk = dir.resolve(app + ".apk").toFile();

        var aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-M", manifestCopy.toString()));
        if (Files.isDirectory(src.resolve("res"))) aapt.addAll(List.of("-S", src.resolve("res").toString()));
        if (Files.isDirectory(src.resolve("assets"))) aapt.addAll(List.of("-A", src.resolve("assets").toString()));
        aapt.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString()));
        var p = new ProcessBuilder(aapt).redirectErrorStream(true).start();
        var aaptOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("snx: aapt failed for " + key + ":\n" + aaptOut);

        var sources = new ArrayList<String>();
        for (var root : List.of(src.resolve("java"), gen)) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(f -> f.toString().endsWith(".java")).forEach(f -> sources.add(f.toString()));
            }
        }
        var args = new ArrayList<>(List.of("-d", classes.toString(), "-cp", classPath(),
            "--release", "21", "-proc:none", "-nowarn"));
        args.addAll(sources);
        var diagnostics = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, diagnostics, diagnostics, args.toArray(new String[0]));
        if (rc != 0) throw new IOException("snx: javac failed for " + key + ":\n" + diagnostics);

        // The stand-in's translate reads com.example.Foo$Bar as the entry com/example/Foo$Bar.class.
        try (var zip = FileSystems.newFileSystem(apk.toPath()); Stream<Path> s = Files.walk(classes)) {
            for (var f : s.filter(f -> f.toString().endsWith(".class")).toList()) {
                var entry = zip.getPath(classes.relativize(f).toString().replace(File.separatorChar, '/'));
                if (entry.getParent() != null) Files.createDirectories(entry.getParent());
                Files.copy(f, entry);
            }
        }
        built.put(key, apk);
        return apk;
    }

    /** A fresh, empty data root for {@link #boot}; pass the same one to two boots to test persistence. */
    public static File dataDir() throws IOException {
        Files.createDirectories(OUT);
        return Files.createTempDirectory(OUT, "data").toFile();
    }

    /**
     * Starts the stand-in launcher on {@code apk} in a new JVM, headless, with {@code data} as
     * snx.android.data (a fresh one when null) and {@code properties} ("name=value") as further
     * -D settings; waits for it to end.
     */
    public static Run boot(File apk, File data, String... properties) throws IOException, InterruptedException {
        var cmd = new ArrayList<String>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        cmd.addAll(FLAGS);
        cmd.addAll(List.of("-cp", classPath() + File.pathSeparator + LAUNCHER_CLASSES));
        cmd.add("-Dsnx.android.data=" + (data != null ? data : dataDir()));
        cmd.add("-Dsnx.android.headless=true");
        for (var p : properties) cmd.add("-D" + p);
        cmd.add(LAUNCHER);
        cmd.add(apk.getPath());

        var log = Files.createTempFile(Files.createDirectories(OUT), "boot", ".log");
        // Run from the project folder, as the README runs stubs/run.
        var p = new ProcessBuilder(cmd).directory(ROOT.toFile()).redirectErrorStream(true)
            .redirectOutput(log.toFile()).start();
        boolean ended = p.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly().waitFor();
        }
        var output = Files.readString(log);
        if (!ended) throw new AssertionError("snx: boot of " + apk + " still running after "
            + TIMEOUT_SECONDS + " s:\n" + output);
        return new Run(p.exitValue(), output);
    }

    /**
     * Boots the APK of {@code app} on the job its launcher activity reads from snx.test.job, with
     * {@code data} (fresh when null) and {@code properties}; fails unless the run ends with status 0.
     */
    public static Run job(String app, String job, File data, String... properties) throws IOException, InterruptedException {
        var all = new ArrayList<>(List.of(properties));
        all.add("snx.test.job=" + job);
        var run = boot(build(app), data, all.toArray(new String[0]));
        if (run.status() != 0) throw new AssertionError("snx: " + app + " job " + job + " ended with status " + run.status() + ":\n" + run.output());
        return run;
    }

    /** The test JVM's class path: target/classes, test-classes and the served jars. */
    private static String classPath() {
        // Surefire's manifest-only jar leaves the real class path in this property.
        var cp = System.getProperty("surefire.test.class.path");
        return cp != null && !cp.isEmpty() ? cp : System.getProperty("java.class.path");
    }
}
