/*
 * Exposes link details in which only the DNS servers come from the system: the constructor reads
 * nameserver lines from /etc/resolv.conf, and the other getters return fixed values. Writing to a
 * parcel stores the object itself with writeValue, and CREATOR reads it back with readValue and a
 * cast, so those two must stay paired.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class LinkProperties implements Parcelable {
    private final List<InetAddress> dnsServers = new ArrayList<>();

    public LinkProperties() {
        try {
            // The file is read on each construction, and ConnectivityManager.getLinkProperties
            // builds a new instance on each call, so each call rereads it.
            for (String line : Files.readAllLines(Path.of("/etc/resolv.conf"))) {
                String[] tokens = line.trim().split("\\s+");
                if (tokens.length >= 2 && tokens[0].equals("nameserver") &&
                        tokens[1].matches("[0-9a-fA-F.:]+")) {
                    dnsServers.add(InetAddress.getByName(tokens[1]));
                }
            }
        } catch (IOException | RuntimeException ignored) {}
    }

    public String getInterfaceName() {
        // TODO: get accurate information
        return "eth0";
    }

    public List<InetAddress> getDnsServers() {
        // A copy is returned, so callers can't change the stored list.
        return new ArrayList<>(dnsServers);
    }

    public boolean isPrivateDnsActive() {
        // TODO: get accurate information
        return false;
    }

    public String getPrivateDnsServerName() {
        // TODO: get accurate information
        return null;
    }

    public String getDomains() {
        // TODO: get accurate information
        return null;
    }

    public int getMtu() {
        // TODO: get accurate information
        return 0;
    }

    public Inet4Address getDhcpServerAddress() {
        // TODO: get accurate information
        return null;
    }

    public boolean isWakeOnLanSupported() {
        // TODO: get accurate information
        return false;
    }

    @Override
    public int describeContents() {
        // TODO: get accurate information
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TODO: get accurate information
        dest.writeValue(this);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<>() {
        @Override
        public LinkProperties createFromParcel(Parcel source) {
            return (LinkProperties) source.readValue(null);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
