/*
 * Immutable request naming the buyer and the audience name to leave. Callers set both through the
 * Builder, whose setters return the builder so they can be chained.
 */
package android.adservices.customaudience;

import android.adservices.common.AdTechIdentifier;

public class LeaveCustomAudienceRequest {
    private final AdTechIdentifier buyer;
    private final String name;

    private LeaveCustomAudienceRequest(AdTechIdentifier buyer, String name) {
        this.buyer = buyer;
        this.name = name;
    }

    public AdTechIdentifier getBuyer() {
        return buyer;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private AdTechIdentifier buyer;
        private String name;

        public Builder setBuyer(AdTechIdentifier buyer) {
            this.buyer = buyer;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Neither field is checked, so an unset buyer or name reaches the request as null, and a
         * later setter call overwrites an earlier one.
         */
        public LeaveCustomAudienceRequest build() {
            return new LeaveCustomAudienceRequest(buyer, name);
        }
    }
}
