/*
 * Interface with no methods, so an implementation has nothing to supply.
 */
package android.webkit;

public interface DownloadListener {
}
