/*
 * Offers cancel and confirm calls that both do nothing and keep no state.
 */
package android.webkit;

public class JsResult {
    public final void cancel() {}
    public final void confirm() {}
}
