/*
 * Empty account type with no fields, methods or behavior of its own.
 */
package android.accounts;

public class Account {
}
