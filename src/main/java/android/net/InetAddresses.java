/*
 * Tells whether a string is a literal IPv4 or IPv6 address and parses it. IPv4 is checked by hand
 * as a strict dotted quad; a string with a colon is filtered by a character pattern and then given
 * to InetAddress.getByName, counting only if the result is an Inet6Address. parseNumericAddress
 * uses isNumericAddress as its gate, so the two always agree on what counts as numeric.
 */
package android.net;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class InetAddresses {

    private InetAddresses() {}

    public static boolean isNumericAddress(String address) {
        if (address == null || address.isEmpty()) return false;

        if (address.indexOf(':') >= 0) {
            // Brackets, as in "[::1]", are stripped before checking; this change stays local to
            // this method.
            if (address.startsWith("[") && address.endsWith("]"))
                address = address.substring(1, address.length() - 1);
            if (!address.matches("[0-9A-Fa-f:.%a-zA-Z_]+"))
                return false;
            try {
                return InetAddress.getByName(address) instanceof Inet6Address;
            } catch (UnknownHostException e) {
                return false;
            }
        } else {
            // A limit of -1 keeps trailing empty labels: "1.2.3.4." splits into 5 labels and is
            // rejected, where the default split would drop the empty label and accept it.
            String[] labels = address.split("\\.", -1);
            if (labels.length != 4) return false;
            for (String label : labels) {
                // The cap of 3 rejects "0000" and keeps parseInt in range, but leading zeros pass,
                // so "010" is read as decimal 10.
                if (label.isEmpty() || label.length() > 3) return false;
                if (!label.chars().allMatch(Character::isDigit)) return false;
                int n = Integer.parseInt(label);
                // For example, "256" is rejected here while "255" passes.
                if (n > 255) return false;
            }
            return true;
        }
    }

    public static InetAddress parseNumericAddress(String address) {
        if (!isNumericAddress(address))
            throw new IllegalArgumentException("Not a numeric address: " + address);

        try {
            String host = address;
            // Brackets are stripped again because isNumericAddress stripped only its own copy of
            // the string.
            if (address.startsWith("["))
                host = address.substring(1, address.length() - 1);
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address, e);
        }
    }
}
