package android.app;

/**
 * The platform fragment host of one Activity. This runtime keeps no platform fragments (apps
 * bring their own fragment library), so the lifecycle steps have nothing to dispatch to and the
 * back stack stays empty.
 */
public class FragmentManager {
    public FragmentManager(Activity activity) {
    }

    public void dispatchCreate() {
    }

    public void dispatchStart() {
    }

    public void dispatchResume() {
    }

    public void dispatchPause() {
    }

    public void dispatchStop() {
    }

    public void dispatchDestroy() {
    }

    /**
     * False: there is no back-stack entry to pop, so the activity handles back itself.
     */
    public boolean popBackStackImmediate() {
        return false;
    }
}
