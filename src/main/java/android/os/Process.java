package android.os;

/**
 * The one app process: the JVM's pid, and the first application uid of user 0.
 */
public class Process {
    public static int myPid() {
        return (int) ProcessHandle.current().pid();
    }

    public static int myUid() {
        return 10000;
    }

    public static UserHandle myUserHandle() {
        return UserHandle.of(0);
    }
}
