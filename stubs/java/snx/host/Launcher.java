package snx.host;

/**
 * Stands in for the absent native host's launcher: loads the stand-in library from
 * {@code java.library.path}, opens the APK named first and boots its app on this thread.
 */
public final class Launcher {
    private Launcher() {}

    /** Opens the APK every {@code snx.android.Apk} native serves; null, or why it cannot. */
    private static native String open(String apk);

    public static void main(String[] args) throws Throwable {
        if (args.length < 1) {
            System.err.println("usage: stubs/run [-Dproperty=value ...] app.apk [args ...]");
            System.exit(2);
        }
        System.loadLibrary("snxhost");
        var error = open(args[0]);
        if (error != null) {
            System.err.println("snx: cannot open " + args[0] + ": " + error);
            System.exit(1);
        }
        // Main ends the JVM itself.
        snx.android.Main.main(java.util.Arrays.copyOfRange(args, 1, args.length));
    }
}
