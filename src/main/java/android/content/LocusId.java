/*
 * Final class with no fields or methods; only the type exists.
 */
package android.content;

public final class LocusId {
}
