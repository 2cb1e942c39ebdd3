package android.os;

/**
 * A looper's time-ordered queue. All state is guarded by the queue's own monitor, which the
 * Waiter also waits on.
 */
public final class MessageQueue {
    /**
     * Replaces the idle wait, e.g. to poll a window's input while no message is due. Both calls
     * come holding the queue's monitor.
     */
    public interface Waiter {
        /** ms: negative waits with no deadline, 0 must not block, else the delay to the next message. */
        void await(MessageQueue q, long ms) throws InterruptedException;

        void wake(MessageQueue q);
    }

    private Message head;
    private boolean quitting;
    private Waiter waiter;

    MessageQueue() {
    }

    public synchronized void setWaiter(Waiter waiter) {
        this.waiter = waiter;
    }

    synchronized boolean enqueue(Message m, long when) {
        if (quitting) return false;
        m.when = when;
        // Equal times keep posting order: the new message goes after every one due no later.
        if (head == null || when < head.when) {
            m.next = head;
            head = m;
        } else {
            var p = head;
            while (p.next != null && p.next.when <= when) p = p.next;
            m.next = p.next;
            p.next = m;
        }
        if (waiter != null) waiter.wake(this);
        else notifyAll();
        return true;
    }

    /** The next due message, waiting for it; null once the queue quit. */
    synchronized Message next() {
        while (true) {
            long now = SystemClock.uptimeMillis();
            if (head != null && head.when <= now) {
                var m = head;
                head = m.next;
                m.next = null;
                return m;
            }
            if (quitting) return null;
            long ms = head == null ? -1 : head.when - now;
            try {
                if (waiter != null) waiter.await(this, ms);
                else if (ms < 0) wait();
                else wait(ms);
            } catch (InterruptedException e) {
                // An interrupt only ends this wait; the queue is looked at again.
            }
        }
    }

    synchronized boolean has(Handler h, int what) {
        for (var p = head; p != null; p = p.next) if (p.target == h && p.callback == null && p.what == what) return true;
        return false;
    }

    synchronized void remove(Handler h, Runnable r, int what, boolean byWhat) {
        Message prev = null;
        for (var p = head; p != null; p = p.next) {
            if (p.target == h && (byWhat ? p.callback == null && p.what == what : p.callback == r)) {
                if (prev == null) head = p.next;
                else prev.next = p.next;
            } else {
                prev = p;
            }
        }
    }

    synchronized void quit() {
        quitting = true;
        head = null;
        if (waiter != null) waiter.wake(this);
        else notifyAll();
    }
}
