/*
 * Pairs an open ParcelFileDescriptor with a start offset and a length, so a reader can position
 * the raw descriptor at the offset and read length bytes of one slice of the file.
 */
package android.content.res;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

/** A range of bytes inside an open file. */
public class AssetFileDescriptor implements Closeable {
    private final ParcelFileDescriptor fd;
    private final long startOffset, length;

    public AssetFileDescriptor(ParcelFileDescriptor fd, long startOffset, long length) {
        this.fd = fd;
        this.startOffset = startOffset;
        this.length = length;
    }

    public FileDescriptor getFileDescriptor() {
        return fd.getFileDescriptor();
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getLength() {
        return length;
    }

    @Override
    public void close() throws IOException {
        // Closes the underlying ParcelFileDescriptor itself; the offset and length only tell
        // callers where the slice lies.
        fd.close();
    }
}
