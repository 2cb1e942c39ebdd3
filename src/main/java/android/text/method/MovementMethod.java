/*
 * An empty interface that declares no methods for implementers to supply.
 */
package android.text.method;

public interface MovementMethod {
}
