package android.app;

// Apps subclass it; this runtime runs no shared-element transitions, so nothing calls it.
public abstract class SharedElementCallback {
}
