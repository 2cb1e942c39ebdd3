/*
 * Presents rendered frames through native code, opening the native window on the first present,
 * and turns the native event queue into MotionEvent and KeyEvent calls on Host. Once a window
 * exists, a Pump installed as the main queue's waiter polls input whenever the main loop idles.
 * Scripted taps and typing, read from system properties at class load, fire by frame number:
 * either present counts its own frames, or, once the native side reports app presents, a daemon
 * thread counts those instead. A second daemon thread asks Host to refresh while nothing presents,
 * so the script keeps advancing up to its last frame.
 */
package snx.android.ui;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import snx.android.Device;
import snx.android.Main;
import snx.android.app.Activities;

/** The native window: presents frames, polls its input and runs the scripted input. */
public final class Window {
    private Window() {}

    /**
     * open turns true after the first successful nativeOpen; failed latches after any failure, so
     * later presents return at once and no reopen is tried.
     */
    private static boolean open, failed;
    private static final boolean headless = Boolean.getBoolean("snx.android.headless");
    /**
     * Reused buffer for nativePoll with room for 64 events of 8 floats each; slot 0 is the type,
     * slot 1 the phase, then coordinates or a key code and modifiers.
     */
    private static final float[] events = new float[8 * 64];
    /**
     * Down time of the current gesture, shared by real and scripted touches so a DOWN and its
     * later MOVE or UP carry the same origin; written only on the main loop.
     */
    private static long downTime;

    /**
     * Synchronized on the same monitor as the block in rotate, so a resize never runs while the
     * window is being opened or drawn.
     */
    static synchronized void present(Frame frame) {
        if (headless || failed) return;
        try {
            if (!open) {
                open = nativeOpen(frame.width, frame.height, Main.processName());
                if (!open) {
                    failed = true;
                    android.util.Log.w("snx", "no Vulkan renderer: running headless");
                    return;
                }
                // With a window, the main loop's idle waits poll its input;
                // the poll interval as the floor keeps it a poller, never a spinner.
                if (nativeHasWindow())
                    android.os.Looper.getMainLooper().getQueue().setWaiter(new Pump());
            }
            var gallery = frame.bitmaps();
            // Three ints per bitmap: id, width, height; two bitmaps give a six-int array.
            var bounds = new int[3 * gallery.size()];
            for (var i = 0; i < gallery.size(); i++) {
                var bitmap = gallery.get(i);
                bounds[3 * i] = bitmap.id();
                bounds[3 * i + 1] = bitmap.getWidth();
                bounds[3 * i + 2] = bitmap.getHeight();
            }
            // Freed bitmaps are handed over in the same call as the frame.
            nativePresent(frame.width, frame.height, frame.bytes(), frame.size(),
                bounds, frame.uploads().toArray(new int[0][]),
                frame.drawings().toArray(new byte[0][]), Bitmap.takeFreed());
            // Once the app presents on its own, the script thread keeps
            // the script's clock instead.
            lastPresent = SystemClock.uptimeMillis();
            // Here each present is one script frame: a tap scheduled at frame 10 goes down on the
            // tenth counted present and is released on the thirteenth.
            if (!appFrames) {
                frames++;
                script(frames);
                scriptKeys(frames);
            }
        } catch (UnsatisfiedLinkError e) {
            failed = true;
            android.util.Log.w("snx", "no renderer in this runtime: running headless");
        }
    }

    /** Resizes the window and the device for a rotation. */
    public static void rotate(int width, int height) {
        // Only the native call is under the lock; Device and Host are resized even when no window
        // has opened.
        synchronized (Window.class) {
            if (open) nativeResize(width, height);
        }
        Device.resize(width, height);
        Host.resize(width, height);
    }

    /** Set once the app's own presents drive the script. */
    private static volatile boolean appFrames;

    private static final int POLL_MS = 4;

    /**
     * Bounds each idle wait by POLL_MS so input is polled at least that often, then polls once per
     * wake.
     */
    private static final class Pump implements android.os.MessageQueue.Waiter {
        public void await(android.os.MessageQueue queue, long ms) throws InterruptedException {
            var floor = POLL_MS;
            // A wait from 0 to 4 ms is kept; a negative or longer one becomes 4. With ms 0 there
            // is no wait, only a poll.
            long wait = ms >= 0 && ms <= floor ? ms : floor;
            // Object.wait needs the queue's monitor, so the caller must hold it.
            if (wait > 0) queue.wait(wait);
            poll();
        }

