package android.transition;

import android.view.ViewGroup;

import java.util.HashMap;

/**
 * This class manages the set of transitions that fire when there is a
 * change of {@link Scene}. To use the manager, add scenes along with
 * transitions that will play when we change from one scene to another.
 * To play the transition, call go() with the scene
 * to switch to.
 */
public class TransitionManager {

    /**
     * Convenience method to simply change to the given scene using
     * the default transition for TransitionManager.
     *
     * @param scene The Scene to change to
     */
    public static void go(Scene scene) {
        go(scene, new AutoTransition());
    }

    /**
     * Convenience method to simply change to the given scene using
     * the given transition.
     *
     * @param scene      The Scene to change to
     * @param transition The transition to use for this scene change. A
     *                   null value causes the transition to be ignored.
     */
    public static void go(Scene scene, Transition transition) {
        // The scene's views change synchronously. The transition's listener callbacks arrive
        // later, from the root's message queue.
        scene.enter();
        if (transition != null) {
            // Posts a clone, so edits to the caller's transition after this call do not affect the
            // pending run, and the same transition can be reused.
            scene.getSceneRoot().post(transition.clone()::runAtOnce);
        }
    }

    /**
     * Sets the transition to occur when the given scene is entered.
     * The scene being exited is not taken into account.
     *
     * @param fromScene  The scene being exited.
     * @param toScene    The scene being entered.
     * @param transition The transition to occur between the scenes.
     */
    public void setTransition(Scene fromScene, Scene toScene, Transition transition) {
        transitions.put(toScene, transition);
    }

    private final HashMap<Scene, Transition> transitions = new HashMap<>();

    /**
     * Sets the transition to be used for a specific change to a specific scene,
     * regardless of which scene is currently running.
     *
     * @param scene      The scene being entered. When this scene is entered,
     *                   the associated transition will be run.
     * @param transition The transition to run.
     */
    public void setTransition(Scene scene, Transition transition) {
        transitions.put(scene, transition);
    }

    /**
     * Changes to the given scene using the transition set for it.
     *
     * @param scene The Scene being entered.
     */
    public void transitionTo(Scene scene) {
        // Scene does not override equals, so lookup is by instance. getSceneForLayout returns
        // cached instances, which keeps those keys stable. A scene with no entry yields null, and
        // go then only enters it.
        Transition transition = transitions.get(scene);
        go(scene, transition);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        beginDelayedTransition(sceneRoot, new AutoTransition());
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // Nothing is posted when either argument is null. The one-argument overload passes a
        // default AutoTransition, as go does.
        if (transition != null && sceneRoot != null) {
            sceneRoot.post(transition.clone()::runAtOnce);
        }
    }

    public static void endTransitions(ViewGroup sceneRoot) {
        /* Do nothing */
    }

}
