package android.app;

/**
 * Thrown when a lifecycle override skips its call to super (Activity's perform* checks).
 */
public final class SuperNotCalledException extends RuntimeException {
    public SuperNotCalledException(String message) {
        super(message);
    }
}
