/*
 * Holds only an empty nested AnimationParameters class.
 */
package android.view.animation;

public class LayoutAnimationController {
    public static class AnimationParameters {
    }
}
