/*
 * Exercises Android services, broadcasts, alarms, scheduled jobs, threading, system services,
 * packages and permissions, managers, networking and identifier-gated APIs, one job per run chosen
 * by snx.test.job, logging under "job". onCreate stores itself in current and the elapsed-realtime
 * start, which AlarmActivity and EchoService read, then runs the job. Most jobs end by finishing
 * from a callback or a runnable posted to the main looper, so the logged order follows the message
 * queue. The alarm job instead finishes on the fourth count through alarmed. An unknown job
 * finishes at once, and a checked exception is rethrown unchecked.
 */
package snx.test.jobs;

import android.accounts.AccountManager;
import android.adservices.adid.AdIdManager;
import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.DnsResolver;
import android.net.InetAddresses;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.OutcomeReceiver;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Runs the job named by the property snx.test.job, logging under the tag "job", then finishes. */
public class JobsActivity extends Activity {
    // SDK constants an app has inlined.
    static final String INTERNET = "android.permission.INTERNET", CAMERA = "android.permission.CAMERA";
    static final int BIND_AUTO_CREATE = 1, STAT_NOTIFY_CHAT = 0x01080077;
    /**
     * current and start are set by each onCreate and read by the job's other components. alarms
     * and repeats are static counters that accumulate across callbacks.
     */
    static JobsActivity current;
    static long start;
    static int alarms, repeats;
    /**
     * Kept so repeated can cancel the same PendingIntent that setRepeating registered.
     */
    static PendingIntent repeating;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Posts each task to the main looper, so APIs that take this executor call back on the main
     * thread.
     */
    private final Executor onMain = main::post;

    static void log(String message) {
        Log.i("job", message);
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        current = this;
        start = SystemClock.elapsedRealtime();
        try {
            switch (System.getProperty("snx.test.job")) {
                case "service" -> service();
                case "broadcast" -> broadcast();
                case "alarm" -> alarm();
                case "scheduler" -> scheduler();
                case "threads" -> threads();
                case "system" -> system();
                case "packages" -> packages();
                case "managers" -> managers();
                case "network" -> network();
                case "refusals" -> refusals();
                default -> finish();
            }
        } catch (Exception e) {
            // A checked exception from a job is rethrown unchecked, so it ends the activity
            // instead of being logged.
            throw new RuntimeException(e);
        }
    }

    /**
     * The alarm job ends once its broadcast, service and activity have each been sent, and the
     * repeating alarm three times.
     */
    static void alarmed() {
        // The job check comes first and short-circuits, so in other jobs the counter never moves
        // and EchoService's onStartCommand cannot end them. Only the fourth count finishes; later
        // ones are ignored.
        if (System.getProperty("snx.test.job").equals("alarm") && ++alarms == 4) current.finish();
    }

    static void repeated() {
        // The first two sends only count. The third cancels the repeating alarm, logs, and counts
        // once toward alarmed.
        if (++repeats < 3) return;
        current.getSystemService(AlarmManager.class).cancel(repeating);
        log("repeated " + repeats);
        alarmed();
    }

    private Intent echo(String action) {
        // Explicit by class name, so every action reaches EchoService regardless of its intent
        // filters; the action only labels the log.
        return new Intent(action).setClassName(this, EchoService.class.getName());
    }

    private void service() {
        // Two starts create the service once and deliver onStartCommand twice, with start ids 1
        // and 2.
        startService(echo("one"));
        startService(echo("two"));
        // Runs in a later main-looper turn than the two starts; stopService returns whether a
        // started service was stopped.
        main.post(() -> {
            log("stopService " + stopService(echo("stop")));
            bindService(echo("bind"), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // The binder is Local, so service() returns the running EchoService, compared
                    // with the instance its onCreate recorded.
                    log("connected " + name.getShortClassName() + " to its service "
                        + (((EchoService.Local) binder).service() == EchoService.instance));
                    // Stopped while bound, it lives on until the last unbind.
                    startService(echo("three"));
                    main.post(() -> {
                        log("stopService while bound " + stopService(echo("stop")));
                        main.post(() -> {
                            log("unbinding");
                            // Unbinds with the same connection object given to bindService; with
                            // the stop already requested, this last unbind lets the service be
                            // destroyed.
                            unbindService(this);
                            finish();
                        });
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    log("disconnected");
                }
            }, BIND_AUTO_CREATE);
        });
    }

