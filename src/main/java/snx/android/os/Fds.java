package snx.android.os;

import java.io.FileDescriptor;

/**
 * File descriptor utilities.
 */
public final class Fds {
    /**
     * Only static natives over raw fd numbers live here, so the private constructor keeps the
     * class from ever being instantiated.
     */
    private Fds() { }

    /**
     * Fetches the native fd number from a Java {@link FileDescriptor}.
     */
    public static native int of(FileDescriptor fd);

    /**
     * Wraps an already-open fd number into a Java {@link FileDescriptor}.
     */
    public static native FileDescriptor wrap(int fd);

    /**
     * Duplicates the fd.
     */
    public static native int dup(int fd);

    /**
     * Closes the fd.
     */
    public static native int close(int fd);

    /**
     * Returns the size of the fd's backing file.
     */
    public static native long size(int fd);
}
