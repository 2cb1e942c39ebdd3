/*
 * Abstract print document adapter with no members to implement.
 */
package android.print;

public abstract class PrintDocumentAdapter {
}