        public void wake(android.os.MessageQueue queue) {
            // notifyAll ends a pending await early, so a new message is handled without sitting
            // out the poll interval.
            queue.notifyAll();
        }
    }

    /** The scripted input, counted in frames: taps (`snx.android.taps`,
     *  "frame:x,y" apart by spaces) and text (`snx.android.type`,
     *  "frame:text" apart by `|`, `\n` for a newline), one character
     *  every `snx.android.key_frames` frames. */
    private static final long[] keyFrames;
    /**
     * Frames between typed characters, at least 1 so the modulo and division in scriptKeys never
     * see zero; a value that is not a number throws during class load.
     */
    private static final int keyPace = Math.max(1,
        Integer.parseInt(System.getProperty("snx.android.key_frames", "4")));
    private static final String[] keyTexts;

    static {
        var conf = System.getProperty("snx.android.type");
        // Parts are split on the bar alone, so a scripted text cannot contain that character.
        var keyParts = conf != null && !conf.isEmpty() ? conf.split("\\|") : new String[0];
        keyFrames = new long[keyParts.length];
        keyTexts = new String[keyParts.length];
        for (var i = 0; i < keyParts.length; i++) {
            // Only the first colon splits, so the text itself may hold colons; a part without any
            // colon makes substring throw and fails class load.
            var colon = keyParts[i].indexOf(':');
            keyFrames[i] = Long.parseLong(keyParts[i].substring(0, colon));
            // The two-character escape backslash-n becomes a real newline, which keyOf types as
            // Enter.
            keyTexts[i] = keyParts[i].substring(colon + 1).replace("\\n", "\n");
        }
    }

    private static final float[][] tapPoints;
    private static final long[] tapFrames;
    static {
        var conf = System.getProperty("snx.android.taps");
        // Whitespace-separated; a null or blank property means no taps.
        var parts = conf == null || conf.isBlank() ? new String[0] : conf.trim().split("\\s+");
        tapFrames = new long[parts.length];
        tapPoints = new float[parts.length][];
        for (var i = 0; i < parts.length; i++) {
            // Each part must read frame:x,y; for 12:100,200 the tap goes down at frame 12 at (100,
            // 200).
            var split = parts[i].split(":");
            var xy = split[1].split(",");
            tapFrames[i] = Long.parseLong(split[0]);
            tapPoints[i] = new float[] {
                Float.parseFloat(xy[0]), Float.parseFloat(xy[1])
            };
        }
        // The app's own presents, counted natively, advance the script.
        if (tapFrames.length > 0 || keyFrames.length > 0) {
            // A daemon, so it never keeps the process alive; started only when there is something
            // to script.
            var scripter = new Thread(() -> {
                var done = 0L;
                try {
                    while (true) {
                        long presents;
                        try {
                            // Checked every 2 ms; without the native method the count stays 0 and
                            // this thread never advances the script.
                            presents = nativeAppPresents();
                        } catch (UnsatisfiedLinkError e) {
                            presents = 0L;
                        }
                        // Walks every present since the last check one at a time, so no script
                        // frame is skipped when several presents land between checks.
                        while (done < presents) {
                            // Set before the first scripted frame here, which stops present from
                            // counting frames as well.
                            appFrames = true;
                            script(++done);
                            scriptKeys(done);
                        }
                        Thread.sleep(2);
                    }
                } catch (InterruptedException ignored) {
                }
            }, "snx-script");
            scripter.setDaemon(true);
            scripter.start();
        }
    }
    /**
     * Script frame count kept by present while the app's presents are not counted; also read by
     * the ticker thread.
     */
    private static long frames;
    /**
     * Uptime of the last present, read by the ticker to tell whether anything has been drawn
     * lately.
     */
    private static volatile long lastPresent;
    /**
     * True while a refresh is posted but has not run, so at most one waits on the main loop.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean refreshing =
        new java.util.concurrent.atomic.AtomicBoolean();

    private static native long nativeAppPresents();

    /** The last script frame: once reached, the refresh ticker stops. */
    private static final long lastScript;

