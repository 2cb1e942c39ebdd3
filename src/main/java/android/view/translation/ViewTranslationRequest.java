package android.view.translation;

import android.view.autofill.AutofillId;

/**
 * A request for translating a view.
 */
public final class ViewTranslationRequest {
    /** The Id to use in {@link ViewTranslationRequest.Builder#setValue(String,
     * TranslationRequestValue)} for the text to be translated. */
    public static final String ID_TEXT = "android:text";

    private ViewTranslationRequest() {}

    /**
     * A builder for {@link ViewTranslationRequest} objects.
     */
    public static final class Builder {
        public Builder(AutofillId autofillId, long virtualId) {
        }

        public Builder(AutofillId autofillId) {
        }

        public Builder setValue(String translationId,
                TranslationRequestValue translationValue) {
            return this;
        }

        /**
         * A new instance on each call, even from the same builder.
         */
        public ViewTranslationRequest build() {
            return new ViewTranslationRequest();
        }
    }
}
