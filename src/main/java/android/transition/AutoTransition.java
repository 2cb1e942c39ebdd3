package android.transition;

/**
 * The default transition of TransitionManager.go: fades and moves the views that change.
 */
public class AutoTransition extends Transition {
    public AutoTransition() {
    }
}
