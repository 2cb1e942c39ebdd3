package android.os;

/**
 * The one app process: the JVM's pid, and the first application uid of user 0.
 */
public class Process {
    public static final int SYSTEM_UID = 1000;
    public static final int FIRST_APPLICATION_UID = 10000;
    public static final int LAST_APPLICATION_UID = 19999;

    public static int myPid() {
        return (int) ProcessHandle.current().pid();
    }

    public static int myTid() {
        return (int) Thread.currentThread().threadId();
    }

    public static int myUid() {
        return FIRST_APPLICATION_UID;
    }

    public static UserHandle myUserHandle() {
        return UserHandle.of(0);
    }

    public static boolean is64Bit() {
        return true;
    }

    public static void killProcess(int pid) {
        if (pid == myPid()) Runtime.getRuntime().halt(0);
    }
}
