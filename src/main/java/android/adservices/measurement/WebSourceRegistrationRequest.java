package android.adservices.measurement;

/**
 * Only named: the ad services managers refuse every request before reading one.
 */
public final class WebSourceRegistrationRequest {
    private WebSourceRegistrationRequest() {
    }
}
