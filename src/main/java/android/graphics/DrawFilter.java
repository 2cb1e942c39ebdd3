/*
 * A type with no members of its own.
 */
package android.graphics;

public class DrawFilter {
}
