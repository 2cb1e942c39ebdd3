/*
 * Extends ComponentCallbacks with onTrimMemory, which takes an int level.
 */
package android.content;

public interface ComponentCallbacks2 extends ComponentCallbacks {
    void onTrimMemory(int level);
}
