/*
 * Exercises the main looper, a worker thread's looper, Handler and Message dispatch, and Parcel
 * with Bundle. The class setup makes sure the test thread owns the main looper, because loopUntil
 * drives it by hand with Looper.loopOnce until a condition holds or ten seconds pass. The message
 * test queues work with delays and removals, loops until the last item has run, and checks the
 * whole order. The parcel test writes values, copies the bytes out with marshall, and reads them
 * back.
 */
package android.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** The looper and its messages, and Parcel with Bundle, with the main looper prepared as Main does. */
public class OsTest {

    @BeforeClass
    public static void mainLooper() {
        // One JVM runs every test class on this thread; the first to need it prepares it.
        if (Looper.getMainLooper() == null) Looper.prepareMainLooper();
        // loopUntil and the message test call loopOnce on the main looper from this thread, so it
        // must be the looper this thread owns.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
    }

    /** Runs the main looper until done, failing after 10 s. */
    static void loopUntil(BooleanSupplier done) {
        var h = new Handler(Looper.getMainLooper());
        Runnable wake = () -> {};
        long end = SystemClock.uptimeMillis() + 10_000;
        // The no-op runnable due at the deadline keeps a message queued until then, so a loopOnce
        // waiting for the next due message returns by the deadline even if nothing else is posted.
        h.postDelayed(wake, 10_000);
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) assertTrue(Looper.loopOnce(Looper.getMainLooper()));
        // Removed so a later loop on the shared main looper does not dispatch it.
        h.removeCallbacks(wake);
        // Re-checks the condition because the loop also stops at the deadline; only in that case
        // is the timeout message reported.
        assertTrue("snx: timed out", done.getAsBoolean());
    }

    @Test
    public void mainLooperRunsPostsAndMessagesInTimeOrderHonouringDelaysAndRemovals() {
        var ran = new ArrayList<String>();
        // The callback returns true only for what 1, so message 1 stops there while message 2 goes
        // on to handleMessage, which gives the two lines for 2 in the expected list.
        var h = new Handler(msg -> {
            ran.add("callback " + msg.what + " " + msg.obj);
            return msg.what == 1;
        }) {
            @Override
            public void handleMessage(Message msg) {
                ran.add("handle " + msg.what + " " + msg.arg1 + " " + msg.arg2);
            }
        };
        long start = SystemClock.uptimeMillis();
        long[] lateAt = new long[1];
        h.postDelayed(() -> { lateAt[0] = SystemClock.uptimeMillis(); ran.add("late"); }, 500);
        Runnable dropped = () -> ran.add("dropped");
        h.postDelayed(dropped, 40);
        h.post(dropped);
        h.postAtTime(() -> ran.add("at"), start + 300);
        // Posted from another thread, all due at once: they keep their order.
        var other = new Thread(() -> { for (int i = 0; i < 3; i++) { int n = i; h.post(() -> ran.add("post " + n)); } });
        other.start();
        // Joining queues the three posts before message 1 is sent; none has a delay, so they run
        // first and in the order posted.
        try { other.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        h.sendMessageDelayed(h.obtainMessage(2, 7, 8, null), 20);
        h.obtainMessage(1, "x").sendToTarget();
        h.sendEmptyMessageDelayed(3, 30);
        h.removeMessages(3);
        // One removeCallbacks drops both posts of the runnable, the delayed one and the immediate
        // one, so "dropped" never appears.
        h.removeCallbacks(dropped);
        loopUntil(() -> ran.contains("late"));
        assertEquals(List.of("post 0", "post 1", "post 2", "callback 1 x", "callback 2 null", "handle 2 7 8", "at", "late"), ran);
        assertTrue(lateAt[0] - start >= 500);
    }

    @Test
    public void aLooperThreadRunsUntilQuitThenLoopOnceIsFalseAndPostsAreRefused() throws Exception {
        var looper = new AtomicReference<Looper>();
        var ran = new ArrayList<String>();
        var t = new Thread(() -> {
            assertNull(Looper.myLooper());
            Looper.prepare();
            looper.set(Looper.myLooper());
            // new Handler() binds to the looper prepare just created on this thread; the runnable
            // quits it, so loop returns and the thread ends.
            new Handler().post(() -> { ran.add(Thread.currentThread().getName()); Looper.myLooper().quit(); });
            Looper.loop();
        }, "worker");
        t.start();
        t.join(10_000);
        assertFalse(t.isAlive());
        assertEquals(List.of("worker"), ran);
        // After quit, post returns false and the runnable is never queued.
        assertFalse(new Handler(looper.get()).post(() -> ran.add("after quit")));
        assertFalse(Looper.loopOnce(looper.get()));
        assertEquals(1, ran.size());
    }

    @Test
    public void parcelAndBundleRoundTripValues() {
        var inner = new Bundle();
        inner.putStringArray("names", new String[] {"a", null, "ü"});
        var b = new Bundle();
        b.putInt("i", -5);
        b.putLong("l", 1L << 40);
        b.putDouble("d", 0.1);
        b.putBoolean("z", true);
        b.putString("s", "text");
        b.putString("null", null);
        b.putIntArray("ia", new int[] {1, 2, 3});
        b.putBundle("inner", inner);
        var p = Parcel.obtain();
        p.writeInt(42);
        p.writeString("head");
        p.writeBundle(b);
        p.writeFileDescriptor(FileDescriptor.out);
        // The bundle is copied when written: a later change does not reach the reader.
        b.putInt("i", 0);
        // Bytes travel through marshall; objects stay in the parcel that holds them.
        var bytes = p.marshall();
        var q = Parcel.obtain();
        q.unmarshall(bytes, 0, bytes.length);
        // After unmarshall the position is at the end of the copied data, so it is reset before
        // reading; only the head int and string are read from q.
        q.setDataPosition(0);
        assertEquals(42, q.readInt());
        assertEquals("head", q.readString());
        p.setDataPosition(0);
        assertEquals(42, p.readInt());
        assertEquals("head", p.readString());
        var r = p.readBundle(getClass().getClassLoader());
        // There are 8 keys: i, l, d, z, s, null, ia and inner; the key mapped to null still
        // counts.
        assertEquals(8, r.size());
        assertEquals(-5, r.getInt("i"));
        assertEquals(1L << 40, r.getLong("l"));
        assertEquals(0.1, r.getDouble("d"), 0);
        assertTrue(r.getBoolean("z"));
        assertEquals("text", r.getString("s"));
        assertTrue(r.containsKey("null"));
        assertNull(r.getString("null"));
        assertArrayEquals(new int[] {1, 2, 3}, r.getIntArray("ia"));
        assertArrayEquals(new String[] {"a", null, "ü"}, r.getBundle("inner").getStringArray("names"));
        assertSame(FileDescriptor.out, p.readFileDescriptor().getFileDescriptor());
        // Nothing remains after the descriptor, so every written value was read back in order.
        assertEquals(0, p.dataAvail());
    }
}
