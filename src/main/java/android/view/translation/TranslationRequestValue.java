package android.view.translation;

/**
 * The text value in the {@link android.view.translation.ViewTranslationRequest} that is to be
 * translated.
 */
public final class TranslationRequestValue {
    private TranslationRequestValue() {}

    /**
     * The text is not stored; each call returns a new, empty value.
     */
    public static TranslationRequestValue forText(CharSequence text) {
        return new TranslationRequestValue();
    }
}
