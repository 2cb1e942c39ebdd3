/*
 * A boolean gate that threads can wait on until another thread opens it. open wakes all waiters,
 * close resets the gate without waking anyone, and block waits on this object's monitor until the
 * condition is true or an optional timeout ends.
 */
package android.os;

public class ConditionVariable {

  private volatile boolean condition;

  public ConditionVariable() { }

  public ConditionVariable(boolean state) {
    condition = state;
  }

  public synchronized void open() {
    boolean old = condition;
    condition = true;
    // Waiters are woken only on the closed-to-open change; opening an already open gate notifies
    // nobody.
    if (!old) {
      notifyAll();
    }
  }

  public synchronized void close() {
    condition = false;
  }

  public synchronized void block() {
    while (!condition) {
      try {
        // Interrupts are swallowed and the wait resumes, so this returns only once the gate opens.
        wait();
      } catch (InterruptedException ignored) { }
    }
  }

  public synchronized boolean block(long timeoutMs) {
    // A timeout of zero means wait without limit.
    if (timeoutMs == 0L) {
      block();
      return true;
    }
    long now = SystemClock.elapsedRealtime();
    long end = now + timeoutMs;
    while (!condition && now < end) {
      try {
        wait(end - now);
      } catch (InterruptedException ignored) { }
      // Remaining time is recomputed after each wakeup, so for a 100 ms timeout woken after 30 ms
      // the next wait is about 70 ms.
      now = SystemClock.elapsedRealtime();
    }
    return condition;
  }

}
