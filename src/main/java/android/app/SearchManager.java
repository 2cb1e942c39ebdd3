/*
 * Empty manager class with only a public no-argument constructor.
 */
package android.app;

public class SearchManager {
    public SearchManager() {
    }
}
