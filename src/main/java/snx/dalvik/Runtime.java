/*
 * Static helpers that carry out runtime operations for translated code: loading native libraries
 * through NativeBridge, cloning arrays and objects, allocating direct byte buffers, filling
 * primitive arrays from packed payload strings, resolving classes and building method descriptors.
 * loadLibrary resolves a short name to a file path and hands it to load, which passes it to
 * NativeBridge.load. The only shared state is one Cleaner, which frees the guest memory behind
 * buffers from allocateDirect once those buffers are collected.
 */
package snx.dalvik;

import java.io.File;
import java.lang.ref.Cleaner;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import snx.android.Apk;
import snx.android.app.App;
import snx.android.nativebridge.NativeBridge;

public final class Runtime {

    private Runtime() {
    }

    public static void loadLibrary(String libName) {
        if (libName == null) {
            throw new NullPointerException("libName == null");
        }
        // The short name gets a "lib" prefix and ".so" suffix inside Apk.libraryDir(), so "foo"
        // becomes libfoo.so there.
        var lib = new File(Apk.libraryDir(), "lib" + libName + ".so");
        // A library missing from the app directory that NativeBridge reports as a system library
        // is accepted without loading anything.
        if (!lib.isFile() && NativeBridge.isSystemLibrary("lib" + libName + ".so")) {
            return;
        }
        if (!lib.isFile()) {
            throw new UnsatisfiedLinkError(
                    "dlopen failed: library \"lib" + libName + ".so\" not found");
        }
        load(lib.getPath());
    }

    public static void load(String filename) {
        if (filename == null) {
            throw new NullPointerException("filename == null");
        }
        NativeBridge.load(filename);
    }

    /**
     * The runtime argument is not used; the call goes straight to loadLibrary.
     */
    public static void runtimeLoadLibrary(java.lang.Runtime runtime, String libName) {
        loadLibrary(libName);
    }

    public static Object cloneObject(Object receiver) throws CloneNotSupportedException {
        if (receiver == null) {
            throw new NullPointerException("Attempt to invoke virtual method 'Object.clone()' on a null object reference");
        }
        // Class.getMethod does not find clone on array classes, so each array kind is cloned
        // directly before the reflective path.
        if (receiver instanceof Object[] a) {
            return a.clone();
        }
        if (receiver instanceof int[] a) {
            return a.clone();
        }
        if (receiver instanceof byte[] a) {
            return a.clone();
        }
        if (receiver instanceof char[] a) {
            return a.clone();
        }
        if (receiver instanceof long[] a) {
            return a.clone();
        }
        if (receiver instanceof float[] a) {
            return a.clone();
        }
        if (receiver instanceof double[] a) {
            return a.clone();
        }
        if (receiver instanceof short[] a) {
            return a.clone();
        }
        if (receiver instanceof boolean[] a) {
            return a.clone();
        }
        try {
            // getMethod only finds a public clone, so a class that leaves Object.clone protected
            // ends in CloneNotSupportedException.
            var method = receiver.getClass().getMethod("clone");
            return method.invoke(receiver);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new CloneNotSupportedException(receiver.getClass().getName());
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof CloneNotSupportedException ce) {
                throw ce;
            }
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            throw new RuntimeException(e.getCause());
        }
    }

    private static final Cleaner cleaner = Cleaner.create();

    public static ByteBuffer allocateDirect(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0: (" + capacity + " < 0)");
        }
        // One-element array that receives the guest address from allocateGuest.
        var outAddr = new long[1];
        var buffer = NativeBridge.allocateGuest(capacity, outAddr);
        // A null result falls back to an ordinary direct buffer, which gets no cleaner
        // registration.
        if (buffer == null) {
            return ByteBuffer.allocateDirect(capacity);
        }
        var addr = outAddr[0];
        // The action captures only addr, not the buffer, so the buffer can still become
        // unreachable and trigger freeGuest.
        cleaner.register(buffer, () -> NativeBridge.freeGuest(addr));
        return buffer;
    }

    public static void runtimeLoad(java.lang.Runtime runtime, String filename) {
        load(filename);
    }

    // Each payload char carries one byte; elements are `step` bytes wide, little-endian.
    public static void fillArrayData(Object array, int span, String payload, int step) {
        if (array == null) {
            throw new NullPointerException("fill-array-data on a null array");
        }
        // Bytes past the last whole multiple of step are ignored.
        int count = payload.length() / step;
        for (int i = 0; i < count; i++) {
            long value = 0;
            // Bytes are read from highest to lowest and shifted in, so with step 4 the chars 0x01,
            // 0x02, 0x03, 0x04 build 0x04030201.
            for (int j = step - 1; j >= 0; j--) {
                value = (value << 8) | (payload.charAt(i * step + j) & 0xff);
            }
            // span is a byte offset, so span 8 with step 4 starts writing at element 2.
            int idx = span / step + i;
            if (array instanceof int[] a) {
                a[idx] = (int) value;
            } else if (array instanceof long[] a) {
                a[idx] = value;
            } else if (array instanceof float[] a) {
                a[idx] = Float.intBitsToFloat((int) value);
            } else if (array instanceof double[] a) {
                a[idx] = Double.longBitsToDouble(value);
            } else if (array instanceof short[] a) {
                a[idx] = (short) value;
            } else if (array instanceof char[] a) {
                a[idx] = (char) value;
            } else if (array instanceof byte[] a) {
                a[idx] = (byte) value;
            } else if (array instanceof boolean[] a) {
                // A boolean element is true when any of its bytes is nonzero.
                a[idx] = (value != 0);
            } else {
                throw new IllegalArgumentException("fill-array-data on a " + array.getClass().getName());
            }
        }
    }

    public static Class<?> forName(String className) throws ClassNotFoundException {
        // The class is initialized and looked up through the app's class loader.
        return Class.forName(className, true, App.classLoader());
    }

    /**
     * Builds a JVM descriptor such as (I[Ljava/lang/String;)V; constructors always get a V return.
     */
    public static String signature(Executable executable) {
        var sb = new StringBuilder("(");
        for (var parameterType : executable.getParameterTypes()) {
            sb.append(parameterType.descriptorString());
        }
        sb.append(')');
        sb.append(executable instanceof Method method ? method.getReturnType().descriptorString() : "V");
        return sb.toString();
    }
}
