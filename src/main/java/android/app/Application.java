/*
 * Base Application object that keeps three listener lists, each guarded by its own lock, and fans
 * component callbacks out to the registered listeners. It is constructed without a base context;
 * attachContext supplies one later through attachBaseContext. Dispatch iterates over a snapshot
 * array taken under the lock, so a callback can register or unregister listeners without
 * disturbing the loop.
 */
package android.app;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

import snx.android.Main;

public class Application extends ContextWrapper implements ComponentCallbacks2 {
    /**
     * ArrayList add allows duplicates, so a listener registered twice stays in twice. Each remove
     * drops only the first matching entry.
     */
    private final ArrayList<ActivityLifecycleCallbacks> activityCallbacks = new ArrayList<>();
    private final ArrayList<ComponentCallbacks> componentCallbacks = new ArrayList<>();
    private final ArrayList<OnProvideAssistDataListener> assistListeners = new ArrayList<>();

    public interface ActivityLifecycleCallbacks {
	default void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {}
	void onActivityCreated(Activity activity, Bundle savedInstanceState);
	default void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {}
	default void onActivityPreStarted(Activity activity) {}
	void onActivityStarted(Activity activity);
	default void onActivityPostStarted(Activity activity) {}
	default void onActivityPreResumed(Activity activity) {}
	void onActivityResumed(Activity activity);
	default void onActivityPostResumed(Activity activity) {}
	default void onActivityPrePaused(Activity activity) {}
	void onActivityPaused(Activity activity);
	default void onActivityPostPaused(Activity activity) {}
	default void onActivityPreStopped(Activity activity) {}
	void onActivityStopped(Activity activity);
	default void onActivityPostStopped(Activity activity) {}
	default void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {}
	void onActivitySaveInstanceState(Activity activity, Bundle outState);
	default void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {}
	default void onActivityPreDestroyed(Activity activity) {}
	void onActivityDestroyed(Activity activity);
	default void onActivityPostDestroyed(Activity activity) {}
    }

    public interface OnProvideAssistDataListener {
	void onProvideAssistData(Activity activity, Bundle data);
    }

    public Application() {
	// The base context starts as null and is set later by attachContext.
	super(null);
    }

    /**
     * Being final, subclasses cannot change how the base context is attached.
     */
    public final void attachContext(Context base) {
	attachBaseContext(base);
    }

    public void onCreate() {}

    public void onTerminate() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	for (ComponentCallbacks cb : componentCallbacks())
	    cb.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
	for (ComponentCallbacks cb : componentCallbacks())
	    cb.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
	// Only listeners that also implement ComponentCallbacks2 receive trim levels; plain
	// ComponentCallbacks are skipped here.
	for (ComponentCallbacks cb : componentCallbacks())
	    if (cb instanceof ComponentCallbacks2)
	        ((ComponentCallbacks2)cb).onTrimMemory(level);
    }

    // Copy of the registered callbacks, taken under the lock, to iterate over.
    private ComponentCallbacks[] componentCallbacks() {
	synchronized (componentCallbacks) {
	    // Callbacks run on the copy after the lock is released. A listener that unregisters itself
	    // during dispatch therefore causes no ConcurrentModificationException, and no callback
	    // code runs while holding the lock.
	    return componentCallbacks.toArray(new ComponentCallbacks[0]);
	}
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks cb) {
	synchronized (componentCallbacks) {
	    componentCallbacks.add(cb);
	}
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks cb) {
	synchronized (componentCallbacks) {
	    componentCallbacks.remove(cb);
	}
    }

    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks acb) {
	synchronized (activityCallbacks) {
	    activityCallbacks.add(acb);
	}
    }

    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks acb) {
	synchronized (activityCallbacks) {
	    activityCallbacks.remove(acb);
	}
    }

    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
	synchronized (assistListeners) {
	    assistListeners.add(listener);
	}
    }

    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
	synchronized (assistListeners) {
	    assistListeners.remove(listener);
	}
    }

    public static String getProcessName() {
	return Main.processName();
    }

    /**
     * Package-private snapshot of the activity lifecycle callbacks, copied under their lock in the
     * same way as componentCallbacks().
     */
    ActivityLifecycleCallbacks[] activityCallbacks() {
	synchronized (activityCallbacks) {
	    return activityCallbacks.toArray(new ActivityLifecycleCallbacks[0]);
	}
    }
}
