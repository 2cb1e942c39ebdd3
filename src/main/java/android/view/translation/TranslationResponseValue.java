package android.view.translation;

/**
 * The translated value in the {@link android.view.translation.ViewTranslationResponse}.
 */
public final class TranslationResponseValue {
    private TranslationResponseValue() {}

    /**
     * Always null, so callers must handle a missing translated text.
     */
    public CharSequence getText() {
        return null;
    }
}
