/*
 * Runs jobs of the jobs test APK and compares what each logs under the job tag, or under snx where
 * the runtime itself logs. run adds any system property strings. assertLog compares the whole job
 * log, using the run's output as the failure message. The jobs cover services, broadcasts, alarms,
 * scheduled jobs, threading helpers, system services, package data, managers, networking, and the
 * services that refuse access.
 */
package snx.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** Services, broadcasts, alarms, jobs and threads; system services and network:
 *  the jobs app runs the job named by snx.test.job from its launcher activity. */
public class JobsTest {

    private static Apks.Run run(String job, String... properties) throws Exception {
        return Apks.job("jobs", job, null, properties);
    }

    private static void assertLog(Apks.Run run, String... lines) {
        assertEquals(run.output(), List.of(lines), run.log("job"));
    }

    @Test
    public void startedServiceStopsAndBoundServiceHandsItsBinder() throws Exception {
        // startId counts from 1 again once the service has been destroyed and created anew; a
        // stopService while bound returns true, but onDestroy waits for the unbind.
        assertLog(run("service"), "service onCreate", "service onStartCommand one startId 1",
            "service onStartCommand two startId 2", "stopService true", "service onDestroy",
            "service onCreate", "service onBind", "connected .EchoService to its service true",
            "service onStartCommand three startId 1", "stopService while bound true", "unbinding", "service onUnbind",
            "service onDestroy");
    }

    @Test
    public void broadcastsReachRegisteredAndManifestReceiversOnTheMainLooper() throws Exception {
        // Unregistering the same receiver a second time throws IllegalArgumentException; the PING
        // broadcasts after that still reach the manifest receiver.
        assertLog(run("broadcast"), "battery 100/100 plugged 1",
            "registered receiver android.intent.action.BATTERY_CHANGED main true level 100",
            "registered receiver snx.test.PING main true", "manifest receiver snx.test.PING main true application true",
            "unregistered twice: IllegalArgumentException", "manifest receiver snx.test.PING main true application true",
            "manifest receiver snx.test.PING main true application true");
    }

    @Test
    public void alarmsSendTheirBroadcastServiceAndActivityOnTimeAndCancelledOnesNot() throws Exception {
        // Sorted: each is sent once, but under load not always in the order of times read at different moments.
        var run = run("alarm");
        // Sorting puts the lines in alphabetical order, so the expected list is in that order and
        // says nothing about timing.
        assertEquals(run.output(), List.of("alarm activity snx.test.ALARM on time true",
            "manifest receiver snx.test.PING main true application true", "repeated 3", "service onCreate",
            "service onStartCommand alarm startId 1"), run.log("job").stream().sorted().toList());
    }

    @Test
    public void scheduledJobRunsItsJobServiceAfterTheLatencyAndCancelledJobNot() throws Exception {
        // The cancelled job never runs, so pending falls to 0 once the one remaining job has run.
        assertLog(run("scheduler"), "schedule 1 pending 1", "job 1 after its latency true", "pending 0");
    }

    @Test
    public void handlerAsyncTaskCountDownTimerAndConditionVariable() throws Exception {
        // Most lines record which thread a callback ran on: AsyncTask's background step runs off
        // the main thread, and the callbacks around it run on it.
        assertLog(run("threads"), "callback 2", "runnable true false", "message 1 late main true",
            "pre main true", "background main false", "progress 5 main true", "post done 10 main true",
            "timer finished ticked true on time true", "closed block false", "opened block true");
    }

    @Test
    public void everyRegisteredSystemServiceByNameAndByClass() throws Exception {
        assertLog(run("system"), "content_capture null, by class null", "checked 53, unknown null null");
    }

    @Test
    public void packageManagerAndPermissions() throws Exception {
        assertLog(run("packages"), "package snx.test.jobs 1.7 7 activities 2 services 2 receivers 1",
            "application snx.test.jobs target 33 label Jobs",
            "launchers [snx.test.jobs.JobsActivity] resolve snx.test.jobs.AlarmActivity none null",
            "features touchscreen true telephony false", "manifest internet 0 camera -1 other -1",
            "other package: NameNotFoundException com.example.other", "self internet 0 camera -1",
            "appops note 0 check 0 op null", "requested", "permissions 7 android.permission.CAMERA 0");
    }

    @Test
    public void memoryShortcutsAndNotifications() throws Exception {
        var run = run("managers");
        assertLog(run, "memory total 8192 available 4096 threshold 256 low false", "memory class true low ram false",
            "shortcuts [c, a, d] max 15", "no icon: IllegalArgumentException");
        // The runtime logs notifications under snx, so only those lines are picked out of that
        // log.
        assertEquals(run.output(), List.of("notification 5: Hello / World", "notification 5 cancelled"),
            run.log("snx").stream().filter(l -> l.startsWith("notification")).toList());
    }

    @Test
    public void connectivityAndResolverFollowTheNetworkSetting() throws Exception {
        // The local lookups do not depend on the network setting, so both runs must log these same
        // three lines.
        var local = List.of("localhost 127.0.0.1 loopback 127.0.0.1",
            "numeric [192.168.0.1=true, 192.168.0=false, ::1=true, [::1]=true, 256.1.1.1=false, localhost=false]"
                + " 0:0:0:0:0:0:0:1",
            "tags -1 92 other thread -1 cleared -1");
        var on = run("network").log("job");
        assertEquals(List.of("active 100 info true all 1", "internet true validated true ethernet true wifi false link eth0"),
            on.subList(0, 2));
        assertEquals(local, on.subList(2, 5));
        assertEquals(List.of("available 100", "dns localhost 127.0.0.1 rcode 0 main true"), on.subList(5, on.size()));

        // Offline, OfflineResolver (the JDK's resolver) refuses non-local names and still answers local ones.
        var off = run("network", "snx.android.network=off");
        assertTrue(off.output(), off.log("snx").contains("the network is off (snx.android.network)"));
        var lines = off.log("job");
        assertEquals(off.output(), "active null info false all 0", lines.get(0));
        assertEquals(off.output(), local, lines.subList(1, 4));
        assertEquals(off.output(), List.of("dns localhost 127.0.0.1 rcode 0 main true",
            "remote lookup: UnknownHostException, off true", "dns remote error 1 UnknownHostException"),
            lines.subList(4, lines.size()));
    }

    @Test
    public void telephonyAccountsAndAdServicesRefuse() throws Exception {
        // The telephony, account and AdServices calls either throw or return empty values, and the
        // asynchronous failures still arrive on the main thread.
        assertLog(run("refusals"), "device id: SecurityException", "imei: SecurityException",
            "phone type 0 sim 1 line null operator '' subscription -1 phones 0 signal null",
            "subscriptions default -1 data -1 valid false slot -1 service null", "accounts 0 by type 0",
            "cell info []", "accounts callback 0 main true",
            "ad id error IllegalStateException: AdServices is not available main true",
            "topics error IllegalStateException: AdServices is not available main true", "measurement status 0");
    }
}
