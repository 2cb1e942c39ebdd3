package android.view.autofill;

/** No autofill service runs in this runtime. */
public final class AutofillManager {
    public AutofillManager() {
    }
}
