package android.os;

/**
 * A local binder; serves as a token (windows, job engines).
 */
public class Binder implements IBinder {
    public Binder() {
    }
}
