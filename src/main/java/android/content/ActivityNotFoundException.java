/*
 * Unchecked exception whose message is the name given to its constructor.
 */
package android.content;

public class ActivityNotFoundException extends RuntimeException {
    public ActivityNotFoundException(String name) {
        super(name);
    }
}
