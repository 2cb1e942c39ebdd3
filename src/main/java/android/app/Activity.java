/*
 * Implements an activity whose lifecycle is driven from outside: a driver calls attach once, then
 * steps the instance through the perform methods (create, start, resume, pause, save, stop,
 * destroy). Each perform method notifies the registered lifecycle callbacks before and after. It
 * then clears the called flag, runs the overridable hook and checks that the hook reached the base
 * implementation, which sets the flag. Callbacks run application-wide first and then per-activity
 * on the way up, and in exact reverse on the way down. The window built in attach routes input,
 * menu and inflation callbacks back to this object. Results, finish, stop and configuration state
 * stay in fields that the driver reads back through the accessor methods.
 */
package android.app;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

import snx.android.Device;
import snx.android.app.Activities;

/**
 * Serves as its window's callback, its layout inflater's private factory and the receiver that
 * KeyEvent.dispatch calls back into.
 */
public class Activity extends ContextThemeWrapper implements LayoutInflater.Factory2, Window.Callback, KeyEvent.Callback,
        View.OnCreateContextMenuListener, ComponentCallbacks2 {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    public static final int RESULT_FIRST_USER = 1;
    public static final int DEFAULT_KEYS_DISABLE = 0;
    public static final int DEFAULT_KEYS_DIALER = 1;
    public static final int DEFAULT_KEYS_SHORTCUT = 2;
    public static final int DEFAULT_KEYS_SEARCH_LOCAL = 3;
    public static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;
    public static final int OVERRIDE_TRANSITION_OPEN = 0;
    public static final int OVERRIDE_TRANSITION_CLOSE = 1;

    private Application application;
    private Intent intent;
    private ActivityInfo info;
    /**
     * Starts from Device.configuration() and is never replaced, only overwritten in place by
     * applyConfiguration; appliedConfiguration hands out copies.
     */
    private final Configuration applied = Device.configuration();
    private ComponentName component;
    private Window window;
    private WindowManager windowManager;
    /**
     * Bound to the main looper, so work posted by runOnUiThread and requestPermissions runs on the
     * main thread whatever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence title;
    /**
     * Set true only by the base hook implementations; each perform method clears it before a hook
     * and checks it afterwards.
     */
    private boolean called;
    private boolean finished;
    private boolean resumed;
    /**
     * Starts true because no performStart has run yet; performStart clears it and performStop sets
     * it again.
     */
    private boolean stopped = true;
    private boolean destroyed;
    private boolean changingConfigurations;
    /**
     * Defaults to true, so makeVisible adds the window unless setVisible(false) came first.
     */
    private boolean visible = true;
    /**
     * Keeps makeVisible from adding the decor twice and tells performDestroy whether there is a
     * decor to remove.
     */
    private boolean windowAdded;
    private Object lastNonConfigurationInstance;
    /**
     * Guarded by its own monitor; dispatch works from array snapshots taken by callbacks().
     */
    private final ArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * A finish without any setResult call reports RESULT_CANCELED to whoever reads resultCode().
     */
    private int resultCode = RESULT_CANCELED;
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private Intent resultData;


    // <editor-fold desc="Initialization">
    public Activity() {
        // No base context and no theme resource yet; attach supplies the context and, when
        // present, the theme.
        super(null, 0);
    }

    /**
     * Must run before any other method that uses the window, component or fragment manager, and
     * activity must not be null. The base context is attached first because loadLabel reads
     * context.getPackageManager(). The window gets this object as callback and inflater factory
     * before it is bound to the manager with a fresh Binder token. Soft input mode is set only
     * when the info names one. The back dispatcher is cast to Default, so a window returning
     * another dispatcher type fails here with ClassCastException.
     */
    public final void attach(Context context, Application application, Intent intent, ActivityInfo activity,
                             WindowManager manager, Object lastNonConfigurationInstance) {
        attachBaseContext(context);
        this.application = application;
        this.intent = intent;
        info = activity;
        component = new ComponentName(info.packageName, info.name);
        title = info.loadLabel(context.getPackageManager());
        this.lastNonConfigurationInstance = lastNonConfigurationInstance;
        window = new Window(this);
        window.setCallback(this);
        window.getLayoutInflater().setPrivateFactory(this);
        window.setWindowManager(manager, new Binder(), info.name);
        windowManager = manager;
        if (info.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            window.setSoftInputMode(info.softInputMode);
        }
        ((OnBackInvokedDispatcher.Default) window.getOnBackInvokedDispatcher()).setFallback(this::onBackPressed);
        fragmentManager = new FragmentManager(this);
        // The same ActivityInfo as info; a theme resource of 0 means none and leaves the context
        // theme untouched.
        int theme = activity.getThemeResource();
        if (theme != 0) {
            setTheme(theme);
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public Configuration appliedConfiguration() {
        // Returns a copy, so callers cannot change the applied configuration except through
        // applyConfiguration.
        return new Configuration(applied);
    }

    public void applyConfiguration(Configuration configuration) {
        // setTo copies the values into the existing object, so earlier copies from
        // appliedConfiguration keep the old values.
        applied.setTo(configuration);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public final Application getApplication() {
        return application;
    }

    public final boolean isChild() {
        return false;
    }

    public final Activity getParent() {
        return null;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public Window getWindow() {
        return window;
    }

    public final boolean requestWindowFeature(int featureId) {
        return getWindow().requestFeature(featureId);
    }

    public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
        return window.getOnBackInvokedDispatcher();
    }

    public ComponentName getComponentName() {
        return component;
    }

    public ComponentName getCallingActivity() {
        return null;
    }

    public String getCallingPackage() {
        return null;
    }

    public Uri getReferrer() {
        return null;
    }

    /**
     * Every activity reports task 1 and reports itself as the task root.
     */
    public int getTaskId() {
        return 1;
    }

    public boolean isTaskRoot() {
        return true;
    }

    public boolean moveTaskToBack(boolean nonRoot) {
        return false;
    }

    public View getCurrentFocus() {
        // The window is null until attach, so this returns null instead of failing on an
        // unattached activity.
        return window != null ? window.getCurrentFocus() : null;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public ActionBar getActionBar() {
        return null;
    }

    public MenuInflater getMenuInflater() {
        // Builds a new MenuInflater on each call.
        return new MenuInflater(this);
    }

    public LayoutInflater getLayoutInflater() {
        return getWindow().getLayoutInflater();
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        // Keeps the field and the window title in step; getTitle reads the field.
        this.title = title;
        window.setTitle(title);
    }

    public void setTitle(int id) {
        setTitle(getText(id));
    }

    public void setTitleColor(int textColor) {

    }

    public final int getTitleColor() {
        return 0;
    }

    public boolean isFinishing() {
        return finished;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isChangingConfigurations() {
        return changingConfigurations;
    }

    public boolean isInMultiWindowMode() {
        return false;
    }

    public boolean isInPictureInPictureMode() {
        return false;
    }

    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        return false;
    }

    public void setPictureInPictureParams(PictureInPictureParams params) {

    }

    public boolean isVoiceInteraction() {
        return false;
    }

    public boolean isVoiceInteractionRoot() {
        return false;
    }

    public boolean isLaunchedFromBubble() {
        return false;
    }

    public boolean isActivityTransitionRunning() {
        return false;
    }

    public Object getLastNonConfigurationInstance() {
        // Hands back the object given to attach; onRetainNonConfigurationInstance below returns
        // null unless overridden.
        return lastNonConfigurationInstance;
    }

    public Object onRetainNonConfigurationInstance() {
        return null;
    }
    // </editor-fold>

    // <editor-fold desc="Configuration">
    public final void runOnUiThread(Runnable callback) {
        // On the main thread the callback runs synchronously before this returns; from any other
        // thread it is queued and runs later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            handler.post(callback);
        }
    }

    public void setRequestedOrientation(int orientation) {
        // The stored value is what getRequestedOrientation reports, regardless of what
        // Device.rotate does with it.
        requestedOrientation = orientation;
        Device.rotate(orientation);
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public void setVisible(boolean visible) {
        // Read only by makeVisible, so it has an effect only before the window is first added;
        // clearing it afterwards leaves the decor in place.
        this.visible = visible;
    }

    public void setShowWhenLocked(boolean showWhenLocked) {

    }

    public void setTurnScreenOn(boolean turnScreenOn) {

    }

    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {

    }

    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {

    }

    public void setVolumeControlStream(int streamType) {

    }

    public void setDefaultKeyMode(int mode) {

    }

    public void setFinishOnTouchOutside(boolean finish) {

    }

    public void setLocusContext(LocusId locusId, Bundle bundle) {

    }

    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {

    }

    private MediaController mediaController;

    public final void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    public final MediaController getMediaController() {
        return mediaController;
    }

    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return null;
    }

    public String getLocalClassName() {
        // Uses the context's package, not the component's. Example: package "com.example" and
        // class "com.example.ui.Main" give "ui.Main". "com.examplex.Main" keeps its full name
        // because the character after the prefix is not a dot. A class name equal to the package
        // also stays whole, because of the length check.
        String packageName = getPackageName();
        String className = component.getClassName();
        return className.startsWith(packageName) && className.length() > packageName.length() &&
                className.charAt(packageName.length()) == '.' ? className.substring(packageName.length() + 1) : className;
    }

    public void setRecentsScreenshotEnabled(boolean enabled) {

    }

    public void setTranslucent(boolean enabled) {

    }

    public void reportFullyDrawn() {

    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }

    public void overridePendingTransition(int enterAnim, int exitAnim, int backgroundColor) {

    }

    public void overrideActivityTransition(int overrideType, int enterAnim, int exitAnim) {

    }

    public void overrideActivityTransition(int overrideType, int enterAnim, int exitAnim, int backgroundColor) {

    }

    public void clearOverrideActivityTransition(int overrideType) {

    }

    public void postponeEnterTransition() {

    }

    public void startPostponedEnterTransition() {

    }

    public void setEnterSharedElementCallback(SharedElementCallback callback) {

    }

    public void setExitSharedElementCallback(SharedElementCallback callback) {

    }

    public void recreate() {
        // Rebuilding is left entirely to Activities.recreate.
        Activities.recreate(this);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        synchronized (lifecycleCallbacks) {
            // Duplicates are allowed and each copy is notified; unregister removes only the first
            // matching entry.
            lifecycleCallbacks.add(callbacks);
        }
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        synchronized (lifecycleCallbacks) {
            lifecycleCallbacks.remove(callbacks);
        }
    }

    @Override
    public Object getSystemService(String name) {
        // The window service is answered with the manager passed to attach rather than whatever
        // the base context would return.
        if (Context.WINDOW_SERVICE.equals(name)) {
            return windowManager;
        }
        return super.getSystemService(name);
    }

    public <T extends View> T findViewById(int id) {
        return getWindow().findViewById(id);
    }

    public final <T extends View> T requireViewById(int id) {
        T view = findViewById(id);
        if (view == null) {
            // Turns the null that findViewById gives for a missing id into an exception.
            throw new IllegalArgumentException("ID does not reference a View inside this Activity");
        }
        return view;
    }

    public void setContentView(int id) {
        getWindow().setContentView(id);
    }

    public SharedPreferences getPreferences(int mode) {
        // The preferences file is named after getLocalClassName, so each activity class gets its
        // own file, and renaming the class switches to a different file.
        return getSharedPreferences(getLocalClassName(), mode);
    }

    public void setContentView(View view) {
        getWindow().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getWindow().setContentView(view, params);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getWindow().addContentView(view, params);
    }

    private Application.ActivityLifecycleCallbacks[] callbacks() {
        // Copies under the lock so callbacks may register or unregister during dispatch without a
        // ConcurrentModificationException, and the lock is not held while callbacks run.
        synchronized (lifecycleCallbacks) {
            return lifecycleCallbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
        }
    }

    /**
     * Lets up and down take one lambda that calls the wanted callback method on each listener.
     */
    private interface Each {
        void run(Application.ActivityLifecycleCallbacks callbacks);
    }

    /**
     * Used for the creating and starting events. Application callbacks run first, then this
     * activity's in registration order; the null check covers calls made before attach.
     */
    private void up(Each each) {
        if (application != null) {
            for (Application.ActivityLifecycleCallbacks callbacks : application.activityCallbacks()) {
                each.run(callbacks);
            }
        }
        for (Application.ActivityLifecycleCallbacks callbacks : callbacks()) {
            each.run(callbacks);
        }
    }

    /**
     * Mirror of up for the tearing-down events. With application callbacks A, B and activity
     * callbacks C, D, up runs A, B, C, D and down runs D, C, B, A.
     */
    private void down(Each each) {
        Application.ActivityLifecycleCallbacks[] callbacks = callbacks();
        for (int i = callbacks.length - 1; i >= 0; --i) {
            each.run(callbacks[i]);
        }
        if (application != null) {
            Application.ActivityLifecycleCallbacks[] appCallbacks = application.activityCallbacks();
            for (int i = appCallbacks.length - 1; i >= 0; --i) {
                each.run(appCallbacks[i]);
            }
        }
    }

    private void check(String name) {
        // Throws SuperNotCalledException naming the hook when an override did not reach the base
        // implementation.
        if (!called) {
            throw new SuperNotCalledException("Activity " + component.toShortString() + " did not call through to super." + name + "()");
        }
    }

    public final void performCreate(Bundle bundle) {
        // Order: pre callbacks, then onCreate (whose base version fires onActivityCreated), then
        // fragment creation. Fragments added during onCreate are thus dispatched, and post
        // callbacks see created fragments.
        up(callbacks -> callbacks.onActivityPreCreated(this, bundle));
        called = false;
        onCreate(bundle);
        check("onCreate");
        fragmentManager.dispatchCreate();
        up(callbacks -> callbacks.onActivityPostCreated(this, bundle));
    }

    public final void performStart() {
        up(callbacks -> callbacks.onActivityPreStarted(this));
        called = false;
        onStart();
        check("onStart");
        // Cleared only after the check passes; if onStart skipped super, the exception leaves the
        // activity marked stopped.
        stopped = false;
        fragmentManager.dispatchStart();
        up(callbacks -> callbacks.onActivityPostStarted(this));
    }

    /** A stopped activity that comes back hears onRestart before its onStart. */
    public final void performRestart() {
        // No pre or post restart callbacks are sent; the callbacks heard are those of the
        // performStart that follows.
        called = false;
        onRestart();
        check("onRestart");
        performStart();
    }

    public final void performRestoreInstanceState(Bundle savedState) {
        // Runs without a called check, since the base onRestoreInstanceState does not set the
        // flag.
        onRestoreInstanceState(savedState);
    }

    public final void performPostCreate(Bundle savedState) {
        // Sends no lifecycle callbacks, only the super check.
        called = false;
        onPostCreate(savedState);
        check("onPostCreate");
    }

    public final void performResume() {
        up(callbacks -> callbacks.onActivityPreResumed(this));
        called = false;
        onResume();
        check("onResume");
        // Set after onResume passes its check and before fragments resume, so fragments and
        // onPostResume already see isResumed true; the flag is reset again so onPostResume gets
        // its own check.
        resumed = true;
        fragmentManager.dispatchResume();
        called = false;
        onPostResume();
        check("onPostResume");
        up(callbacks -> callbacks.onActivityPostResumed(this));
    }

    public final void makeVisible() {
        // Requires attach to have run. If the first call found visible false, a later call after
        // setVisible(true) still adds the decor, as the windowAdded flag was not set.
        if (!windowAdded && visible) {
            windowAdded = true;
            // The window type is forced to TYPE_APPLICATION just before adding, overriding
            // whatever the attributes held.
            window.getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowManager.addView(window.getDecorView(), window.getAttributes());
        }
    }

    public final void performPause() {
        down(callbacks -> callbacks.onActivityPrePaused(this));
        // Fragments pause before the activity's onPause, the reverse of resume, where they follow
        // onResume.
        fragmentManager.dispatchPause();
        called = false;
        onPause();
        check("onPause");
        resumed = false;
        down(callbacks -> callbacks.onActivityPostPaused(this));
    }

    public final void performSaveInstanceState(Bundle bundle) {
        // No called check here, since the base onSaveInstanceState does not set the flag.
        down(callbacks -> callbacks.onActivityPreSaveInstanceState(this, bundle));
        onSaveInstanceState(bundle);
        down(callbacks -> callbacks.onActivityPostSaveInstanceState(this, bundle));
    }

    public final void performStop() {
        down(callbacks -> callbacks.onActivityPreStopped(this));
        // Fragments stop before onStop; stopped becomes true only after the check passes.
        fragmentManager.dispatchStop();
        called = false;
        onStop();
        check("onStop");
        stopped = true;
        down(callbacks -> callbacks.onActivityPostStopped(this));
    }

    public final void performDestroy() {
        down(callbacks -> callbacks.onActivityPreDestroyed(this));
        // Set before fragments and onDestroy run, so isDestroyed already reports true inside both.
        destroyed = true;
        fragmentManager.dispatchDestroy();
        called = false;
        onDestroy();
        check("onDestroy");
        // Removed only when makeVisible added the decor; removeViewImmediate detaches it
        // synchronously before the post-destroy callbacks run.
        if (windowAdded) {
            windowManager.removeViewImmediate(window.getDecorView());
        }
        down(callbacks -> callbacks.onActivityPostDestroyed(this));
    }

    public final void performNewIntent(Intent intent) {
        onNewIntent(intent);
    }

    public final void performActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the driver around a configuration-driven rebuild; only isChangingConfigurations reads
     * it.
     */
    public final void setChangingConfigurations(boolean changing) {
        changingConfigurations = changing;
    }

    /**
     * Together with stoppedState, resultData and activityInfo, this lets the driver read back
     * state held in private fields.
     */
    public final int resultCode() {
        return resultCode;
    }

    public final boolean stoppedState() {
        return stopped;
    }

    public final Intent resultData() {
        return resultData;
    }

    public final ActivityInfo activityInfo() {
        return info;
    }

    protected void onCreate(Bundle savedState) {
        // Subclass overrides that skip super neither fire onActivityCreated nor set called, so
        // performCreate throws.
        up(callbacks -> callbacks.onActivityCreated(this, savedState));
        called = true;
    }

    public void onCreate(Bundle savedState, PersistableBundle persistentState) {
        // The persistent state is dropped; only savedState reaches the one-argument hook.
        onCreate(savedState);
    }

    /** Runs after onStart, so the views that setContentView made in onCreate get their state. */
    protected void onRestoreInstanceState(Bundle savedState) {
        // savedState must not be null here; a bundle without the key restores nothing.
        Bundle windowState = savedState.getBundle("android:viewHierarchyState");
        if (windowState != null) {
            getWindow().restoreHierarchyState(windowState);
        }
    }

    public void onRestoreInstanceState(Bundle savedState, PersistableBundle persistentState) {
        onRestoreInstanceState(savedState);
    }

    protected void onPostCreate(Bundle savedState) {
        // Sets the flag that performPostCreate checks.
        called = true;
    }

    public void onPostCreate(Bundle savedState, PersistableBundle persistentState) {
        onPostCreate(savedState);
    }

    protected void onStart() {
        // Fires onActivityStarted through up before marking the super call.
        up(callbacks -> callbacks.onActivityStarted(this));
        called = true;
    }

    protected void onRestart() {
        // Sets the flag that performRestart checks.
        called = true;
    }

    public void onStateNotSaved() {

    }

    protected void onResume() {
        // Fires onActivityResumed through up before marking the super call.
        up(callbacks -> callbacks.onActivityResumed(this));
        called = true;
    }

    protected void onPostResume() {
        // Sets the flag that the second check in performResume reads.
        called = true;
    }

    public void onTopResumedActivityChanged(boolean topResumed) {

    }

    protected void onNewIntent(Intent intent) {

    }

    protected void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onRestoreInstanceState. Changing it here without
        // changing it there silently drops restored view state.
        outState.putBundle("android:viewHierarchyState", getWindow().saveHierarchyState());
        // Runs after the view hierarchy is stored, so listeners already find it in outState.
        down(callbacks -> callbacks.onActivitySaveInstanceState(this, outState));
    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The persistent bundle is dropped; only outState is filled.
        onSaveInstanceState(outState);
    }

    protected void onPause() {
        // Pausing, stopping and destroying notify listeners in down order, the reverse of up.
        down(callbacks -> callbacks.onActivityPaused(this));
        called = true;
    }

    protected void onUserLeaveHint() {

    }

    protected void onStop() {
        down(callbacks -> callbacks.onActivityStopped(this));
        called = true;
    }

    protected void onDestroy() {
        down(callbacks -> callbacks.onActivityDestroyed(this));
        called = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newApplied) {
        // Only marks super as called; nothing here applies the new configuration.
        called = true;
    }

    @Override
    public void onLowMemory() {
        called = true;
    }

    @Override
    public void onTrimMemory(int level) {
        called = true;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration applied) {
        onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration applied) {
        onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {

    }

    public boolean onPictureInPictureRequested() {
        return false;
    }

    public void onProvideAssistData(Bundle data) {

    }

    public void onEnterAnimationComplete() {

    }

    public void onLocalVoiceInteractionStarted() {

    }

    public void onLocalVoiceInteractionStopped() {

    }
    // </editor-fold>

    // <editor-fold desc="ActivityResults">
    public void finish() {
        if (!finished) {
            // Only the first call marks the activity finishing and calls Activities.finish; later
            // calls, including those through finishAffinity, finishAfterTransition and
            // finishAndRemoveTask, do nothing.
            finished = true;
            Activities.finish(this);
        }
    }

    public void finishAffinity() {
        finish();
    }

    public void finishAfterTransition() {
        finish();
    }

    public void finishAndRemoveTask() {
        finish();
    }

    public void finishActivity(int requestCode) {

    }

    public final void setResult(int code) {
        // Keeps any data set earlier; the two-argument form replaces both code and data.
        resultCode = code;
    }

    public final void setResult(int code, Intent data) {
        resultCode = code;
        resultData = data;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onActivityReenter(int resultCode, Intent data) {

    }
    // </editor-fold>

    // <editor-fold desc="Activity">
    @Override
    public void startActivity(Intent intent) {
        // Every start routes through startActivityForResult, with request code -1 when no result
        // is wanted.
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        startActivityForResult(intent, -1, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The activity passes itself so Activities.start knows the requester for this request
        // code.
        Activities.start(this, intent, requestCode, options);
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // Returns true in every case, whatever startActivityForResult did.
        startActivityForResult(intent, requestCode);
        return true;
    }

    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                           int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        // Both overloads end here, since the six-argument form forwards with null options, so
        // intent senders never launch.
        throw new IntentSender.SendIntentException("snx: no intent senders");
    }

    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, null);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        // every permission is reported as granted
        int[] grants = new int[permissions.length];
        // Posted rather than called, so the result arrives after requestPermissions returns, on
        // the main looper; a null permissions array fails before anything is posted.
        handler.post(() -> onRequestPermissionsResult(requestCode, permissions, grants));
    }

    public final void requestPermissions(String[] permissions, int requestCode, int deviceId) {
        // The device id is ignored.
        requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int deviceId) {
        // Drops the device id and delegates to the three-argument hook.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    public boolean shouldShowRequestPermissionRationale(String permission, int deviceId) {
        return false;
    }
    // </editor-fold>

    // <editor-fold desc="Input">
    public void onUserInteraction() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch reports user interaction only on ACTION_DOWN, while key, shortcut and generic
        // motion dispatch report it for every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        // The window's view tree gets the event first; onTouchEvent sees it only when no view
        // consumed it.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        onUserInteraction();
        if (getWindow().superDispatchKeyEvent(event)) {
            return true;
        }
        View decor = getWindow().getDecorView();
        // KeyEvent.dispatch calls back into onKeyDown, onKeyUp and related methods here. The
        // decor's dispatcher state is what lets startTracking in onKeyDown pair with the later key
        // up; without a decor no state is passed.
        return event.dispatch(this, decor != null ? decor.getKeyDispatcherState() : null, this);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        onUserInteraction();
        // Short-circuits: onKeyShortcut runs only when the window did not handle the shortcut.
        return getWindow().superDispatchKeyShortcutEvent(event) || onKeyShortcut(event.getKeyCode(), event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball events skip both the window and onUserInteraction.
        return onTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        onUserInteraction();
        return getWindow().superDispatchGenericMotionEvent(event) || onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return false;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking the back key on the way down and consuming it lets the matching key up
            // reach onKeyUp as a tracked press.
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A canceled back press is ignored. Otherwise the default dispatcher is invoked, which can
        // reach the onBackPressed fallback set in attach; any other dispatcher type leads straight
        // to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            if (getOnBackInvokedDispatcher() instanceof OnBackInvokedDispatcher.Default d) {
                d.invoke();
            } else {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Deprecated
    public void onBackPressed() {
        // A fragment back stack entry is popped first; the activity finishes only when nothing was
        // popped.
        if (fragmentManager.popBackStackImmediate()) {
            return;
        }
        finishAfterTransition();
    }

    public boolean onNavigateUp() {
        // Finishes and reports the up navigation handled.
        finish();
        return true;
    }

    public Intent getParentActivityIntent() {
        String parent = info.parentActivityName;
        // A parent class name from the activity info is resolved against this context's package;
        // without one there is no parent intent.
        return parent != null ? new Intent().setClassName(this, parent) : null;
    }

    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return false;
    }

    public boolean navigateUpTo(Intent upIntent) {
        // Finishes but reports false.
        finish();
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }
    // </editor-fold>

    // <editor-fold desc="Menus">
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Only the options panel reaches onCreateOptionsMenu; every other feature id yields false.
        return featureId == Window.FEATURE_OPTIONS_PANEL && onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Only the options panel reaches onPrepareOptionsMenu.
        return featureId == Window.FEATURE_OPTIONS_PANEL && onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only options panel selections reach onOptionsItemSelected.
        return featureId == Window.FEATURE_OPTIONS_PANEL && onOptionsItemSelected(item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The default of true lets the panel show even when a subclass adds no items.
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void invalidateOptionsMenu() {

    }

    public void openOptionsMenu() {

    }

    public void closeOptionsMenu() {

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {

    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        return null;
    }

    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {

    }

    public void registerForContextMenu(View view) {

    }

    public void unregisterForContextMenu(View view) {

    }
    // </editor-fold>

    // <editor-fold desc="InflaterFactory">
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null lets the layout inflater fall back to its own view creation for every
        // tag.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }
    // </editor-fold>

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        // Passes straight through to the theme wrapper's handling.
        super.onApplyThemeResource(theme, resId, first);
    }

    /**
     * A single-entry drawable state set holding only the focused state.
     */
    protected static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};

    /**
     * True from the moment performResume's onResume check passes until performPause's onPause
     * check passes.
     */
    public final boolean isResumed() {
        return resumed;
    }
}
