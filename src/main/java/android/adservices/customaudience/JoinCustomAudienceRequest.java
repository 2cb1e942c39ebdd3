/*
 * Immutable holder for one CustomAudience, filled in through its nested Builder before being
 * handed to joinCustomAudience.
 */
package android.adservices.customaudience;

public class JoinCustomAudienceRequest {
    private final CustomAudience audience;

    private JoinCustomAudienceRequest(CustomAudience audience) {
        this.audience = audience;
    }

    public CustomAudience getCustomAudience() {
        return audience;
    }

    public static final class Builder {
        private CustomAudience audience;

        public Builder setCustomAudience(CustomAudience audience) {
            this.audience = audience;
            return this;
        }

        /**
         * build does no validation, so if setCustomAudience is never called, getCustomAudience
         * returns null.
         */
        public JoinCustomAudienceRequest build() {
            return new JoinCustomAudienceRequest(audience);
        }
    }
}
