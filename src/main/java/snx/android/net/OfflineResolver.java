/*
 * Installs a name resolver that wraps the JDK's built-in one and refuses lookups while the app's
 * network setting is off. Forward lookups try the loopback table in hosts first, then use the
 * built-in resolver when the network is online or the host counts as local. Reverse lookups go
 * through only while online.
 */
package snx.android.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.spi.InetAddressResolver;
import java.net.spi.InetAddressResolverProvider;
import java.util.stream.Stream;

import snx.android.Network;

/// Resolves names only while the network setting is on, or for local hosts.
/// The loopback names are always answered, as Android's /etc/hosts does.
public final class OfflineResolver extends InetAddressResolverProvider {
    @Override
    public InetAddressResolver get(Configuration configuration) {
        var system = configuration.builtinResolver();
        // The network setting is read at each lookup, so a change to it takes effect at once.
        return new InetAddressResolver() {
            @Override
            public Stream<InetAddress> lookupByName
                (String host, LookupPolicy policy) throws UnknownHostException {
                // A loopback answer never reaches the built-in resolver, even when online.
                var local = hosts(host, policy);
                if (local != null) return local;
                if (Network.online()) return system.lookupByName(host, policy);
                if (Network.local(host)) return system.lookupByName(host, policy);
                throw new UnknownHostException(host + ": the network is off (ScarletNX's Network setting)");
            }

            @Override
            public String lookupByAddress(byte[] address)
                throws UnknownHostException {
                if (Network.online()) return system.lookupByAddress(address);
                throw new UnknownHostException("the network is off (ScarletNX's Network setting)");
            }
        };
    }

    @Override
    public String name() {
        return "scarletnx-offline";
    }

    static Stream<InetAddress> hosts(String host, InetAddressResolver.LookupPolicy policy)
        throws UnknownHostException {
        boolean v4 = host.equalsIgnoreCase("localhost");
        if (!v4 && !host.equalsIgnoreCase("ip6-localhost")) return null;
        var family = v4 ? InetAddressResolver.LookupPolicy.IPV4 : InetAddressResolver.LookupPolicy.IPV6;
        // policy.characteristics() is a bit mask, so asking for ip6-localhost with an IPV4-only
        // policy fails here instead of falling through to the built-in resolver.
        if ((policy.characteristics() & family) == 0)
            throw new UnknownHostException(host + ": Android's /etc/hosts gives it no address of the family asked");
        var address = v4 ? new byte[]{127, 0, 0, 1} : new byte[16];
        if (!v4) address[15] = 1;
        // getByAddress attaches the host name to the given bytes and does no lookup of its own.
        return Stream.of(InetAddress.getByAddress(host, address));
    }
}
