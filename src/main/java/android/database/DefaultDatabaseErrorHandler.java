/*
 * The final DatabaseErrorHandler; it adds no behaviour of its own.
 */
package android.database;

public final class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
}
