/*
 * Empty interface: it declares no columns and no methods.
 */
package android.provider;

public interface BaseColumns {
}
