package android.app;

/**
 * The platform fragment host of one Activity. This runtime keeps no platform fragments (apps
 * bring their own fragment library), so the lifecycle steps only record the activity's state and
 * the back stack stays empty.
 */
public class FragmentManager {
    private static final int DESTROYED = -1, INITIALIZING = 0, CREATED = 1, STARTED = 2, RESUMED = 3;

    private final Activity activity;
    private int state = INITIALIZING;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public void dispatchCreate() {
        state = CREATED;
    }

    public void dispatchStart() {
        state = STARTED;
    }

    public void dispatchResume() {
        state = RESUMED;
    }

    public void dispatchPause() {
        state = STARTED;
    }

    public void dispatchStop() {
        state = CREATED;
    }

    public void dispatchDestroy() {
        state = DESTROYED;
    }

    /**
     * False: there is no back-stack entry to pop, so the activity handles back itself.
     */
    public boolean popBackStackImmediate() {
        return false;
    }

    public boolean isDestroyed() {
        return state == DESTROYED;
    }

    @Override
    public String toString() {
        return "FragmentManager{" + activity.getComponentName() + " state=" + state + "}";
    }
}
