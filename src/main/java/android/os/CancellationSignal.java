/*
 * Declares no members, so an instance carries no cancellation state.
 */
package android.os;

public final class CancellationSignal {
}
