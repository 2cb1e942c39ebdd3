/*
 * Renders doubles and floats as decimal text through the JDK's internal
 * FloatingDecimal.toJavaFormatString, resolved once into two method handles at class load. That
 * text backs helpers standing in for toString and String.valueOf, and for the append, insert,
 * print and println overloads of StringBuilder, StringBuffer, PrintStream and PrintWriter. Each
 * helper with a receiver, and each boxed toString, first checks for null and throws a
 * NullPointerException worded like ART's that names the replaced method; otherwise the receiver
 * gets the converted String.
 */
package snx.dalvik;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/** The decimal text of doubles and floats, from
 *  jdk.internal.math.FloatingDecimal.toJavaFormatString reached once
 *  through MethodHandles, for string conversions, appends, inserts and
 *  prints, with ART's message for a null receiver. */
public final class Digits {
    private Digits() {}

    /**
     * Both are invoked with invokeExact, so the argument and result types at each call must match
     * exactly.
     */
    private static final MethodHandle DOUBLE;
    private static final MethodHandle FLOAT;

    static {
        try {
            // The internal class must be reachable and open to this lookup; if it is not, the
            // class fails to initialize and every later use of it throws.
            var decimal = Class.forName("jdk.internal.math.FloatingDecimal");
            var lookup = MethodHandles.lookup();
            DOUBLE = lookup.findStatic(decimal, "toJavaFormatString",
                MethodType.methodType(String.class, double.class));
            FLOAT = lookup.findStatic(decimal, "toJavaFormatString",
                MethodType.methodType(String.class, float.class));
        } catch (ReflectiveOperationException e) {
            // Wrapped so the failure names the running JDK's version.
            throw new ExceptionInInitializerError(new IllegalStateException("ART's digits of a double are jdk.internal.math.FloatingDecimal.toJavaFormatString's, which this JDK ("
                + System.getProperty("java.version") + ") does not give the framework: " + e, e));
        }
    }

    /** Java's digits of a double. */
    public static String toString(double v) {
        try {
            // The String cast and the primitive double argument give the call site the exact type
            // double to String that invokeExact requires.
            return (String) DOUBLE.invokeExact(v);
        } catch (Throwable e) {
            // invokeExact declares Throwable; any failure surfaces unchecked, with the value in
            // the message.
            throw new IllegalStateException("FloatingDecimal.toJavaFormatString(" + v + ") threw " + e, e);
        }
    }

    /** Java's digits of a float. */
    public static String toString(float v) {
        try {
            return (String) FLOAT.invokeExact(v);
        } catch (Throwable e) {
            throw new IllegalStateException("FloatingDecimal.toJavaFormatString(" + v + "f) threw " + e, e);
        }
    }

    /** Null-checked with ART's message for a null receiver. */
    public static String toString(Double v) {
        // Throws before unboxing, so the message names Double.toString rather than an unboxing
        // failure.
        if (v == null) throw nullReceiver("java.lang.String java.lang.Double.toString()");
        return toString(v.doubleValue());
    }

    public static String toString(Float v) {
        if (v == null) throw nullReceiver("java.lang.String java.lang.Float.toString()");
        return toString(v.floatValue());
    }

    /** Boxed doubles and floats by their digits, anything else as String.valueOf. */
    public static String valueOf(Object v) {
        // A boxed value gets the same digits as its primitive; null falls through to
        // String.valueOf, which gives "null".
        if (v instanceof Double d) return toString(d.doubleValue());
        if (v instanceof Float f) return toString(f.floatValue());
        return String.valueOf(v);
    }

    public static StringBuilder append(StringBuilder b, double v) {
        // The null check runs before any digits are computed; the builder itself is returned, so
        // chained calls keep working.
        if (b == null) throw nullReceiver("java.lang.StringBuilder java.lang.StringBuilder.append(double)");
        return b.append(toString(v));
    }

    public static StringBuilder append(StringBuilder b, float v) {
        if (b == null) throw nullReceiver("java.lang.StringBuilder java.lang.StringBuilder.append(float)");
        return b.append(toString(v));
    }

    public static StringBuffer append(StringBuffer b, double v) {
        if (b == null) throw nullReceiver("java.lang.StringBuffer java.lang.StringBuffer.append(double)");
        return b.append(toString(v));
    }

    public static StringBuffer append(StringBuffer b, float v) {
        if (b == null) throw nullReceiver("java.lang.StringBuffer java.lang.StringBuffer.append(float)");
        return b.append(toString(v));
    }

    public static StringBuilder insert(StringBuilder b, int at, double v) {
        if (b == null) throw nullReceiver("java.lang.StringBuilder java.lang.StringBuilder.insert(int, double)");
        // The offset is checked by StringBuilder.insert itself, which throws when it is out of
        // range.
        return b.insert(at, toString(v));
    }

    public static StringBuilder insert(StringBuilder b, int at, float v) {
        if (b == null) throw nullReceiver("java.lang.StringBuilder java.lang.StringBuilder.insert(int, float)");
        return b.insert(at, toString(v));
    }

    public static StringBuffer insert(StringBuffer b, int at, double v) {
        if (b == null) throw nullReceiver("java.lang.StringBuffer java.lang.StringBuffer.insert(int, double)");
        return b.insert(at, toString(v));
    }

    public static StringBuffer insert(StringBuffer b, int at, float v) {
        if (b == null) throw nullReceiver("java.lang.StringBuffer java.lang.StringBuffer.insert(int, float)");
        return b.insert(at, toString(v));
    }

    public static void print(PrintStream out, double v) {
        if (out == null) throw nullReceiver("void java.io.PrintStream.print(double)");
        // The stream receives the digits as a String, so its own formatting of doubles is never
        // used.
        out.print(toString(v));
    }

    public static void print(PrintStream out, float v) {
        if (out == null) throw nullReceiver("void java.io.PrintStream.print(float)");
        out.print(toString(v));
    }

    public static void println(PrintStream out, double v) {
        if (out == null) throw nullReceiver("void java.io.PrintStream.println(double)");
        out.println(toString(v));
    }

    public static void println(PrintStream out, float v) {
        if (out == null) throw nullReceiver("void java.io.PrintStream.println(float)");
        out.println(toString(v));
    }

    public static void print(PrintWriter out, double v) {
        if (out == null) throw nullReceiver("void java.io.PrintWriter.print(double)");
        out.print(toString(v));
    }

    public static void print(PrintWriter out, float v) {
        if (out == null) throw nullReceiver("void java.io.PrintWriter.print(float)");
        out.print(toString(v));
    }

    public static void println(PrintWriter out, double v) {
        if (out == null) throw nullReceiver("void java.io.PrintWriter.println(double)");
        out.println(toString(v));
    }

    public static void println(PrintWriter out, float v) {
        if (out == null) throw nullReceiver("void java.io.PrintWriter.println(float)");
        out.println(toString(v));
    }

    /** ART's message for a virtual call on null, naming the method. */
    private static NullPointerException nullReceiver(String method) {
        // Returned rather than thrown, so each caller writes throw and the compiler sees that
        // branch end.
        return new NullPointerException(
            "Attempt to invoke virtual method '" + method + "' on a null object reference");
    }
}
