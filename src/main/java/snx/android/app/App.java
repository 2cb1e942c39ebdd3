package snx.android.app;

import android.app.AppComponentFactory;
import android.app.Application;
import android.content.res.Resources;

/**
 * The state one app owns: its application classloader, its component factory, its
 * {@link Resources}, and its {@link Application} instance.
 *
 * <p>{@link snx.android.Main} sets them at boot.</p>
 *
 * @see snx.android.Main
 * @see Application
 */
public final class App {

    private static ClassLoader loader;
    /**
     * Defaults to DEFAULT, so factory() is never null, even before set runs.
     */
    private static AppComponentFactory factory = AppComponentFactory.DEFAULT;
    private static Resources resources;
    private static Application application;

    private App() {
    }

    /**
     * Installs the application's loader, factory, and resources.
     *
     * @param loader the application classloader
     * @param factory the component factory that instantiates the app's components
     * @param resources the application-level resources
     */
    public static void set(ClassLoader loader, AppComponentFactory factory, Resources resources) {
        // These are plain static fields with no locking. Main sets them once at boot on the main
        // thread, before the application is created.
        App.loader = loader;
        App.factory = factory;
        App.resources = resources;
    }

    /**
     * Records the application instance.
     *
     * @param application the process's single application instance
     */
    public static void setApplication(Application application) {
        // Stays null until Main records it, after the base context is attached and before
        // providers install and onCreate runs.
        App.application = application;
    }

    /**
     * The application classloader.
     *
     * @return the classloader, or {@code null} before it is installed
     */
    public static ClassLoader classLoader() {
        return loader;
    }

    /**
     * The component factory.
     *
     * @return the component factory, defaulting to {@link AppComponentFactory#DEFAULT}
     */
    public static AppComponentFactory factory() {
        return factory;
    }

    /**
     * The application-level resources.
     *
     * @return the resources, or {@code null} before they are installed
     */
    public static Resources resources() {
        return resources;
    }

    /**
     * The process's single application instance.
     *
     * @return the application instance, or {@code null} before it is set
     */
    public static Application application() {
        return application;
    }

    /**
     * A new base context over the app resources, with {@code theme} applied if nonzero.
     */
    static ContextImpl context(int theme) {
        // Reads resources at call time, so a context built before set gets null resources.
        ContextImpl context = new ContextImpl(resources, false);
        // A theme of 0 keeps the default theme of ContextImpl.
        if (theme != 0) {
            context.setTheme(theme);
        }

        return context;
    }
}