    static {
        var last = 0L;
        // A tap ends with its release three frames after its press.
        for (var f : tapFrames) last = Math.max(last, f + 3);
        for (var i = 0; i < keyFrames.length; i++)
            last = Math.max(last, keyFrames[i] + 2L * (keyTexts[i].length() + 1) * keyPace);
        // Frames listed in snx.android.shot_frames also keep the ticker going; entries that do not
        // parse as numbers are skipped.
        for (var s : System.getProperty("snx.android.shot_frames", "").split(","))
            try {
                last = Math.max(last, Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        lastScript = last;
        // While the app presents nothing, a refresh every idle 16 ms keeps
        // the script's frames coming. Refreshes run on the main loop, one
        // posted at a time, so the posts don't pile up.
        if (last > 0 && !headless) {
            var ticker = new Thread(() -> {
                try {
                    // Ends once present has counted up to the last script frame.
                    while (frames < lastScript) {
                        Thread.sleep(16);
                        // A refresh is posted only while present still counts frames, the window
                        // is open, 16 ms have passed without a present, and no refresh is already
                        // pending.
                        if (!appFrames && open
                                && android.os.SystemClock.uptimeMillis() - lastPresent >= 16
                                && refreshing.compareAndSet(false, true))
                            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                                // Cleared first, so the ticker may post again even if the refresh
                                // throws.
                                refreshing.set(false);
                                // A present may have come since: skip then.
                                if (android.os.SystemClock.uptimeMillis() - lastPresent >= 16)
                                    Host.refresh();
                            });
                    }
                } catch (InterruptedException ignored) {
                }
            }, "snx-refresh");
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    private static void script(long frames) {
        for (var t = 0; t < tapFrames.length; t++) {
            // A tap is a DOWN at its frame and an UP exactly three frames later; any other frame
            // gives -1 and nothing is sent.
            var phase = frames == tapFrames[t] ? MotionEvent.ACTION_DOWN
                : frames == tapFrames[t] + 3 ? MotionEvent.ACTION_UP : -1;
            if (phase < 0) continue;
            var x = tapPoints[t][0];
            var y = tapPoints[t][1];
            // Injected on the main loop.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                var now = android.os.SystemClock.uptimeMillis();
                // The UP reuses the down time stored when its DOWN ran earlier on the same main
                // loop.
                if (phase == MotionEvent.ACTION_DOWN) downTime = now;
                var ev = MotionEvent.obtain(downTime, now, phase, x, y, 0);
                ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                Host.touch(ev);
            });
        }
    }

