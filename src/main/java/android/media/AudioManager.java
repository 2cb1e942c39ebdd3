package android.media;

/**
 * Stream volumes of this process. They are shared by every AudioManager, since callers make a
 * new one for each use; the stand-in voices play at their own volume, so these are only read
 * back.
 */
public class AudioManager {
    public static final int STREAM_VOICE_CALL = 0;
    public static final int STREAM_SYSTEM = 1;
    public static final int STREAM_RING = 2;
    public static final int STREAM_MUSIC = 3;
    public static final int STREAM_ALARM = 4;
    public static final int STREAM_NOTIFICATION = 5;
    public static final int STREAM_DTMF = 8;
    public static final int STREAM_ACCESSIBILITY = 10;

    public static final int ADJUST_RAISE = 1;
    public static final int ADJUST_LOWER = -1;
    public static final int ADJUST_SAME = 0;
    public static final int ADJUST_MUTE = -100;
    public static final int ADJUST_UNMUTE = 100;
    public static final int ADJUST_TOGGLE_MUTE = 101;

    /** Indexed by stream; streams 6, 7 and 9 are hidden ones that share their neighbours' range. */
    private static final int[] MAX = { 5, 7, 7, 15, 7, 7, 15, 7, 15, 15, 15 };
    private static final int[] volume = { 4, 5, 5, 8, 6, 5, 7, 5, 11, 5, 11 };
    private static final boolean[] muted = new boolean[MAX.length];

    public AudioManager() {
    }

    private static int check(int streamType) {
        if (streamType < 0 || streamType >= MAX.length) throw new IllegalArgumentException("snx: bad stream type " + streamType);
        return streamType;
    }

    public int getStreamMaxVolume(int streamType) {
        return MAX[check(streamType)];
    }

    public int getStreamVolume(int streamType) {
        synchronized (volume) {
            return muted[check(streamType)] ? 0 : volume[streamType];
        }
    }

    /** The index is clamped to 0..max; flags ask for UI or sounds, and there are none. */
    public void setStreamVolume(int streamType, int index, int flags) {
        synchronized (volume) {
            volume[check(streamType)] = Math.max(0, Math.min(index, MAX[streamType]));
            muted[streamType] = false;
        }
    }

    /** A client only records its state (nothing here shows remote controls), so there is nothing to hand it to. */
    @Deprecated
    public void registerRemoteControlClient(RemoteControlClient client) {
    }

    @Deprecated
    public void unregisterRemoteControlClient(RemoteControlClient client) {
    }

    public void adjustStreamVolume(int streamType, int direction, int flags) {
        synchronized (volume) {
            check(streamType);
            switch (direction) {
                case ADJUST_RAISE, ADJUST_LOWER -> {
                    volume[streamType] = Math.max(0, Math.min(volume[streamType] + direction, MAX[streamType]));
                    muted[streamType] = false;
                }
                case ADJUST_MUTE -> muted[streamType] = true;
                case ADJUST_UNMUTE -> muted[streamType] = false;
                case ADJUST_TOGGLE_MUTE -> muted[streamType] = !muted[streamType];
                case ADJUST_SAME -> { }
                default -> throw new IllegalArgumentException("snx: bad direction " + direction);
            }
        }
    }
}
