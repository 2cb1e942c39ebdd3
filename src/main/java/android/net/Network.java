/*
 * Identifies a network by an integer id; HOST, with id 100, is the instance ConnectivityManager
 * hands out. Lookups and connections go straight to the JVM's default resolver and URL handling,
 * so the id does not affect them. Equality, hash, string form and parcel form all come from netId
 * alone.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class Network implements Parcelable {
    public static final Network HOST = new Network(100);

    private final int netId;

    public Network(int id) {
        netId = id;
    }

    public InetAddress[] getAllByName(String host) throws UnknownHostException {
        // TODO: Use networks?
        return InetAddress.getAllByName(host);
    }

    public InetAddress getByName(String host) throws UnknownHostException {
        // TODO: Use networks?
        return InetAddress.getByName(host);
    }

    public URLConnection openConnection(URL url) throws IOException {
        // TODO: Use networks?
        return url.openConnection();
    }

    public long getNetworkHandle() {
        // The int id widens to long unchanged, for example 100 becomes 100L.
        return netId;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances with the same id are equal; for example, new Network(100).equals(HOST)
        // is true.
        return obj instanceof Network network && network.netId == netId;
    }

    @Override
    public int hashCode() {
        return netId;
    }

    @Override
    public String toString() {
        return Integer.toString(netId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(netId);
    }
}