    /** The key code and meta state that type one character, or null. */
    static int[] keyOf(char c) {
        if (c == '\n') return new int[] {KeyEvent.KEYCODE_ENTER, 0};
        // Tries every code from 1 to 299 without meta, then all of them with shift, and returns
        // the first whose character matches; an uppercase letter is found only in the shifted
        // pass.
        for (var meta : new int[] {0, KeyEvent.META_SHIFT_ON})
            for (var code = 1; code < 300; code++)
                if (new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta).getUnicodeChar() == c)
                    return new int[] {code, meta};
        // null when no code in that range types the character.
        return null;
    }

    private static void scriptKeys(long frames) {
        for (var k = 0; k < keyFrames.length; k++) {
            // For text starting at frame 5 with pace 4, frame 9 gives index 4 and types the second
            // character; frames 6 to 8 type nothing.
            var index = frames - keyFrames[k];
            if (index < 0 || index % keyPace != 0
                    || index / keyPace >= keyTexts[k].length()) continue;
            var ch = keyTexts[k].charAt((int) (index / keyPace));
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                // Looked up on the main loop; a character with no key code, or a missing key
                // target, is dropped silently.
                var key = keyOf(ch);
                var target = Host.keyTarget();
                if (key == null || target == null) return;
                var now = android.os.SystemClock.uptimeMillis();
                // DOWN and UP share one timestamp, so each character is a single instant press.
                target.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN,
                    key[0], 0, key[1]));
                target.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP,
                    key[0], 0, key[1]));
            });
        }
    }

    /** Drains the native events: touches, keys for the key target,
     *  window resizes, and the quit that finishes the activities. */
    static void poll() {
        // count events were written, each in its own 8-float slot at offset 8 * i.
        var count = nativePoll(events);
        for (var i = 0; i < count; i++) {
            var d = 8 * i;
            var type = (int) events[d];
            var event = (int) events[d + 1];
            var target = Host.keyTarget();
            var now = android.os.SystemClock.uptimeMillis();
            switch (type) {
                case 1: {
                    // Native phase 0 is a press, 1 a release, anything else a move; x and y sit in
                    // slots 2 and 3.
                    var action = event == 0 ? MotionEvent.ACTION_DOWN :
                        event == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    // The stream's own clock: a press and its release
                    // belong to one gesture, stamped one origin.
                    if (action == MotionEvent.ACTION_DOWN) downTime = now;
                    var ev = MotionEvent.obtain(downTime, now, action,
                        events[d + 2], events[d + 3], 0);
                    ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                    Host.touch(ev);
                } break;
                case 2: {
                    // Only phases 0 and 1 become key events; they need a key target and a mapped
                    // key code in slot 4, with modifiers in slot 5.
                    if (target == null || event > 1) break;
                    var key = keyCode((int) events[d + 4]);
                    if (key == 0) break;
                    target.dispatchInputEvent(new KeyEvent(now, now,
                        event == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
                        key, 0, meta((int) events[d + 5])));
                } break;
                // Slots 2 and 3 carry the new size, given to Device and Host but not to
                // nativeResize.
                case 3: Device.resize((int) events[d + 2], (int) events[d + 3]);
                    Host.resize((int) events[d + 2], (int) events[d + 3]); break;
                // A quit finishes every activity; events after it in the same batch are still
                // handled.
                case 4: Activities.finishAll(); break;
            }
        }
    }

    /** Android's key codes for a few of SDL_Keycode's. */
    static int keyCode(int sdl) {
        // Letters and digits map by offset because Android's A to Z and 0 to 9 key codes are
        // consecutive: 'c' gives KEYCODE_A + 2.
        if (sdl >= 'a' && sdl <= 'z') return KeyEvent.KEYCODE_A + (sdl - 'a');
        if (sdl >= '0' && sdl <= '9') return KeyEvent.KEYCODE_0 + (sdl - '0');
        switch (sdl) {
            case 13: return KeyEvent.KEYCODE_ENTER;
            case 8: return KeyEvent.KEYCODE_DEL;
            case 9: return KeyEvent.KEYCODE_TAB;
            case 32: return KeyEvent.KEYCODE_SPACE;
            case 27: return KeyEvent.KEYCODE_ESCAPE;
            case 127: return KeyEvent.KEYCODE_FORWARD_DEL;
            case 1073741903: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 1073741904: return KeyEvent.KEYCODE_DPAD_LEFT;
            case 1073741905: return KeyEvent.KEYCODE_DPAD_DOWN;
            case 1073741906: return KeyEvent.KEYCODE_DPAD_UP;
            case 1073741898: return KeyEvent.KEYCODE_MOVE_HOME;
            case 1073741899: return KeyEvent.KEYCODE_PAGE_UP;
            case 1073741901: return KeyEvent.KEYCODE_MOVE_END;
            case 1073741902: return KeyEvent.KEYCODE_PAGE_DOWN;
            case 45: return KeyEvent.KEYCODE_MINUS;
            case 61: return KeyEvent.KEYCODE_EQUALS;
            case 91: return KeyEvent.KEYCODE_LEFT_BRACKET;
            case 93: return KeyEvent.KEYCODE_RIGHT_BRACKET;
            case 92: return KeyEvent.KEYCODE_BACKSLASH;
            case 59: return KeyEvent.KEYCODE_SEMICOLON;
            case 39: return KeyEvent.KEYCODE_APOSTROPHE;
            case 96: return KeyEvent.KEYCODE_GRAVE;
            case 44: return KeyEvent.KEYCODE_COMMA;
            case 46: return KeyEvent.KEYCODE_PERIOD;
            case 47: return KeyEvent.KEYCODE_SLASH;
            // Both codes of each pair map to the left-hand key, so left and right are not told
            // apart.
            case 1073742048: case 1073742052: return KeyEvent.KEYCODE_CTRL_LEFT;
            case 1073742049: case 1073742053: return KeyEvent.KEYCODE_SHIFT_LEFT;
            // 0 for anything unlisted, and poll then drops the key.
            default: return 0;
        }
    }

    /** SDL_Keymod's shift, ctrl, alt and caps lock, to META_*. */
    static int meta(int sdl) {
        // The bits of each modifier fold into one META flag, so either shift bit gives
        // META_SHIFT_ON; all other bits are ignored.
        var meta = 0;
        if ((sdl & 0x0003) != 0) meta |= KeyEvent.META_SHIFT_ON;
        if ((sdl & 0x00C0) != 0) meta |= KeyEvent.META_CTRL_ON;
        if ((sdl & 0x0300) != 0) meta |= KeyEvent.META_ALT_ON;
        if ((sdl & 0x2000) != 0) meta |= KeyEvent.META_CAPS_LOCK_ON;
        return meta;
    }

    private static native boolean nativeOpen(int width, int height, String name);
    private static native boolean nativeHasWindow();
    private static native void nativeResize(int width, int height);
    private static native void nativePresent(int width, int height, byte[] frame, int frameLength,
        int[] bitmaps, int[][] uploads, byte[][] drawings, int[] freed);
    private static native int nativePoll(float[] events);
}
