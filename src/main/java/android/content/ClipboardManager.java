/*
 * Empty manager class with no operations beyond its public constructor.
 */
package android.content;

public class ClipboardManager {
    public ClipboardManager() {
    }
}
