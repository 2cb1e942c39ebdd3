/*
 * Immutable request that pairs a list of WebTriggerParams with a destination Uri, for
 * registerWebTrigger. It can only be built through the Builder, which takes both values in its
 * constructor, or through CREATOR when it is read back from a Parcel.
 */
package android.adservices.measurement;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class WebTriggerRegistrationRequest implements Parcelable {
    private final List<WebTriggerParams> params;
    private final Uri destination;

    private WebTriggerRegistrationRequest(List<WebTriggerParams> params, Uri destination) {
        this.params = params;
        this.destination = destination;
    }

    public List<WebTriggerParams> getTriggerParams() {
        return params;
    }

    public Uri getDestination() {
        return destination;
    }

    @Override
    public int describeContents() {
        // Returns 0 to tell the Parcelable contract that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this);
    }

    public static final Parcelable.Creator<WebTriggerRegistrationRequest> CREATOR =
            new Parcelable.Creator<WebTriggerRegistrationRequest>() {
                @Override
                public WebTriggerRegistrationRequest createFromParcel(Parcel in) {
                    return (WebTriggerRegistrationRequest) in.readValue(null);
                }
                @Override
                public WebTriggerRegistrationRequest[] newArray(int size) {
                    // Returns an array of empty slots of the requested size, as the Creator
                    // contract expects.
                    return new WebTriggerRegistrationRequest[size];
                }
            };

    public static final class Builder {
        private final List<WebTriggerParams> params;
        private final Uri destination;

        public Builder(List<WebTriggerParams> params, Uri destination) {
            this.params = params;
            this.destination = destination;
        }

        public WebTriggerRegistrationRequest build() {
            // List.copyOf gives the request its own unmodifiable list, so later changes to the
            // caller's list do not reach it. It throws NullPointerException if params is null or
            // holds a null element, whereas destination is stored as given and may be null.
            return new WebTriggerRegistrationRequest(List.copyOf(params), destination);
        }
    }
}
