/*
 * Declares static entry points into native code: loading shared libraries, calling symbols with
 * long[] arguments, allocating and freeing guest memory, and driving an activity and its input
 * queue through native handles. Only load has Java logic: it records each library that loaded
 * without error, so repeated calls for the same name reach the native loader once.
 */
package snx.android.nativebridge;

import java.nio.ByteBuffer;
import java.util.HashSet;

import snx.android.Apk;

public final class NativeBridge {
    private NativeBridge() {
    }

    private static final HashSet<String> loaded = new HashSet<>();

    /**
     * Synchronized so two threads loading the same name cannot both reach the native loader; a
     * failed load is not recorded, so a later call tries again.
     */
    public static synchronized void load(String library) {
        if (loaded.contains(library)) return;
        var error = nativeLoad(library);
        if (error != null) throw new UnsatisfiedLinkError(error);
        loaded.add(library);
    }

    public static native boolean isSystemLibrary(String library);

    // null on success, otherwise the error message
    private static String nativeLoad(String library) {
        // The directory comes from Apk.libraryDir() at each call.
        return nativeLoad(library, Apk.libraryDir());
    }

    private static native String nativeLoad(String library, String directory);

    /**
     * The three invoke variants differ only in return type: long, object or none.
     */
    public static native long invokeJ(String symbol, Object errPtr, long[] args, Object[] metas);

    public static native Object invokeL(String symbol, Object errPtr, long[] args, Object[] metas);

    public static native void invokeV(String symbol, Object errPtr, long[] args, Object[] metas);

    public static native ByteBuffer allocateGuest(int length, long[] pointer);

    public static native void freeGuest(long pointer);

    public static native long activityCreate(Object owner, String callbacks,
                                             String input, String window, int sdkInt);

    public static native void activityCall(long handle, int event, long argument);

    public static native long inputQueueNew();

    public static native void inputQueueMotion(long queue, int deviceId, int source,
                                               int action, int actionButton, int metaState,
                                               int buttonState, int edgeFlags,
                                               long downTime, long eventTime,
                                               float xPrecision, float yPrecision,
                                               int[] pointerIds, int[] toolTypes, float[] coordinates);

    public static native void inputQueueKey(long queue, int deviceId, int source,
                                            int action, int flags, int keyCode, int scanCode,
                                            int metaState, int repeatCount,
                                            long downTime, long eventTime);
}
