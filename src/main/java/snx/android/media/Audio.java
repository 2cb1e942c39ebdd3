/*
 * Loads sound data into byte arrays and drives native playback, which the native side tracks by
 * long buffer handles and int playback ids. The read overloads turn a stream, path, raw resource,
 * file descriptor range or URI into bytes for nativeLoad or nativeOpen. nativePlay starts a
 * playback and set adjusts it. watch stores completion callbacks in a map shared, under the class
 * lock, with one lazily started daemon thread that polls every 20 ms.
 */
package snx.android.media;

import android.content.Context;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Audio {
    private Audio() {
    }

    public static native long nativeLoad(byte[] sink);

    public static native void nativeUnload(long buffer);

    public static native int nativePlay(long buffer, float volume, float rate, int loops, float balance);

    public static native int nativeOpen(byte[] sink, long[] buffer);

    /**
     * Operation codes for the op argument of set and nativeSet; the two-argument set passes 0 for
     * both values.
     */
    public static final int PAUSE = 0;
    public static final int RESUME = 1;
    public static final int STOP = 2;
    public static final int VOLUME = 3;
    public static final int LOOPS = 4;
    public static final int RATE = 5;
    public static final int SEEK = 6;

    public static native void nativeSet(int playback, int op, double arg0, double arg1);

    public static void set(int playback, int op, double arg0, double arg1) {
        // A playback id of 0 is skipped without a native call, so callers may pass it unchecked.
        if (playback != 0) nativeSet(playback, op, arg0, arg1);
    }

    public static void set(int playback, int op) {
        set(playback, op, 0, 0);
    }

    public static float volume(float volume) {
        // Clamps to 0..1, for example -0.5 gives 0 and 1.7 gives 1; NaN fails both comparisons and
        // is returned unchanged.
        return volume < 0 ? 0 : volume > 1 ? 1 : volume;
    }

    public static native long nativePosition(int playback, boolean[] completed);

    public static byte[] read(InputStream input) throws IOException {
        // The stream is closed when reading ends, even on an exception, so the caller hands over
        // ownership of it.
        try (var $ = input) {
            return input.readAllBytes();
        }
    }

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(Path.of(path));
    }

    public static byte[] read(Context context, int id) throws IOException {
        return read(context.getResources().openRawResource(id));
    }

    public static byte[] read(FileDescriptor descriptor, long offset, long length) throws IOException {
        // a negative or out-of-range length reads up to the end of the file
        var channel = new FileInputStream(descriptor).getChannel();
        var size = channel.size();
        // With size 1000 and offset 100, a length of 50 reads 50 bytes, while a length of -1 or
        // 2000 reads the remaining 900; the last test catches offset plus length wrapping
        // negative.
        var bytes = length >= 0 && offset + length <= size && offset + length >= 0 ? length : size - offset;
        if (bytes < 0 || bytes > 0x7ffffff7) throw new IOException("bad source range");
        var sink = ByteBuffer.allocate((int) bytes);
        // Positional reads leave the channel's own position alone; the loop stops when the buffer
        // is full or a read returns 0 or -1, leaving any unfilled tail as zeros.
        while (sink.hasRemaining() && channel.read(sink, offset + sink.position()) > 0) {
        }
        return sink.array();
    }

    public static byte[] read(Context context, Uri uri) throws IOException {
        var scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return read(uri.getPath());
        if ("android.resource".equals(scheme)) {
            var segments = uri.getPathSegments();
            var authority = uri.getAuthority();
            int id = 0;
            // A resource is named either by one numeric id segment or by a type and name pair
            // looked up in the authority's package; a non-numeric segment or any other count
            // leaves id at 0 and fails.
            if (segments.size() == 1) {
                try {
                    id = Integer.parseInt(segments.get(0));
                } catch (NumberFormatException ignored) {
                }
            } else if (segments.size() == 2) {
                id = context.getResources().getIdentifier(segments.get(1), segments.get(0), authority);
            }
            if (id == 0) throw new IOException("no resource for " + uri);
            return read(context, id);
        }
        return read(context.getContentResolver().openInputStream(uri));
    }

    private static final Map<Integer, Runnable> watched = new HashMap<>();
    private static Thread watcher;

    public static synchronized void watch(int playback, Runnable done) {
        if (playback == 0) return;
        watched.put(playback, done);
        if (watcher == null) {
            watcher = new Thread(Audio::watchLoop, "snx-audio");
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    public static synchronized void unwatch(int playback) {
        watched.remove(playback);
    }

    private static void watchLoop() {
        var completed = new boolean[1];
        while (true) {
            Map<Integer, Runnable> snapshot;
            synchronized (Audio.class) {
                // Copying under the lock lets native polls and callbacks run without holding it,
                // so a callback may call watch or unwatch.
                snapshot = new HashMap<>(watched);
            }
            for (var entry : snapshot.entrySet()) {
                // The flag is set only when the playback has reached its end; reset so a native
                // call that leaves it unwritten counts as not completed.
                completed[0] = false;
                var position = nativePosition(entry.getKey(), completed);
                if (completed[0]) entry.getValue().run();
                // A negative position drops the entry after its callback has had its chance to
                // run.
                if (position < 0) unwatch(entry.getKey());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
                return;
            }
        }
    }
}
