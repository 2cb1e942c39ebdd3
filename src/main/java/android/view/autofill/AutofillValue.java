/*
 * Final, with a private constructor, so nothing outside can create one.
 */
package android.view.autofill;

public final class AutofillValue {
    private AutofillValue() {
    }
}
