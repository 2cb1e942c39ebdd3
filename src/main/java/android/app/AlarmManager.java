/*
 * Schedules PendingIntents as Runnables on a main-looper Handler, measuring delays from wall-clock
 * time or elapsed realtime depending on the alarm type. A static map from each operation to its
 * posted Runnable lets set, cancel and repeating alarms replace or remove one another. A one-shot
 * alarm drops its map entry just before sending. Each set variant funnels into set() or
 * setRepeatingAlarm(), dropping window, idle and exactness hints. The alarm-clock info is reported
 * only while its operation is still scheduled.
 */
package android.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;

public class AlarmManager {

  public static final int RTC_WAKEUP = 0;
  public static final int RTC = 1;
  public static final int ELAPSED_REALTIME_WAKEUP = 2;
  public static final int ELAPSED_REALTIME = 3;

  public static final long INTERVAL_FIFTEEN_MINUTES = 15 * 60 * 1000;
  public static final long INTERVAL_HALF_HOUR = 30 * 60 * 1000;
  public static final long INTERVAL_HOUR = 60 * 60 * 1000;
  public static final long INTERVAL_DAY = 24 * 60 * 60 * 1000;

  // Static: alarms belong to the app, so a manager of any context replaces or cancels them.
  private static final HashMap<PendingIntent, Runnable> alarms = new HashMap<>();
  /**
   * Posting on the main looper means every alarm runs on the main thread, whichever thread
   * scheduled it.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  private static AlarmClockInfo nextClock;
  private static PendingIntent nextClockOperation;

  private long delay(int type, long triggerAtMillis) {
    // Past times clamp to 0 and run on the next loop pass: an RTC trigger 5000 ms behind
    // System.currentTimeMillis() gives 0, one 2000 ms ahead gives 2000; both ELAPSED types measure
    // from SystemClock.elapsedRealtime().
    return Math.max(0,
        triggerAtMillis - ((type == RTC || type == RTC_WAKEUP) ? System.currentTimeMillis() :
            SystemClock.elapsedRealtime()));
  }

  public void set(int type, long triggerAtMillis, PendingIntent operation) {
    // Cancelling first replaces any alarm already mapped to this operation instead of adding a
    // second one.
    cancel(operation);
    Runnable runnable = () -> {
      synchronized (alarms) {
        // The entry is removed before sending, so getNextAlarmClock stops reporting a clock alarm
        // once it has fired.
        alarms.remove(operation);
      }
      operation.sendQuietly();
    };
    synchronized (alarms) {
      alarms.put(operation, runnable);
    }
    handler.postDelayed(runnable, delay(type, triggerAtMillis));
  }

  public void setExact(int type, long triggerAtMillis, PendingIntent operation) {
    set(type, triggerAtMillis, operation);
  }

  public void setExactAndAllowWhileIdle(int type, long triggerAtMillis, PendingIntent operation) {
    set(type, triggerAtMillis, operation);
  }

  public void setAndAllowWhileIdle(int type, long triggerAtMillis, PendingIntent operation) {
    set(type, triggerAtMillis, operation);
  }

  public void setWindow(int type, long windowStartMillis, long windowLengthMillis,
      PendingIntent operation) {
    set(type, windowStartMillis, operation);
  }

  public void setRepeating(int type, long triggerAtMillis, long intervalMillis,
      PendingIntent operation) {
    setRepeatingAlarm(type, triggerAtMillis, intervalMillis, operation);
  }

  public void setInexactRepeating(int type, long triggerAtMillis, long intervalMillis,
      PendingIntent operation) {
    setRepeatingAlarm(type, triggerAtMillis, intervalMillis, operation);
  }

  private void setRepeatingAlarm(int type, long triggerAtMillis, long intervalMillis,
      PendingIntent operation) {
    cancel(operation);
    // The one-element array lets the lambda refer to itself so it can repost after each firing.
    Runnable[] runnable = new Runnable[1];
    runnable[0] = () -> {
      synchronized (alarms) {
        // A cancelled or replaced repeating alarm finds another runnable, or none, in the map and
        // stops instead of reposting.
        if (alarms.get(operation) != runnable[0]) {
          return;
        }
      }
      // The next firing is posted before sending, one interval after this run executes rather than
      // after the scheduled time.
      handler.postDelayed(runnable[0], intervalMillis);
      operation.sendQuietly();
    };
    synchronized (alarms) {
      alarms.put(operation, runnable[0]);
    }
    handler.postDelayed(runnable[0], delay(type, triggerAtMillis));
  }

  public void cancel(PendingIntent operation) {
    Runnable runnable;
    synchronized (alarms) {
      runnable = alarms.remove(operation);
    }
    if (runnable != null) {
      // The pending post is removed here; a repeating run already under way still stops at the map
      // check because its entry is gone.
      handler.removeCallbacks(runnable);
    }
  }

  public boolean canScheduleExactAlarms() {
    return true;
  }

  public void setAlarmClock(AlarmClockInfo info, PendingIntent operation) {
    set(RTC_WAKEUP, info.getTriggerTime(), operation);
    synchronized (alarms) {
      nextClock = info;
      nextClockOperation = operation;
    }
  }

  public AlarmClockInfo getNextAlarmClock() {
    synchronized (alarms) {
      // Null once the operation has fired or been cancelled, since its key is then gone from the
      // map.
      return alarms.containsKey(nextClockOperation) ? nextClock : null;
    }
  }

  public static final class AlarmClockInfo implements Parcelable {
    private final long triggerTime;
    private final PendingIntent showIntent;

    public AlarmClockInfo(long triggerTime, PendingIntent showIntent) {
      this.triggerTime = triggerTime;
      this.showIntent = showIntent;
    }

    public long getTriggerTime() {
      return triggerTime;
    }

    public PendingIntent getShowIntent() {
      return showIntent;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeValue(this);
    }
  }
}