    private void broadcast() throws InterruptedException {
        // One receiver takes both the custom PING and battery changes, and logs whether onReceive
        // runs on the main thread.
        var receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                log("registered receiver " + intent.getAction() + " main " + onMain()
                    + (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) ? " level " + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : ""));
            }
        };
        var filter = new IntentFilter("snx.test.PING");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter);
        // A null receiver only returns the current sticky battery intent, so its extras can be
        // read right away; -1 marks a missing extra.
        var battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        log("battery " + battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "/"
            + battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) + " plugged "
            + battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
        // The broadcast is sent from a background thread, but registerReceiver had no handler, so
        // onReceive still runs on the main thread.
        var sender = new Thread(() -> sendBroadcast(new Intent("snx.test.PING")));
        sender.start();
        sender.join();
        main.post(() -> {
            // OTHER matches no action in the filter, so the registered receiver does not log it.
            sendBroadcast(new Intent("snx.test.OTHER"));
            // An explicit broadcast reaches its manifest receiver alone.
            sendBroadcast(new Intent("snx.test.PING").setClassName(this, PingReceiver.class.getName()));
            unregisterReceiver(receiver);
            // Sent after unregistering, this PING no longer reaches the receiver, and
            // unregistering it again throws IllegalArgumentException.
            sendBroadcast(new Intent("snx.test.PING"));
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                log("unregistered twice: IllegalArgumentException");
            }
            // Posted one more turn, after the broadcasts sent above.
            main.post(this::finish);
        });
    }

    private void alarm() {
        // Looked up by the service name string; the cast relies on that name giving an
        // AlarmManager.
        var alarms = (AlarmManager) getSystemService("alarm");
        var cancelled = PendingIntent.getBroadcast(this, 9, new Intent("snx.test.PING"), PendingIntent.FLAG_IMMUTABLE);
        // Request codes 9, 1, 2, 3 and 4 keep each PendingIntent distinct. The one with code 9 is
        // set for start + 100 and cancelled at once, so it never fires.
        alarms.set(AlarmManager.ELAPSED_REALTIME, start + 100, cancelled);
        // Alarms are the app's: another context's manager cancels them.
        getApplicationContext().getSystemService(AlarmManager.class).cancel(cancelled);
        var ping = PendingIntent.getBroadcast(this, 1, new Intent("snx.test.PING"), PendingIntent.FLAG_IMMUTABLE);
        // Times count from start in the elapsed-realtime base, except the RTC alarm below, which
        // uses wall-clock time.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, start + 50, ping);
        // Setting the same PendingIntent again replaces its alarm, so it is sent once.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, start + 200, ping);
        // At 300 ms, the action alarm reaches EchoService's onStartCommand, which counts it.
        alarms.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300,
            PendingIntent.getService(this, 2, echo("alarm"), PendingIntent.FLAG_IMMUTABLE));
        // At 400 ms, the activity for snx.test.ALARM starts; AlarmActivity checks that it came no
        // earlier than 400 ms after start.
        alarms.setExact(AlarmManager.ELAPSED_REALTIME, start + 400,
            PendingIntent.getActivity(this, 3, new Intent("snx.test.ALARM"), PendingIntent.FLAG_IMMUTABLE));
        repeating = PendingIntent.getBroadcast(this, 4, new Intent("snx.test.PING").putExtra("repeat", true),
            PendingIntent.FLAG_IMMUTABLE);
        // Fires first at 50 ms, then every 100 ms, until repeated cancels it after the third send.
        // The repeat extra marks these intents.
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, start + 50, 100, repeating);
    }

    private void scheduler() {
        var jobs = getSystemService(JobScheduler.class);
        var service = new ComponentName(getPackageName(), WorkService.class.getName());
        // Job 2 is cancelled straight after scheduling, which leaves job 1 as the only job this
        // code keeps scheduled.
        jobs.schedule(new JobInfo.Builder(2, service).setMinimumLatency(100).build());
        jobs.cancel(2);
        var job = new JobInfo.Builder(1, service).setMinimumLatency(300).build();
        log("schedule " + jobs.schedule(job) + " pending " + jobs.getAllPendingJobs().size());
        // Scheduled again, the same job waits its latency from then on.
        main.postDelayed(() -> {
            // start moves to the moment of the reschedule, so elapsed time from start measures the
            // job's 300 ms latency from here.
            start = SystemClock.elapsedRealtime();
            jobs.schedule(job);
        }, 100);
    }

    private void threads() {
        // The callback sees each message first and consumes only what 2, so message 1 reaches
        // handleMessage.
        var handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 2) log("callback " + message.what);
            return message.what == 2;
        }) {
            @Override
            public void handleMessage(Message message) {
                log("message " + message.what + " " + message.obj + " main " + onMain());
                // Message 1 starts the chain AsyncTask, then timer, then finish.
                if (message.what == 1) asyncTask();
            }
        };
        // In time order: message 2 now, through the callback; the runnable at 50 ms; then message
        // 1 with obj "late" at 200 ms. Message 3 is removed before it is due.
        handler.sendMessageDelayed(handler.obtainMessage(1, "late"), 200);
        handler.sendEmptyMessageDelayed(3, 100);
        handler.removeMessages(3);
        // A posted runnable bypasses both the callback and handleMessage. At 50 ms it sees message
        // 1 still queued and 3 gone, so it logs true false.
        handler.postDelayed(() -> log("runnable " + handler.hasMessages(1) + " " + handler.hasMessages(3)), 50);
        handler.sendEmptyMessage(2);
    }

    private void asyncTask() {
        // onPreExecute runs on the calling main thread and doInBackground on a worker, while
        // progress and result come back on the main thread. execute(10) makes values[0] 10, so
        // progress is 5 and the result is "done 10".
        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected void onPreExecute() {
                log("pre main " + onMain());
            }

            @Override
            protected String doInBackground(Integer... values) {
                log("background main " + onMain());
                publishProgress(values[0] / 2);
                return "done " + values[0];
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                log("progress " + values[0] + " main " + onMain());
            }

            @Override
            protected void onPostExecute(String result) {
                log("post " + result + " main " + onMain());
                timer();
            }
        }.execute(10);
    }

    private void timer() {
        long begun = SystemClock.elapsedRealtime();
        // 500 ms in total with a 100 ms interval. The log checks only that at least one tick came
        // and that onFinish came no earlier than 500 ms after begun.
        new CountDownTimer(500, 100) {
            int ticks;

            @Override
            public void onTick(long left) {
                ticks++;
            }

            @Override
            public void onFinish() {
                log("timer finished ticked " + (ticks >= 1) + " on time " + (SystemClock.elapsedRealtime() - begun >= 500));
                var condition = new ConditionVariable();
                // A new ConditionVariable starts closed, so block(50) waits out its timeout and
                // returns false.
                log("closed block " + condition.block(50));
                // Opened from another thread, the second block returns true as soon as open runs,
                // within its 10 s limit.
                new Thread(condition::open).start();
                log("opened block " + condition.block(10_000));
                finish();
            }
        }.start();
    }

    private void system() {
        // Each entry pairs a service name with the class its lookup is checked against.
        Object[][] services = {
            {"window", android.view.WindowManager.class}, {"layout_inflater", android.view.LayoutInflater.class},
            {"activity", ActivityManager.class}, {"alarm", AlarmManager.class},
            {"notification", NotificationManager.class}, {"appops", AppOpsManager.class},
            {"keyguard", android.app.KeyguardManager.class}, {"uimode", android.app.UiModeManager.class},
            {"connectivity", ConnectivityManager.class}, {"clipboard", android.content.ClipboardManager.class},
            {"input_method", android.view.inputmethod.InputMethodManager.class},
            {"accessibility", android.view.accessibility.AccessibilityManager.class},
            {"autofill", android.view.autofill.AutofillManager.class},
            {"content_capture", android.view.contentcapture.ContentCaptureManager.class},
            {"power", android.os.PowerManager.class}, {"shortcut", ShortcutManager.class},
            {"sensor", android.hardware.SensorManager.class}, {"phone", TelephonyManager.class},
            {"user", android.os.UserManager.class}, {"jobscheduler", JobScheduler.class},
            {"audio", android.media.AudioManager.class}, {"location", android.location.LocationManager.class},
            {"batterymanager", BatteryManager.class}, {"display", android.hardware.display.DisplayManager.class},
            {"input", android.hardware.input.InputManager.class}, {"wifi", android.net.wifi.WifiManager.class},
            {"servicediscovery", android.net.nsd.NsdManager.class},
            {"media_session", android.media.session.MediaSessionManager.class},
            {"storage", android.os.storage.StorageManager.class},
            {"biometric", android.hardware.biometrics.BiometricManager.class},
            {"fingerprint", android.hardware.fingerprint.FingerprintManager.class},
            {"camera", android.hardware.camera2.CameraManager.class}, {"usb", android.hardware.usb.UsbManager.class},
            {"consumer_ir", android.hardware.ConsumerIrManager.class},
            {"media_projection", android.media.projection.MediaProjectionManager.class},
            {"tv_input", android.media.tv.TvInputManager.class},
            {"restrictions", android.content.RestrictionsManager.class},
            {"launcherapps", android.content.pm.LauncherApps.class}, {"dropbox", android.os.DropBoxManager.class},
            {"download", android.app.DownloadManager.class}, {"locale", android.app.LocaleManager.class},
            {"search", android.app.SearchManager.class}, {"device_policy", android.app.admin.DevicePolicyManager.class},
            {"usagestats", android.app.usage.UsageStatsManager.class}, {"role", android.app.role.RoleManager.class},
            {"credential", android.credentials.CredentialManager.class}, {"print", android.print.PrintManager.class},
            {"vibrator", android.os.Vibrator.class}, {"vibrator_manager", android.os.VibratorManager.class},
            {"wallpaper", android.app.WallpaperManager.class},
            {"captioning", android.view.accessibility.CaptioningManager.class},
            {"textclassification", android.view.textclassifier.TextClassificationManager.class},
            {"textservices", android.view.textservice.TextServicesManager.class}};
        var app = getApplicationContext();
        for (var entry : services) {
            var name = (String) entry[0];
            var type = (Class<?>) entry[1];
            var byName = getSystemService(name);
            // A null lookup is logged along with the lookup by class. Otherwise a line appears
            // only if a check fails: the type, the same object by class and again by name, the
            // class mapping back to the name, and the application context's lookup. No line means
            // every check passed.
            if (byName == null) log(name + " null, by class " + getSystemService(type));
            else if (!type.isInstance(byName) || getSystemService(type) != byName || getSystemService(name) != byName
                || !name.equals(getSystemServiceName(type)) || !type.isInstance(app.getSystemService(type)))
                log(name + " gives " + byName.getClass().getName());
        }
        // An unknown name and a class that is not a service are printed exactly as the lookups
        // return them.
        log("checked " + services.length + ", unknown " + getSystemService("snx.none") + " " + getSystemService(String.class));
        finish();
    }

    private void packages() throws Exception {
        var pm = getPackageManager();
        var name = getPackageName();
        var info = pm.getPackageInfo(name, 0);
        log("package " + info.packageName + " " + info.versionName + " " + info.versionCode + " activities "
            + info.activities.length + " services " + info.services.length + " receivers " + info.receivers.length);
        var app = pm.getApplicationInfo(name, 0);
        log("application " + app.packageName + " target " + app.targetSdkVersion + " label " + app.loadLabel(pm));
        var launchers = new ArrayList<String>();
        // Collects the class names of activities matching the launcher intent.
        for (var r : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
            launchers.add(r.activityInfo.name);
        // resolveActivity returns null when nothing matches, so the NONE intent prints null.
        log("launchers " + launchers + " resolve " + pm.resolveActivity(new Intent("snx.test.ALARM"), 0).activityInfo.name
            + " none " + pm.resolveActivity(new Intent("snx.test.NONE"), 0));
        log("features touchscreen " + pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
            + " telephony " + pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
        // checkPermission answers by package name, so a package that is not this app is asked too.
        log("manifest internet " + pm.checkPermission(INTERNET, name)
            + " camera " + pm.checkPermission(CAMERA, name)
            + " other " + pm.checkPermission(INTERNET, "com.example.other"));
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            pm.getPackageInfo("com.example.other", 0);
        } catch (PackageManager.NameNotFoundException e) {
            log("other package: NameNotFoundException " + e.getMessage());
        }
        // Each result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        log("self internet " + checkSelfPermission(INTERNET)
            + " camera " + checkSelfPermission(CAMERA));
        var ops = getSystemService(AppOpsManager.class);
        // noteOpNoThrow records the operation, while checkOpNoThrow only reads its mode; both
        // return a mode value.
        log("appops note " + ops.noteOpNoThrow("android:camera", Process.myUid(), name)
            + " check " + ops.checkOpNoThrow("android:camera", Process.myUid(), name)
            + " op " + AppOpsManager.permissionToOp(CAMERA));
        // The answer comes later in onRequestPermissionsResult with request code 7, which ends the
        // job; "requested" is logged before it.
        requestPermissions(new String[]{CAMERA}, 7);
        log("requested");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        // Only the first entry is read, since one permission was requested.
        log("permissions " + requestCode + " " + permissions[0] + " " + grants[0]);
        finish();
    }

    private ShortcutInfo shortcut(String id) {
        return new ShortcutInfo.Builder(this, id).setShortLabel(id).setIntent(new Intent(Intent.ACTION_MAIN)).build();
    }

    private void managers() {
        var activities = getSystemService(ActivityManager.class);
        var memory = new ActivityManager.MemoryInfo();
        activities.getMemoryInfo(memory);
        // >> 20 turns bytes into mebibytes; for example, 2147483648 >> 20 = 2048.
        log("memory total " + (memory.totalMem >> 20) + " available " + (memory.availMem >> 20) + " threshold "
            + (memory.threshold >> 20) + " low " + memory.lowMemory);
        // Compares the memory class with the heap maximum in MB, capped at 512.
        log("memory class " + (activities.getMemoryClass() == Math.min(512, Runtime.getRuntime().maxMemory() >> 20))
            + " low ram " + activities.isLowRamDevice());

        var shortcuts = getSystemService(ShortcutManager.class);
        // a, b and c are set; adding a again updates it in place, and removing b leaves a and c
        // before d is pushed. The list read back is logged with the per-activity maximum that
        // limits how many stay.
        shortcuts.setDynamicShortcuts(List.of(shortcut("a"), shortcut("b"), shortcut("c")));
        shortcuts.addDynamicShortcuts(List.of(shortcut("a")));
        shortcuts.removeDynamicShortcuts(List.of("b"));
        shortcuts.pushDynamicShortcut(shortcut("d"));
        var ids = new ArrayList<String>();
        // The app's shortcuts, whichever context asks.
        for (var s : getApplicationContext().getSystemService(ShortcutManager.class).getDynamicShortcuts()) ids.add(s.getId());
        log("shortcuts " + ids + " max " + shortcuts.getMaxShortcutCountPerActivity());

        var notifications = getSystemService(NotificationManager.class);
        // The notification goes to channel news with an icon given as a number, then is cancelled
        // by the same id 5.
        notifications.notify(5, new Notification.Builder(this, "news").setSmallIcon(STAT_NOTIFY_CHAT)
            .setContentTitle("Hello").setContentText("World").build());
        notifications.cancel(5);
        try {
            // A notification built with no small icon makes notify throw IllegalArgumentException.
            notifications.notify(6, new Notification.Builder(this, "news").setContentTitle("No icon").build());
        } catch (IllegalArgumentException e) {
            log("no icon: IllegalArgumentException");
        }
        finish();
    }

    private void network() throws Exception {
        var connectivity = getSystemService(ConnectivityManager.class);
        var network = connectivity.getActiveNetwork();
        // getActiveNetwork can return null, and the later branches test for that.
        log("active " + network + " info " + (connectivity.getActiveNetworkInfo() != null) + " all " + connectivity.getAllNetworks().length);
        connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network available) {
                log("available " + available);
            }
        });
        if (network != null) {
            var caps = connectivity.getNetworkCapabilities(network);
            log("internet " + caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) + " validated "
                + caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) + " ethernet "
                + caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) + " wifi "
                + caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + " link " + connectivity.getLinkProperties(network).getInterfaceName());
        }
        // Both lookups stay local: the loopback host name and a literal address.
        log("localhost " + InetAddress.getByName("localhost").getHostAddress() + " loopback "
            + InetAddress.getByName("127.0.0.1").getHostAddress());
        var numeric = new ArrayList<String>();
        // isNumericAddress checks only literal syntax. The cases include a three-part IPv4
        // address, bracketed IPv6, an octet above 255, and a host name.
        for (var a : new String[]{"192.168.0.1", "192.168.0", "::1", "[::1]", "256.1.1.1", "localhost"})
            numeric.add(a + "=" + InetAddresses.isNumericAddress(a));
        log("numeric " + numeric + " " + InetAddresses.parseNumericAddress("[::1]").getHostAddress());

        // Stats tags are per thread. getAndSet returns the previous tag, the new thread reads its
        // own tag, and clearing resets only this thread's; 0x5c prints as 92.
        int old = TrafficStats.getAndSetThreadStatsTag(0x5c);
        int[] other = new int[1];
        var thread = new Thread(() -> other[0] = TrafficStats.getThreadStatsTag());
        thread.start();
        thread.join();
        int tagged = TrafficStats.getThreadStatsTag();
        TrafficStats.clearThreadStatsTag();
        log("tags " + old + " " + tagged + " other thread " + other[0] + " cleared " + TrafficStats.getThreadStatsTag());

        var dns = DnsResolver.getInstance();
        // A null network queries the default network, and answers come on the main thread through
        // onMain.
        dns.query(null, "localhost", DnsResolver.FLAG_EMPTY, onMain, null, new DnsResolver.Callback<List<InetAddress>>() {
            @Override
            public void onAnswer(List<InetAddress> answer, int rcode) {
                log("dns localhost " + answer.get(0).getHostAddress() + " rcode " + rcode + " main " + onMain());
                // With a network, the job ends after the localhost answer; without one, it goes on
                // to look up a remote name.
                if (network != null) {
                    finish();
                    return;
                }
                try {
                    // The blocking lookup runs on the main thread inside the callback, and the log
                    // checks the text of the exception's message.
                    InetAddress.getByName("snx-test.example");
                } catch (UnknownHostException e) {
                    log("remote lookup: UnknownHostException, off " + e.getMessage().contains("the network is off"));
                }
                // The same name through DnsResolver reports a failure to onError, which logs the
                // error code and the cause's class.
                dns.query(null, "snx-test.example", DnsResolver.FLAG_EMPTY, onMain, null, new DnsResolver.Callback<List<InetAddress>>() {
                    @Override
                    public void onAnswer(List<InetAddress> answer, int rcode) {
                        log("dns remote " + answer);
                        finish();
                    }

                    @Override
                    public void onError(DnsResolver.DnsException error) {
                        log("dns remote error " + error.code + " " + error.getCause().getClass().getSimpleName());
                        finish();
                    }
                });
            }

            @Override
            public void onError(DnsResolver.DnsException error) {
                log("dns localhost error " + error.getCause());
                finish();
            }
        });
    }

    private void refusals() throws Exception {
        var phone = getSystemService(TelephonyManager.class);
        try {
            // Each identifier call is caught only for SecurityException; a call that returns
            // normally logs nothing.
            phone.getDeviceId();
        } catch (SecurityException e) {
            log("device id: SecurityException");
        }
        try {
            phone.getImei();
        } catch (SecurityException e) {
            log("imei: SecurityException");
        }
        // These phone values are logged exactly as they come back, including any null.
        log("phone type " + phone.getPhoneType() + " sim " + phone.getSimState() + " line " + phone.getLine1Number()
            + " operator '" + phone.getNetworkOperatorName() + "' subscription " + phone.getSubscriptionId()
            + " phones " + phone.getPhoneCount() + " signal " + phone.getSignalStrength());
        // Static subscription queries, plus the subscription service looked up by its name.
        log("subscriptions default " + SubscriptionManager.getDefaultSubscriptionId() + " data "
            + SubscriptionManager.getDefaultDataSubscriptionId() + " valid "
            + SubscriptionManager.isValidSubscriptionId(SubscriptionManager.DEFAULT_SUBSCRIPTION_ID)
            + " slot " + SubscriptionManager.getSlotIndex(1) + " service " + getSystemService("telephony_subscription_service"));
        // Cell info arrives later on the main thread through onMain.
        phone.requestCellInfoUpdate(onMain, new TelephonyManager.CellInfoCallback() {
            @Override
            public void onCellInfo(List<Object> cells) {
                log("cell info " + cells);
            }
        });
        var accounts = AccountManager.get(this);
        log("accounts " + accounts.getAccounts().length + " by type " + accounts.getAccountsByType("com.google").length);
        // With a null handler the callback runs on the main thread. getResult can throw, so the
        // callback logs either the count or the exception.
        accounts.getAccountsByTypeAndFeatures("com.google", null, future -> {
            try {
                log("accounts callback " + future.getResult().length + " main " + onMain());
            } catch (Exception e) {
                log("accounts callback " + e);
            }
        }, null);
        // Each advertising-related call reports through refused, which logs a result or an error.
        AdIdManager.get(this).getAdId(onMain, refused("ad id"));
        TopicsManager.get(this).getTopics(new GetTopicsRequest.Builder().build(), onMain, refused("topics"));
        MeasurementManager.get(this).getMeasurementApiStatus(onMain, status -> log("measurement status " + status));
        // finish runs in a later main-looper turn, after callbacks already queued; later callbacks
        // can still arrive after it.
        main.post(this::finish);
    }

    /**
     * Builds a receiver that labels both outcomes with what; an error also logs its class, its
     * message and whether it arrived on the main thread.
     */
    private static <R> OutcomeReceiver<R, Exception> refused(String what) {
        return new OutcomeReceiver<>() {
            @Override
            public void onResult(R result) {
                log(what + " " + result);
            }

            @Override
            public void onError(Exception error) {
                log(what + " error " + error.getClass().getSimpleName() + ": " + error.getMessage() + " main " + onMain());
            }
        };
    }
}
