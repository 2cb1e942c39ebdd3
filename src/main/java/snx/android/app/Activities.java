package snx.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import snx.android.Device;
import snx.android.Main;
import snx.android.provider.ExternalStorageProvider;

/**
 * The back stack.
 *
 * <p>Starting an activity instantiates it through the component factory against the application classloader,
 * attaches a context and runs the lifecycle. Finishing tears it down and foregrounds the caller with its result;
 * losing the last activity stops the loop.
 */
public final class Activities {

    /** A record on the back stack. */
    private record Record(Activity activity, Activity caller, int requestCode) {
    }

    /**
     * The stack runs bottom to top, and the last entry is the foreground activity. It is not
     * synchronized; launches, removals and relaunches are changed from main-looper tasks.
     */
    private static final ArrayList<Record> stack = new ArrayList<>();

    /** Activities awaiting a relaunch for a configuration change that arrived while they were not on top. */
    private static final Set<Activity> relaunchPending = Collections.newSetFromMap(new IdentityHashMap<>());

    private static final Handler main = new Handler(Looper.getMainLooper());

    private Activities() {
    }

    private static Record top() {
        // Returns null when the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The backstack record of {@code activity}. */
    private static Record record(Activity activity) {
        for (Record r : stack) {
            // Records are matched by identity, not equals.
            if (r.activity() == activity) {
                return r;
            }
        }

        return null;
    }

    /** The {@code ActivityInfo} for {@code intent}, from its component or the package manager. */
    private static ActivityInfo resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            // An explicit component is looked up by class name alone, so its package name is not
            // checked.
            return Package.get().activity(component.getClassName());
        }

