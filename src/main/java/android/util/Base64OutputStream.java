/*
 * Collects every byte written in memory and produces no output until close, when the whole buffer
 * is encoded in one call to Base64.encode with the constructor's flags. The encoded bytes are then
 * written to the wrapped stream, which is flushed if NO_CLOSE is set and closed otherwise.
 */
package android.util;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an output stream with a Base64 encoder.
 */
public class Base64OutputStream extends FilterOutputStream {

    private final int flags;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean closed;

    public Base64OutputStream(OutputStream out, int flags) {
        super(out);
        this.flags = flags;
    }

    @Override
    public void write(int b) throws IOException {
        pending.write(b);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        pending.write(buf, off, len);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set before encoding so a second close returns at once instead of writing the encoded
        // data again.
        closed = true;
        byte[] encoded = Base64.encode(pending.toByteArray(), flags);
        out.write(encoded);
        if ((flags & Base64.NO_CLOSE) != 0) {
            out.flush();
        } else {
            out.close();
        }
    }

}
