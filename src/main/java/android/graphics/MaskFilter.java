package android.graphics;

/** Not part of the paint record: mask filters draw nothing of their own here. */
public class MaskFilter {
}