        ResolveInfo r = PackageManagerImpl.get().resolveActivity(intent, 0);
        return r != null ? r.activityInfo : null;
    }

    /** The picker actions answered here when no activity resolves them. */
    private static final Set<String> PICKERS = Set.of(
        Intent.ACTION_OPEN_DOCUMENT,
        Intent.ACTION_OPEN_DOCUMENT_TREE,
        Intent.ACTION_CREATE_DOCUMENT,
        Intent.ACTION_GET_CONTENT,
        Intent.ACTION_PICK
    );

    /**
     * The result for a picker action, from the file or directory named by {@code snx.android.pick},
     * or {@code null} when nothing is seeded, the path doesn't exist or the action is
     * {@code CREATE_DOCUMENT}. A file is shared through its parent directory; a directory is only
     * picked for {@code OPEN_DOCUMENT_TREE}. The grant runs through {@link ExternalStorageProvider#shared}.
     */
    private static Intent pick(Intent intent) {
        String seed = System.getProperty("snx.android.pick");
        // An empty property counts as not seeded.
        if (seed == null || seed.isEmpty()
            || Intent.ACTION_CREATE_DOCUMENT.equals(intent.getAction())) {
            return null;
        }

        var file = new File(seed).getAbsoluteFile();
        if (!file.exists()) {
            return null;
        }

        final var authority = "com.android.externalstorage.documents";
        boolean tree = Intent.ACTION_OPEN_DOCUMENT_TREE.equals(intent.getAction());
        // OPEN_DOCUMENT_TREE on a file grants the file's parent directory as the tree. The other
        // pickers refuse a directory.
        if (!tree && file.isDirectory()) {
            return null;
        }

        var root = ExternalStorageProvider.shared(file.isDirectory() ? file : file.getParentFile());
        if (root == null) {
            return null;
        }

        final Uri uri = tree
            ? DocumentsContract.buildTreeDocumentUri(authority,
                ExternalStorageProvider.documentId(root))
            : DocumentsContract.buildDocumentUri(authority,
                ExternalStorageProvider.documentId(new File(root, file.getName())));

        return new Intent().setData(uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /** Starts {@code intent}; unresolved pickers and settings actions post their result back to {@code caller}. */
    public static void start(Activity caller, Intent intent, int requestCode, Bundle options) {
        ActivityInfo info = resolve(intent);
        // Only a picker action that no activity resolves is answered here. An activity that
        // handles a picker action is launched normally.
        if (info == null && intent.getAction() != null && PICKERS.contains(intent.getAction())) {
            // A seeded pick answers with the grant; otherwise the picker is canceled.
            Intent result = pick(intent);
            // A negative request code asks for no result, as with -1 from startActivity.
            if (caller != null && requestCode >= 0) {
                // The result is posted, so the caller gets it after startActivityForResult has
                // returned.
                main.post(() -> caller.performActivityResult(requestCode,
                    result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result));
            }
            return;
        } else if (info == null && intent.getAction() != null && (intent.getAction().startsWith("android.settings.")
            || intent.getAction().equals("android.app.role.action.REQUEST_ROLE"))) {
            // No settings app is there, so the action answers with the user-cancel result.
            if (caller != null && requestCode >= 0) {
                main.post(() -> caller.performActivityResult(requestCode, Activity.RESULT_CANCELED, null));
            }
            return;
        }
        if (info == null) {
            // This throws to the caller at once, unlike the launch below, which is deferred.
            throw new android.content.ActivityNotFoundException("No Activity found to handle " + intent);
        }

        // Posted, so the launch runs after the caller's current callback returns.
        main.post(() -> launch(info, intent, caller, requestCode, null, null, false));
    }

    /** Launches the manifest's main activity. */
    public static void launchMain(String className) {
        ActivityInfo info = Package.get().activity(className);
        if (info == null) {
            throw new IllegalStateException("the manifest has no activity " + className);
        }

        Intent intent = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(info.packageName, info.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        launch(info, intent, null, -1, null, null, false);
    }

    /** Instantiates, attaches, creates, resumes, and foregrounds {@code info}, parenting to {@code caller}. */
    private static void launch(ActivityInfo info, Intent intent, Activity caller, int requestCode, Bundle savedState,
                               Object retainedConfig, boolean recreating) {
        // An activity alias launches its target class.
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        // Rotation is requested before the activity is created.
        Device.rotate(info.screenOrientation);

        Activity activity;
        try {
            activity = App.factory().instantiateActivity(App.classLoader(), className, intent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate activity " + className, e);
        }

        // A recreation leaves the activity below untouched.
        Record below = recreating ? null : top();
        // An activity below that is already finishing is left for remove to tear down.
        if (below != null && !below.activity().isFinishing()) {
            below.activity().performPause();
        }

        ContextImpl context = App.context(info.getThemeResource());
        activity.attach(context, App.application(), intent, info, new WindowManagerImpl(activity), retainedConfig);
        context.setOuter(activity);

        // The record is pushed before performCreate, so record() finds the activity during its own
        // lifecycle callbacks.
        stack.add(new Record(activity, caller, requestCode));

        // The order is create, start, restore when there is saved state, post-create, resume, then
        // show.
        activity.performCreate(savedState);
        activity.performStart();
        if (savedState != null) {
            activity.performRestoreInstanceState(savedState);
        }
        activity.performPostCreate(savedState);
        activity.performResume();
        activity.makeVisible();

        // The activity below is saved and stopped only after the new one is visible. The bundle it
        // saves into is not kept.
        if (below != null && !below.activity().isFinishing()) {
            below.activity().performSaveInstanceState(new Bundle());
            below.activity().performStop();
        }
    }

    /** Finishes {@code activity}: pauses, stops, and destroys it, then foregrounds the caller with its
     *  result; if it was the last, the loop stops. Deferred to the next tick. */
    public static void finish(Activity activity) {
        // Removal is posted. A second finish of the same activity finds no record and does
        // nothing.
        main.post(() -> remove(activity));
    }

    /** Finishes every activity on the back stack, top first. */
    public static void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity().finish();
        }
    }

    /** Tears down {@code activity} and foregrounds its caller with its result, or stops the loop if it was the last. */
    private static void remove(Activity activity) {
        Record r = record(activity);
        if (r == null) {
            return;
        }

        // Only a resumed activity needs a pause and only a started one a stop: a finishing
        // activity left below a launch is still resumed, one below the top is already stopped.
        boolean wasTop = r == top();
        if (activity.isResumed()) {
            activity.performPause();
        }

        if (!activity.stoppedState()) {
            activity.performStop();
        }
        activity.performDestroy();
        int index = stack.indexOf(r);
        stack.remove(index);

        Record below = top();
        // Removing the last activity ends the loop with status 0. The end is posted, so a launch
        // already queued (a trampoline's finish, then startActivity) runs first and goes on.
        if (below == null) {
            main.post(() -> {
                if (stack.isEmpty()) Main.exit(0);
            });
            return;
        }

        // The result is delivered only when the caller sits directly below and asked for one. A
        // caller deeper in the stack gets nothing.
        Record beneath = index > 0 ? stack.get(index - 1) : null;
        if (beneath != null && r.caller() == beneath.activity() && r.requestCode() >= 0) {
            beneath.activity().performActivityResult(r.requestCode(), activity.resultCode(), activity.resultData());
        }

        // Removing an activity that was not on top leaves the foreground unchanged; a finishing
        // one below (the window's quit) is not brought back.
        if (wasTop && !below.activity().isFinishing()) {
            // A configuration change that arrived while the activity below was not on top relaunches it now
            if (relaunchPending.remove(below.activity())) {
                recreate(below.activity());
            } else {
                below.activity().performRestart();
                below.activity().performResume();
            }
        }
    }

    /** Delivers {@code configuration} to the {@code Application} and to each activity: an activity that
     *  handles every changed field itself gets {@code onConfigurationChanged} and its decor view
     *  {@code dispatchConfigurationChanged}; otherwise the top activity is recreated and the others
     *  are recreated when they come back to the top. */
    public static void configurationChanged(Configuration configuration) {
        // Posted, so delivery runs on the main looper. Every receiver gets its own copy of the
        // configuration.
        main.post(() -> {
            Application app = App.application();
            if (app != null) {
                app.onConfigurationChanged(new Configuration(configuration));
            }

            // Over a snapshot, so nothing a callback changes skips or repeats a hook
            for (Record r : new ArrayList<>(stack)) {
                Activity activity = r.activity();
                if (activity.isFinishing()) {
                    continue;
                }

                // The diff is taken against the configuration this activity last applied. Zero
                // means nothing it depends on changed.
                int differences = activity.appliedConfiguration().diff(configuration);
                if (differences == 0) {
                    continue;
                }

                // The change is handled in place only when every changed bit is declared in
                // configChanges. Any undeclared bit forces a relaunch.
                if ((differences & ~activity.activityInfo().configChanges) == 0) {
                    activity.applyConfiguration(configuration);
                    activity.onConfigurationChanged(new Configuration(configuration));
                    View decor = activity.getWindow().peekDecorView();
                    if (decor != null) {
                        decor.dispatchConfigurationChanged(new Configuration(configuration));
                    }
                } else if (r == top()) {
                    activity.applyConfiguration(configuration);
                    recreate(activity);
                } else {
                    // An activity below the top relaunches when it comes back to the top
                    relaunchPending.add(activity);
                }
            }
        });
    }

    /** Relaunches {@code activity}: it saves its state, is destroyed, and a new instance is launched with
     *  the saved state and the retained non-config object, keeping its stack index, caller and request
     *  code. An activity no longer on the stack is skipped. */
    public static void recreate(Activity activity) {
        // Posted. If the activity is finished first, its record is gone and nothing happens.
        main.post(() -> {
            Record r = record(activity);
            if (r == null) {
                return;
            }

            // A relaunch already covers any change queued while the activity was not on top
            relaunchPending.remove(activity);
            // The flag is set before teardown, so isChangingConfigurations is true in the
            // callbacks that follow.
            activity.setChangingConfigurations(true);
            Bundle saved = new Bundle();
            // A stopped activity is only saved, not paused and stopped again.
            if (!activity.stoppedState()) {
                // An activity that is started but not resumed, such as one below the top, is not
                // paused again.
                if (activity.isResumed()) {
                    activity.performPause();
                }
                activity.performSaveInstanceState(saved);
                activity.performStop();
            } else {
                activity.performSaveInstanceState(saved);
            }

            // Taken before destroy and handed to the new instance through launch.
            Object retained = activity.onRetainNonConfigurationInstance();
            activity.performDestroy();

            // The index is taken before removal. For [A, B, C] recreating B, the index is 1 and
            // the stack becomes [A, C].
            int index = stack.indexOf(r);
            stack.remove(index);

            // launch pushes the new record on top; it is then moved back to the old index.
            launch(
                Package.get().activity(activity.getComponentName().getClassName()),
                activity.getIntent(), r.caller(), r.requestCode(),
                saved, retained, true
            );
            // launch pushed B', giving [A, C, B']. Moving it back to index 1 gives [A, B', C].
            Record fresh = stack.remove(stack.size() - 1);
            stack.add(index, fresh);
        });
    }
}
