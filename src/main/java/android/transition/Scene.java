package android.transition;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A scene represents the collection of values that various properties in
 * the View hierarchy will be set to when the scene is applied. Scenes are typically
 * created from layout resources, as shown below, in which a <code>Scene</code> 
 * object, <code>mStartScene</code>, is created from <code>a_start_scene</code>
 * layout resource and <code>mEndScene</code> is created from <code>a_end_scene</code>.
 * <pre>
 * mStartScene = Scene.getSceneForLayout(sceneRoot, R.layout.a_start_scene, this);
 * mEndScene = Scene.getSceneForLayout(sceneRoot, R.layout.a_end_scene, this);
 * </pre>
 */
public final class Scene {

    private Context context;

    private final ViewGroup sceneRoot;

    private int layoutId;

    // Can be null, for scenes created dynamically
    private View layout;

    private Runnable enterAction;

    private Runnable exitAction;

    public Scene(ViewGroup sceneRoot) {
        this.sceneRoot = sceneRoot;
    }

    public Scene(ViewGroup sceneRoot, View layout) {
        this.sceneRoot = sceneRoot;
        this.layout = layout;
    }

    /** @deprecated use {@link #Scene(ViewGroup, View)} */
    @Deprecated
    public Scene(ViewGroup sceneRoot, ViewGroup layout) {
        this(sceneRoot, (View) layout);
    }

    private Scene(ViewGroup sceneRoot, int layoutId, Context context) {
        this.sceneRoot = sceneRoot;
        this.layoutId = layoutId;
        this.context = context;
    }

    // Cache of scenes for each container, kept on the container so it goes with it. The key is an
    // id of no resource type, so no app's id equals it.
    private static final int SCENES_TAG = 0x01ff0000;

    /**
     * Returns the scene cached for this root and layout id, and creates and caches one on the
     * first request. Later calls with the same pair return that same instance, so they also ignore
     * the context they pass.
     */
    public static Scene getSceneForLayout(ViewGroup sceneRoot, int layoutId, Context context) {
        @SuppressWarnings("unchecked")
        SparseArray<Scene> scenes = (SparseArray<Scene>) sceneRoot.getTag(SCENES_TAG);
        if (scenes == null) {
            scenes = new SparseArray<>();
            sceneRoot.setTag(SCENES_TAG, scenes);
        }
        Scene scene = scenes.get(layoutId);
        if (scene == null) {
            scene = new Scene(sceneRoot, layoutId, context);
            scenes.put(layoutId, scene);
        }
        return scene;
    }

    public ViewGroup getSceneRoot() {
        return sceneRoot;
    }

    public void enter() {
        // Only a positive layoutId counts as a layout resource. A scene given a View instead adds
        // that view. When neither is set, the root's children stay as they are and only the enter
        // action runs.
        if (layoutId > 0 || layout != null) {
            sceneRoot.removeAllViews();
            if (layoutId > 0) {
                // Passing sceneRoot as the parent attaches the inflated views directly to the
                // root.
                LayoutInflater.from(context).inflate(layoutId, sceneRoot);
            } else {
                sceneRoot.addView(layout);
            }
        }
        // Runs after the root's children have been replaced, so the action sees the new views.
        if (enterAction != null) {
            enterAction.run();
        }
    }

    /**
     * Leaves the root's views in place. The exit action is the only effect.
     */
    public void exit() {
        if (exitAction != null) {
            exitAction.run();
        }
    }

    public void setEnterAction(Runnable action) {
        enterAction = action;
    }

    public void setExitAction(Runnable action) {
        exitAction = action;
    }

}
