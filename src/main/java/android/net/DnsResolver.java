package android.net;

import android.os.CancellationSignal;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Only one instance exists, reached through getInstance().
 */
public final class DnsResolver {

    public static final int FLAG_EMPTY = 0x0000;
    public static final int FLAG_NO_RETRY = 0x0001;
    public static final int FLAG_NO_CACHE_STORE = 0x0002;
    public static final int FLAG_NO_CACHE_LOOKUP = 0x0004;

    private DnsResolver() {}

    /**
     * Get a shared, generic instance of DnsResolver.
     */
    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Passes -1 as the type, so both IPv4 and IPv6 results are kept.
     */
    public void query(Network network, String domain,
                      int flags, Executor executor,
                      CancellationSignal cancellationSignal,
                      Callback<? super List<InetAddress>> callback) {
        lookup(domain, -1, executor, callback);
    }

    public void query(Network network, String domain,
                      int nsType, int flags, Executor executor,
                      CancellationSignal cancellationSignal,
                      Callback<? super List<InetAddress>> callback) {
        lookup(domain, nsType, executor, callback);
    }

    /**
     * Execute a DNS query and use the result callback.
     */
    private static void lookup(String hostname, int nstype, Executor executor,
                               Callback<? super List<InetAddress>> callback) {
        // Each query runs on its own new thread. The callback is handed to the executor, so it
        // runs wherever that executor runs tasks.
        new Thread(() -> {
            try {
                List<InetAddress> result = new ArrayList<>();
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                for (InetAddress addr : addresses) {
                    boolean isIpv6 = addr instanceof Inet6Address;
                    // Parsed as (nstype == TYPE_AAAA) == isIpv6. TYPE_AAAA keeps only IPv6
                    // addresses, while TYPE_A or any other non -1 type keeps only the others. If
                    // every address is filtered out, onAnswer gets an empty list.
                    if (nstype == -1 || nstype == TYPE_AAAA == isIpv6) result.add(addr);
                }
                // The rcode is always 0 on success.
                executor.execute(() -> callback.onAnswer(result, 0));
            } catch (IOException e) {
                // Any IOException, including an unknown host, is reported as ERROR_SYSTEM with the
                // exception as its cause.
                executor.execute(() -> callback.onError(new DnsException(ERROR_SYSTEM, e)));
            }
        }, "DnsResolver").start();
    }

    public static final int CLASS_IN = 1;
    public static final int TYPE_A = 1;
    public static final int TYPE_AAAA = 28;

    public static final int ERROR_PARSE = 0;
    public static final int ERROR_SYSTEM = 1;

    public static class DnsException extends Exception {
        public final int code;

        public DnsException(int code, Throwable cause) {
            super(cause);
            this.code = code;
        }
    }

    /**
     * Interface to receive the result of a {@link android.net.DnsResolver} query.
     */
    public interface Callback<T> {
        /**
         * Returns the results of the query with the specified {@code rcode}. Each query will
         * receive exactly one call to exactly one of the {@code onAnswer} and
         * {@code onError} methods.
         * @param answer The results of the query.
         * @param rcode The response code of the query.
         */
        void onAnswer(T answer, int rcode);
        /**
         * Indicates that there was a error processing the query.
         * @param error A {@link DnsException} indicating the query error.
         */
        void onError(DnsException error);
    }

    private static final DnsResolver INSTANCE = new DnsResolver();
}
