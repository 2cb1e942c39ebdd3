package android.view.translation;

/**
 * The response for {@link ViewTranslationRequest}.
 */
public final class ViewTranslationResponse {
    /**
     * Only this class can construct it; every key, including null, yields null.
     */
    private ViewTranslationResponse() {}

    /**
     * Returns the view translated info for this key; always {@code null} here.
     *
     * @param forTranslationResponseValueId the key for identifying the translation value.
     */
    public TranslationResponseValue getValue(String forTranslationResponseValueId) {
        return null;
    }
}
