package android.animation;

/** Held by ViewGroup; changes of layout are not animated. */
public class LayoutTransition {
}
