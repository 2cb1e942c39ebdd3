/*
 * An error handler type that declares no methods.
 */
package android.database;

public interface DatabaseErrorHandler {
}
