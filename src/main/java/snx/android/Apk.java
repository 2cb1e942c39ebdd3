package snx.android;

/**
 * Entries of the installed apk and its splits, read through native code.
 */
public final class Apk {

    private Apk() {
    }

    public static native String path();

    public static native String[] splitPaths();

    public static native String[] splitNames();

    /** The native library directory, or {@code null}. */
    public static native String libraryDir();

    /** Bytes of one package entry. */
    public static synchronized byte[] read(String name) {
        // Every public reader is synchronized on the class, so no two native reads, listings or
        // stored checks run at the same time. The native methods are private and reached only
        // through these wrappers.
        return nativeRead(name);
    }

    /** Names of the package entries. */
    public static synchronized String[] list() {
        return nativeList();
    }

    /** {@code name} as it appears in split {@code split}, an index into {@link #splitNames}. */
    public static synchronized byte[] readFrom(int split, String name) {
        // The split index counts from 0 in the order splitNames returns, not in the order of
        // splitPaths entries.
        return nativeReadFrom(split, name);
    }

    /** Whether {@code name} is a stored entry. */
    public static synchronized boolean stored(String name) {
        return nativeStored(name);
    }

    private static native byte[] nativeRead(String name);

    private static native byte[] nativeReadFrom(int split, String name);

    private static native boolean nativeStored(String name);

    private static native String[] nativeList();
}
