/*
 * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
 */
package android.database;

public abstract class DataSetObserver {
    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
