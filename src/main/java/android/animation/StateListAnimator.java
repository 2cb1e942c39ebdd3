/*
 * Keeps state specs and animators as two index-aligned lists; jumpToCurrentState ends any that are
 * running. A clone shares the same spec arrays but holds clones of every animator, so its
 * animations run independently.
 */
package android.animation;

import java.util.ArrayList;

/**
 * Holds animators together with the state specs they belong to.
 */
public class StateListAnimator implements Cloneable {
    /**
     * Parallel to animators: the spec at index i belongs to the animator at index i, and addState
     * keeps both lists the same length.
     */
    private ArrayList<int[]> specs = new ArrayList<>();
    private ArrayList<Animator> animators = new ArrayList<>();

    public void addState(int[] specs, Animator animator) {
        this.specs.add(specs);
        animators.add(animator);
    }

    public void jumpToCurrentState() {
        for (Animator animator : animators) {
            if (animator.isRunning()) {
                animator.end();
            }
        }
    }

    @Override
    public StateListAnimator clone() {
        StateListAnimator copy = new StateListAnimator();

        for (int idx = 0; idx < animators.size(); idx++) {
            copy.addState(specs.get(idx), animators.get(idx).clone());
        }

        return copy;
    }
}
