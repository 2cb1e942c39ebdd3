/*
 * Answers activity-manager queries for the current process. The process list, memory state and
 * task list are built from the process name, pid and uid, the Java heap limit and the
 * application's launch intent. Several other queries return fixed answers. The nested info types
 * are public field holders, and their Parcelable writes hand the whole object to
 * Parcel.writeValue.
 */
package android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import java.util.Collections;
import java.util.List;

import snx.android.Device;
import snx.android.Main;
import snx.android.app.App;

public class ActivityManager {

  public static final int RECENT_WITH_EXCLUDED = 1;

  public static class RunningAppProcessInfo {

    public static final int IMPORTANCE_FOREGROUND = 100;
    public static final int IMPORTANCE_VISIBLE = 200;
    public static final int IMPORTANCE_SERVICE = 300;
    public static final int IMPORTANCE_CACHED = 400;
    public static final int IMPORTANCE_GONE = 1000;

    /**
     * Defaults to foreground, the same importance getMyMemoryState reports for this process.
     */
    public int importance = IMPORTANCE_FOREGROUND;
    public int importanceReasonCode;
    public int lastTrimLevel;
    public int pid;
    public String[] pkgList;
    public String processName;
    public int uid;

    public RunningAppProcessInfo() {

    }

    public RunningAppProcessInfo(String name, int pid, String[] pkgList) {
      this.processName = name;
      this.pid = pid;
      this.pkgList = pkgList;
    }
  }

  public static class MemoryInfo {
    public long advertisedMem;
    public long availMem;
    public long totalMem;
    public long threshold;
    public boolean lowMemory;
  }

  public static class ProcessErrorStateInfo implements Parcelable {

    public static final int NO_ERROR = 0;
    public static final int CRASHED = 1;
    public static final int NOT_RESPONDING = 2;

    public int condition;
    public String longMsg;
    public int pid;
    public String processName;
    public String shortMsg;
    public String stackTrace;
    public String tag;
    public int uid;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeValue(this);
    }
  }

  public static class RunningTaskInfo implements Parcelable {
    public ComponentName baseActivity;
    public Intent baseIntent;
    /**
     * A new task record describes one running activity unless a caller changes these counts.
     */
    public boolean isRunning = true;
    public int numActivities = 1;
    public int numRunning = 1;
    public ComponentName topActivity;

    public int taskId;
    /**
     * Filled alongside taskId; getRunningTasks gives both the same value.
     */
    @Deprecated
    public int id;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeValue(this);
    }
  }

  public static class TaskDescription {

    public TaskDescription() {
    }

    public TaskDescription(String label) {
    }

    public static class Builder {
      public Builder setLabel(String label) {
        return this;
      }

      public Builder setPrimaryColor(int primaryColor) {
        return this;
      }

      public TaskDescription build() {
        return new TaskDescription();
      }
    }
  }

  public List<RunningAppProcessInfo> getRunningAppProcesses() {
    // Only this process is listed, with its name doubling as its single package entry; the uid is
    // filled in after construction.
    RunningAppProcessInfo info = new RunningAppProcessInfo(Main.processName(),
        Process.myPid(), new String[]{Main.processName()});
    info.uid = Process.myUid();
    return Collections.singletonList(info);
  }

  /**
   * Fills the caller's object in place; fields not assigned here, such as uid and pkgList, keep
   * whatever the caller had.
   */
  public static void getMyMemoryState(RunningAppProcessInfo state) {
    state.processName = Main.processName();
    state.pid = Process.myPid();
    state.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
  }

  public void getMemoryInfo(MemoryInfo outInfo) {
    Runtime.getRuntime();
    // Fixed figures are reported here: total 8 × 1024³ bytes, half of that available, a 256 ×
    // 1024² byte threshold, and lowMemory false.
    outInfo.totalMem = 8 * 1024L * 1024 * 1024;
    outInfo.advertisedMem = outInfo.totalMem;
    outInfo.availMem = 4 * 1024L * 1024 * 1024;
    outInfo.threshold = 256 * 1024 * 1024;
    outInfo.lowMemory = false;
  }

  public int getMemoryClass() {
    // Heap limit in MiB (bytes shifted right by 20), capped at 512: a 2 GiB max heap reports 512
    // and a 256 MiB one reports 256. The cap also bounds the Long.MAX_VALUE that
    // Runtime.maxMemory() returns when there is no limit.
    return (int) Math.min(512, Runtime.getRuntime().maxMemory() >> 20);
  }

  public int getLargeMemoryClass() {
    // Same figure as getMemoryClass, so asking for a large heap reports no extra room.
    return getMemoryClass();
  }

  public boolean isLowRamDevice() {
    return false;
  }

  public static boolean isRunningInUserTestHarness() {
    return false;
  }

  public static boolean isUserAMonkey() {
    return false;
  }

  public boolean isBackgroundRestricted() {
    return false;
  }

  public boolean clearApplicationUserData() {
    return false;
  }

  public List<ApplicationExitInfo> getHistoricalProcessExitReasons(String packageName, int pid, int maxNum) {
    return Collections.emptyList();
  }

  public List<Object> getAppTasks() {
    return Collections.emptyList();
  }

  public List<ProcessErrorStateInfo> getProcessesInErrorState() {
    return null;
  }

  @Deprecated
  public List<RunningTaskInfo> getRunningTasks(int maxNum) {
    // No application context or no launch intent gives an empty list; otherwise a single task is
    // built from the launch intent whatever positive maxNum is.
    Context context = App.application();
    Intent intent = context != null ? context.getPackageManager()
        .getLaunchIntentForPackage(context.getPackageName()) : null;
    if (maxNum > 0 && intent != null) {
      RunningTaskInfo info = new RunningTaskInfo();
      info.taskId = 1;
      info.id = 1;
      info.baseIntent = intent;
      // Top and base activity are the same component, because only the launch activity is
      // described.
      info.topActivity = info.baseActivity = intent.getComponent();
      return Collections.singletonList(info);
    }
    return Collections.emptyList();
  }

  public boolean isActivityStartAllowedOnDisplay(Context context, int displayId, Intent intent) {
    // only the default display (id 0) is allowed
    return displayId == 0;
  }

  public void moveTaskToFront(int taskId, int flags) {}

  public void moveTaskToFront(int taskId, int flags, Bundle options) {}

  public void setProcessStateSummary(byte[] data) {
    // Null or arrays of at most 128 bytes pass without being stored; longer arrays throw.
    if (data != null && data.length > 128) {
      throw new IllegalArgumentException("State size is too large");
    }
  }

  public int getLauncherLargeIconDensity() {
    // Follows the current display metrics rather than a fixed density.
    return Device.metrics().densityDpi;
  }

  public int getLauncherLargeIconSize() {
    return 48;
  }
}
