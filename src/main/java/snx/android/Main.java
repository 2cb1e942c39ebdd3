package snx.android;

import android.app.AppComponentFactory;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import snx.android.app.Activities;
import snx.android.app.App;
import snx.android.app.ContextImpl;
import snx.android.app.Providers;
import snx.dalvik.AppClassLoader;

/**
 * The snx-android entry point: boots the package's application and runs the main looper.
 */
public final class Main {

    /**
     * Written by exit and read by main after the loop returns.
     */
    private static int status;
    /**
     * Volatile, so exit can be called from any thread and the main-thread loop still sees it.
     */
    private static volatile boolean ending;

    private Main() {
    }

    public static String processName() {
        return snx.android.app.Package.get().name();
    }

    /**
     * The app's data root: {@code snx.android.data}, or a per-package directory under the user's
     * home. Created if missing.
     */
    public static File dataRoot() {
        String home = System.getProperty("snx.android.data");
        // Without the property, a package named com.example.app gets
        // ~/.local/share/scarletnx/android/data/com.example.app.
        File root = home != null ? new File(home)
            : new File(System.getProperty("user.home"), ".local/share/scarletnx/android/data/"
                + snx.android.app.Package.get().name());
        root.mkdirs();

        return root;
    }

    /** Resolves {@code name} against {@code pkg}: a name starting with '.' or without any '.' is
     *  relative to the package, any other is already qualified. {@code null} stays null. */
    public static String className(String pkg, String name) {
        if (name == null) {
            return null;
        }

        // With pkg "com.a", both ".Main" and "Main" resolve to "com.a.Main", while "x.Main" is
        // returned unchanged.
        if (name.startsWith(".")) {
            return pkg + name;
        }

        return name.indexOf('.') < 0 ? pkg + "." + name : name;
    }

    /**
     * Stops the event loop and records the termination code.
     *
     * @param status the termination code
     * @see Main#main
     */
    public static void exit(int status) {
        // The status is stored before the volatile write of ending. A thread that reads ending as
        // true therefore also sees this status.
        Main.status = status;
        ending = true;
        // Wakes the main looper so the loop sees the end.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {});
    }

    /**
     * Runs the main looper until {@link #exit} is called or the looper has nothing more to run.
     *
     * @throws IllegalStateException off the main thread
     * @see #exit
     */
    public static void loop() {
        Looper looper = Looper.myLooper();
        // myLooper is null on a thread with no looper, so this also rejects threads that never
        // prepared one.
        if (looper == null || looper != Looper.getMainLooper()) {
            throw new IllegalStateException("snx: Main.loop on " + Thread.currentThread()
                + ", not the main thread");
        }

        // ending is checked before each message, so an exit stops the loop after the message that
        // is running. The loop also ends when loopOnce returns false.
        while (!ending && Looper.loopOnce(looper)) {
        }
    }

    /**
     * The termination code recorded by {@link #exit}, {@code 0} if none was.
     */
    public static int status() {
        return status;
    }

    /**
     * The entry point on the main thread.
     *
     * <p>Uncaught throwables are logged and halt the process with status 1. Boots the package,
     * then exits with {@link #status()}.
     */
    public static void main(String[] args) throws Throwable {
        Thread.UncaughtExceptionHandler handler = (thread, e) -> {
            fatal(thread, e);
            // halt, unlike System.exit, runs no shutdown hooks and ends the process with status 1.
            Runtime.getRuntime().halt(1);
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
        try {
            boot();
        }
        catch (Throwable t) {
            // boot may have installed a different default handler. That handler gets the throwable
            // only after it has been logged here; ours logs it itself and then halts.
            final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // Our own handler reports the throwable itself.
            if (current != handler) {
                fatal(Thread.currentThread(), t);
            }

            current.uncaughtException(Thread.currentThread(), t);
        }

        // Reached when the loop ends normally, with 0 unless exit recorded another code.
        System.exit(status);
    }

    /** Logs a fatal exception the way the Android runtime does. */
    private static void fatal(Thread t, Throwable e) {
        android.util.Log.e(
            "AndroidRuntime",
            "FATAL EXCEPTION: " + t.getName(),
            e
        );
    }

    private static void properties() {
        // Set first, so everything booted after this line reads the Android values.
        System.setProperty("java.runtime.name", "Android Runtime");
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("java.vm.version", "2.1.0");
        System.setProperty("java.vendor", "The Android Project");
        System.setProperty("java.vm.vendor", "The Android Project");
        // Report Linux, not the host's own os.name.
        System.setProperty("os.name", "Linux");

        // Report the guest arch matching the library dir.
        String libDir = Apk.libraryDir();
        // The default is aarch64. Only a library directory named "arm" selects armv8l, and a null
        // directory keeps aarch64.
        String arch = "aarch64";
        if (libDir != null && new File(libDir).getName().equals("arm")) {
            arch = "armv8l";
        }
        System.setProperty("os.arch", arch);
    }

    /**
     * Loads the application, launches the manifest's launcher activity and turns the main thread
     * into the UI loop.
     *
     * @throws IllegalStateException if the manifest declares no launcher activity
     * @throws Throwable any failure from the manifest or the application's load
     */
    private static void boot() throws Throwable {
        properties();

        Network.install();
        // The Handler in Activities binds to the main looper when that class is initialized, so
        // the looper must exist before anything touches Activities.
        Looper.prepareMainLooper();

        var resources = Resources.getSystem();
        var pkg = snx.android.app.Package.get();
        // One resource store, shared everywhere it's needed.
        pkg.read(resources);

        final String launcher = pkg.launcher();
        Log.i(
            "snx",
            "package " + pkg.name()
                + ", application " + pkg.application.className
                + ", launcher " + launcher
        );

        // The base loader the component factory is loaded from.
        ClassLoader base = new AppClassLoader(Main.class.getClassLoader());
        // Used when the manifest names no component factory.
        AppComponentFactory factory = AppComponentFactory.DEFAULT;
        if (pkg.application.appComponentFactory != null) {
            // The factory class is loaded and initialized through the base loader, then built with
            // its no-argument constructor.
            factory = (AppComponentFactory) Class
                .forName(pkg.application.appComponentFactory, true, base)
                .getDeclaredConstructor()
                .newInstance();
        }

        // The factory's application classloader, installed with the factory and resources.
        ClassLoader loader = factory.instantiateClassLoader(base, pkg.application);
        // Installed before the application exists, so that contexts, providers and launches built
        // later use this loader and factory.
        App.set(loader, factory, resources);

        // The application, instantiated through the factory and attached to its base context.
        Application application = factory.instantiateApplication(
            loader,
            pkg.application.className != null
                ? pkg.application.className : "android.app.Application"
        );

        // The base context is attached before App.setApplication. ContentResolverImpl takes
        // App.application() when it is first built, so the application has to be recorded before
        // providers install.
        ContextImpl appContext = new ContextImpl(resources, false);
        appContext.setTheme(pkg.application.theme);
        application.attachContext(appContext);
        appContext.setOuter(application);
        App.setApplication(application);

        // Content providers, installed before the application's onCreate.
        Providers.install();

        // Providers are already installed when onCreate runs.
        application.onCreate();

        // The launcher is checked only after onCreate, so an app with no launcher still runs its
        // application's onCreate before failing.
        if (launcher == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        // Runs before the loop starts, so the first activity is resumed before any posted message
        // is handled.
        Activities.launchMain(launcher);
        loop();
    }
}
