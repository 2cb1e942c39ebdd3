/*
 * Writes tagged messages to standard error. Each public method picks a level letter and passes the
 * text to println, and the Throwable forms append a stack trace first. println puts the prefix on
 * every line and returns the number of characters written.
 */
package android.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logcat's brief format ("I/tag: message") on standard error, one line per message line.
 */
public final class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        return println('D', tag, msg);
    }

    public static int i(String tag, String msg) {
        return println('I', tag, msg);
    }

    public static int w(String tag, String msg) {
        return println('W', tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println('W', tag, msg + '\n' + trace(tr));
    }

    public static int e(String tag, String msg) {
        return println('E', tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println('E', tag, msg + '\n' + trace(tr));
    }

    private static String trace(Throwable tr) {
        // With a null Throwable only the newline is added, and split drops it later because it is
        // trailing.
        if (tr == null) return "";
        var sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

    private static int println(char level, String tag, String msg) {
        var out = new StringBuilder();
        // String.valueOf turns a null message into "null". split drops trailing empty lines, so
        // "a\n\n" prints one line, and "" still prints one line with an empty body.
        for (var line : String.valueOf(msg).split("\n")) out.append(level).append('/').append(tag).append(": ").append(line).append('\n');
        // One write per message, so lines of concurrent messages do not interleave.
        System.err.print(out);
        return out.length();
    }
}
