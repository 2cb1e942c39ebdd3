package android.os;

/**
 * A binder is only ever local here: every one lives in this process.
 */
public interface IBinder {
    default boolean pingBinder() {
        return true;
    }

    default boolean isBinderAlive() {
        return true;
    }

    default IInterface queryLocalInterface(String descriptor) {
        return null;
    }
}
