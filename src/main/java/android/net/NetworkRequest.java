/*
 * Holds a network request made by a fluent Builder; each builder setter returns the same builder
 * and records nothing, so build always yields an empty request. Queries answer as though every
 * capability were present and no transport were: hasCapability is true for any value, hasTransport
 * is false, and both array getters return empty arrays. ConnectivityManager accepts these requests
 * without reading them.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkRequest implements Parcelable {
    public static class Builder {
        public Builder() {}

        /**
         * Returning this lets calls chain, as in new
         * Builder().addCapability(c).removeCapability(d).build().
         */
        public Builder addCapability(int capability) {
            // TODO: implementation
            return this;
        }

        public Builder removeCapability(int capability) {
            // TODO: implementation
            return this;
        }

        public Builder addTransportType(int transportType) {
            // TODO: implementation
            return this;
        }

        public Builder removeTransportType(int transportType) {
            // TODO: implementation
            return this;
        }

        public Builder clearCapabilities() {
            // TODO: implementation
            return this;
        }

        public Builder setIncludeOtherUidNetworks(boolean include) {
            // TODO: implementation
            return this;
        }

        /**
         * Each call returns a new, distinct request.
         */
        public NetworkRequest build() {
            // TODO: implementation
            return new NetworkRequest();
        }
    }

    /**
     * This is true for any argument, so a check of the form "does the request have X" always
     * passes.
     */
    public boolean hasCapability(int capability) {
        // TODO: implementation
        return true;
    }

    public boolean hasTransport(int transportType) {
        // TODO: implementation
        return false;
    }

    public int[] getCapabilities() {
        // TODO: implementation
        return new int[] { };
    }

    public int[] getTransportTypes() {
        // TODO: implementation
        return new int[] { };
    }

    @Override
    public int describeContents() {
        // TODO: implementation
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TODO: implementation
    }
}
