/*
 * Opens a file in a mode made of bit flags and wraps it so streams can read or write it. open
 * checks that the mode asks to read or write, and that the file exists unless the mode writes with
 * MODE_CREATE. It then truncates the file or moves to its end as asked. parseMode turns the short
 * mode strings into those flags. getFileDescriptor gives the same OS descriptor to
 * AutoCloseInputStream and AutoCloseOutputStream, so a stream starts where open left the position,
 * and closing the stream closes the wrapper too.
 */
package android.os;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open file, held as a RandomAccessFile so one descriptor serves every mode.
 */
public class ParcelFileDescriptor implements Closeable {
    /**
     * The read and write bits; MODE_READ_WRITE is both of them, 0x10000000 | 0x20000000.
     */
    public static final int MODE_READ_ONLY = 0x10000000;
    public static final int MODE_WRITE_ONLY = 0x20000000;
    public static final int MODE_READ_WRITE = 0x30000000;
    public static final int MODE_CREATE = 0x08000000;
    public static final int MODE_TRUNCATE = 0x04000000;
    public static final int MODE_APPEND = 0x02000000;

    private final RandomAccessFile file;
    /** Set instead of file for a descriptor read from a parcel; the file it came from owns it. */
    private final FileDescriptor fd;

    private ParcelFileDescriptor(RandomAccessFile file) {
        this.file = file;
        this.fd = null;
    }

    ParcelFileDescriptor(FileDescriptor fd) {
        this.file = null;
        this.fd = fd;
    }

    public static ParcelFileDescriptor open(File file, int mode) throws FileNotFoundException {
        // A mode with neither bit, such as MODE_CREATE alone, is rejected before the file is
        // touched.
        if ((mode & MODE_READ_WRITE) == 0) throw new IllegalArgumentException("snx: bad mode " + Integer.toHexString(mode) + ": neither read nor write");
        // MODE_READ_WRITE contains the write bit, so it also opens the file with "rw".
        boolean write = (mode & MODE_WRITE_ONLY) != 0;
        // RandomAccessFile in "rw" mode would create a missing file, so the check comes first: a
        // missing file goes ahead only for a writing mode with MODE_CREATE.
        if (!file.exists() && (!write || (mode & MODE_CREATE) == 0)) throw new FileNotFoundException(file + ": no such file");
        var raf = new RandomAccessFile(file, write ? "rw" : "r");
        try {
            if ((mode & MODE_TRUNCATE) != 0) raf.setLength(0);
            if ((mode & MODE_APPEND) != 0) raf.seek(raf.length());
        } catch (IOException e) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
            throw new FileNotFoundException(file + ": " + e.getMessage());
        }
        return new ParcelFileDescriptor(raf);
    }

    /** The SDK's mode strings: r, w, wt, wa, rw, rwt. */
    public static int parseMode(String mode) {
        // For example "wa" gives 0x20000000 | 0x08000000 | 0x02000000 = 0x2A000000, and "w"
        // truncates just like "wt".
        return switch (mode) {
            case "r" -> MODE_READ_ONLY;
            case "w", "wt" -> MODE_WRITE_ONLY | MODE_CREATE | MODE_TRUNCATE;
            case "wa" -> MODE_WRITE_ONLY | MODE_CREATE | MODE_APPEND;
            case "rw" -> MODE_READ_WRITE | MODE_CREATE;
            case "rwt" -> MODE_READ_WRITE | MODE_CREATE | MODE_TRUNCATE;
            default -> throw new IllegalArgumentException("snx: bad mode '" + mode + "'");
        };
    }

    public FileDescriptor getFileDescriptor() {
        // A descriptor read from a parcel is returned as it is.
        if (file == null) return fd;
        try {
            return file.getFD();
        } catch (IOException e) {
            throw new IllegalStateException("snx: " + e.getMessage(), e);
        }
    }

    @Override
    public void close() throws IOException {
        // Only a wrapper that opened its own file closes anything; one holding a parcel's
        // descriptor leaves it open.
        if (file != null) file.close();
    }

    /** Reads from the descriptor's position and closes the descriptor with the stream. */
    public static class AutoCloseInputStream extends FileInputStream {
        private final ParcelFileDescriptor pfd;

        public AutoCloseInputStream(ParcelFileDescriptor pfd) {
            super(pfd.getFileDescriptor());
            this.pfd = pfd;
        }

        @Override
        public void close() throws IOException {
            try {
                // The wrapper is closed even when closing the stream throws.
                super.close();
            } finally {
                pfd.close();
            }
        }
    }

    public static class AutoCloseOutputStream extends FileOutputStream {
        private final ParcelFileDescriptor pfd;

        public AutoCloseOutputStream(ParcelFileDescriptor pfd) {
            // Writes start at the descriptor's position, so after MODE_APPEND they go to the end
            // of the file.
            super(pfd.getFileDescriptor());
            this.pfd = pfd;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                pfd.close();
            }
        }
    }
}
