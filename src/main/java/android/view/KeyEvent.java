/*
 * Holds one key press or release with its meta state, maps it to a typed character and routes it
 * to a Callback. dispatch clears the start-tracking flag and calls onKeyDown. If the handler asked
 * to be tracked, dispatch records the key in a DispatcherState. The next up for that key code is
 * then flagged FLAG_TRACKING before onKeyUp receives it. Only the flags field changes after
 * construction, and writeToParcel writes every field declared here.
 */
package android.view;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyEvent extends InputEvent implements Parcelable {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;

    public static final int META_SHIFT_ON = 0x1;
    public static final int META_ALT_ON = 0x02;
    public static final int META_CTRL_ON = 0x1000;
    public static final int META_CAPS_LOCK_ON = 0x00100000;

    /**
     * FLAG_START_TRACKING is set by startTracking and cleared at the start of each down dispatch;
     * FLAG_TRACKING is added by DispatcherState to the matching up event.
     */
    public static final int FLAG_CANCELED = 0x20;
    public static final int FLAG_TRACKING = 0x200;
    public static final int FLAG_START_TRACKING = 0x40000000;

    /**
     * getUnicodeChar relies on KEYCODE_A..KEYCODE_Z (29..54) and KEYCODE_0..KEYCODE_9 (7..16)
     * being contiguous and derives characters by subtraction.
     */
    public static final int KEYCODE_BACK = 4;
    public static final int KEYCODE_0 = 7;
    public static final int KEYCODE_9 = 16;
    public static final int KEYCODE_STAR = 17;
    public static final int KEYCODE_POUND = 18;
    public static final int KEYCODE_DPAD_UP = 19;
    public static final int KEYCODE_DPAD_DOWN = 20;
    public static final int KEYCODE_DPAD_LEFT = 21;
    public static final int KEYCODE_DPAD_RIGHT = 22;
    public static final int KEYCODE_DPAD_CENTER = 23;
    public static final int KEYCODE_A = 29;
    public static final int KEYCODE_Z = 54;
    public static final int KEYCODE_COMMA = 55;
    public static final int KEYCODE_PERIOD = 56;
    public static final int KEYCODE_SHIFT_LEFT = 59;
    public static final int KEYCODE_TAB = 61;
    public static final int KEYCODE_SPACE = 62;
    public static final int KEYCODE_ENTER = 66;
    public static final int KEYCODE_DEL = 67;
    public static final int KEYCODE_GRAVE = 68;
    public static final int KEYCODE_MINUS = 69;
    public static final int KEYCODE_EQUALS = 70;
    public static final int KEYCODE_LEFT_BRACKET = 71;
    public static final int KEYCODE_RIGHT_BRACKET = 72;
    public static final int KEYCODE_BACKSLASH = 73;
    public static final int KEYCODE_SEMICOLON = 74;
    public static final int KEYCODE_APOSTROPHE = 75;
    public static final int KEYCODE_SLASH = 76;
    public static final int KEYCODE_AT = 77;
    public static final int KEYCODE_HEADSETHOOK = 79;
    public static final int KEYCODE_PLUS = 81;
    public static final int KEYCODE_MEDIA_PLAY_PAUSE = 85;
    public static final int KEYCODE_MEDIA_STOP = 86;
    public static final int KEYCODE_MEDIA_NEXT = 87;
    public static final int KEYCODE_MEDIA_PREVIOUS = 88;
    public static final int KEYCODE_MEDIA_REWIND = 89;
    public static final int KEYCODE_MEDIA_FAST_FORWARD = 90;
    public static final int KEYCODE_PAGE_UP = 92;
    public static final int KEYCODE_PAGE_DOWN = 93;
    public static final int KEYCODE_ESCAPE = 111;
    public static final int KEYCODE_FORWARD_DEL = 112;
    public static final int KEYCODE_CTRL_LEFT = 113;
    public static final int KEYCODE_MOVE_HOME = 122;
    public static final int KEYCODE_MOVE_END = 123;
    public static final int KEYCODE_MEDIA_PLAY = 126;
    public static final int KEYCODE_MEDIA_PAUSE = 127;
    public static final int KEYCODE_MEDIA_RECORD = 130;
    public static final int KEYCODE_NUMPAD_ENTER = 160;

    /**
     * Indexed by keyCode - KEYCODE_0: with shift, key code 8 gives index 1, '!'.
     */
    private static final String SHIFTED_DIGITS = ")!@#$%^&*(";

    private final long downTime;
    private final long eventTime;
    private final int action;
    private final int keyCode;
    private final int repeatCount;
    private final int metaState;
    /**
     * The only mutable field; dispatch, startTracking and DispatcherState.handleUpEvent change it.
     */
    private int flags;

    /**
     * Flags start at 0 and the source keeps its default; a repeat count of 0 marks a first down,
     * which dispatch requires before it tracks.
     */
    public KeyEvent(long downTime, long eventTime, int action, int code, int repeat,
            int metaState) {
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.keyCode = code;
        this.repeatCount = repeat;
        this.metaState = metaState;
    }

    public final int getAction() {
        return action;
    }

    public final int getKeyCode() {
        return keyCode;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public final long getEventTime() {
        return eventTime;
    }

    public final boolean isAltPressed() {
        return (metaState & META_ALT_ON) != 0;
    }

    public final boolean isShiftPressed() {
        return (metaState & META_SHIFT_ON) != 0;
    }

    public final boolean isCanceled() {
        return (flags & FLAG_CANCELED) != 0;
    }

    public final void startTracking() {
        flags |= FLAG_START_TRACKING;
    }

    /** The character this key types with its meta state on a US keyboard, or 0. */
    public int getUnicodeChar() {
        boolean shift = (metaState & META_SHIFT_ON) != 0;
        if (keyCode >= KEYCODE_A && keyCode <= KEYCODE_Z) {
            // Caps lock inverts the shift for letters only.
            boolean upper = shift != ((metaState & META_CAPS_LOCK_ON) != 0);
            // Example: KEYCODE_A + 2 (31) with shift and caps lock both on gives upper false, so
            // 'a' + 2 = 'c'.
            return (upper ? 'A' : 'a') + keyCode - KEYCODE_A;
        }
        if (keyCode >= KEYCODE_0 && keyCode <= KEYCODE_9) {
            // Without shift, KEYCODE_0 + 5 (12) gives '0' + 5 = '5'.
            return shift ? SHIFTED_DIGITS.charAt(keyCode - KEYCODE_0) : '0' + keyCode - KEYCODE_0;
        }
        switch (keyCode) {
            case KEYCODE_STAR: return '*';
            case KEYCODE_POUND: return '#';
            case KEYCODE_COMMA: return shift ? '<' : ',';
            case KEYCODE_PERIOD: return shift ? '>' : '.';
            case KEYCODE_TAB: return '\t';
            case KEYCODE_SPACE: return ' ';
            case KEYCODE_ENTER: return '\n';
            case KEYCODE_GRAVE: return shift ? '~' : '`';
            case KEYCODE_MINUS: return shift ? '_' : '-';
            case KEYCODE_EQUALS: return shift ? '+' : '=';
            case KEYCODE_LEFT_BRACKET: return shift ? '{' : '[';
            case KEYCODE_RIGHT_BRACKET: return shift ? '}' : ']';
            case KEYCODE_BACKSLASH: return shift ? '|' : '\\';
            case KEYCODE_SEMICOLON: return shift ? ':' : ';';
            case KEYCODE_APOSTROPHE: return shift ? '"' : '\'';
            case KEYCODE_SLASH: return shift ? '?' : '/';
            case KEYCODE_AT: return '@';
            case KEYCODE_PLUS: return '+';
            // Keys with no character here, such as DEL, BACK or the D-pad keys, give 0.
            default: return 0;
        }
    }

    /**
     * Sends this event to the receiver's onKeyDown/onKeyUp. A down whose handler called
     * startTracking is tracked in the state, so the matching up arrives marked tracking.
     */
    public final boolean dispatch(Callback receiver, DispatcherState state, Object target) {
        switch (action) {
            case ACTION_DOWN: {
                // Cleared before the handler runs, so only a startTracking call made by this
                // onKeyDown counts.
                flags &= ~FLAG_START_TRACKING;
                boolean res = receiver.onKeyDown(keyCode, this);
                // Tracking needs a state, a handled event and the first down; a repeatCount other
                // than 0 never starts it.
                if (state != null && res && repeatCount == 0
                        && (flags & FLAG_START_TRACKING) != 0) {
                    state.startTracking(this, target);
                }
                return res;
            }
            case ACTION_UP:
                if (state != null) {
                    // The state marks the event before onKeyUp runs, so the handler receives it
                    // already flagged.
                    state.handleUpEvent(this);
                }
                return receiver.onKeyUp(keyCode, this);
            default:
                // Any action other than down or up goes to onKeyMultiple with the repeat count.
                return receiver.onKeyMultiple(keyCode, repeatCount, this);
        }
    }

    public interface Callback {
        boolean onKeyDown(int keyCode, KeyEvent event);
        boolean onKeyLongPress(int keyCode, KeyEvent event);
        boolean onKeyUp(int keyCode, KeyEvent event);
        boolean onKeyMultiple(int keyCode, int count, KeyEvent event);
    }

    /**
     * Remembers one tracked key code; a new startTracking replaces it and reset sets it to 0.
     */
    public static class DispatcherState {
        private int downKeyCode;

        public void reset() {
            downKeyCode = 0;
        }

        public void startTracking(KeyEvent event, Object target) {
            // Only a down event may begin tracking; anything else is rejected with
            // IllegalArgumentException.
            if (event.getAction() != ACTION_DOWN) {
                throw new IllegalArgumentException("snx: can only start tracking on a down event");
            }
            downKeyCode = event.getKeyCode();
        }

        public void handleUpEvent(KeyEvent event) {
            // Matches on key code alone and then resets, so only the first matching up is marked.
            if (downKeyCode == event.getKeyCode()) {
                event.flags |= FLAG_TRACKING;
                reset();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order is the wire format: two longs then five ints, read back in this order;
        // the parameter shadows the field, hence this.flags.
        out.writeLong(downTime);
        out.writeLong(eventTime);
        out.writeInt(action);
        out.writeInt(keyCode);
        out.writeInt(repeatCount);
        out.writeInt(metaState);
        out.writeInt(this.flags);
    }

    @Override
    public String toString() {
        // Times, repeat count and flags are left out.
        return "KeyEvent { action=" + action + ", keyCode=" + keyCode + ", metaState=" + metaState
                + " }";
    }
}
