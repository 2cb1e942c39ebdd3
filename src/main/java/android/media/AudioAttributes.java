package android.media;

/** What a sound is for; the volume stream that controls it follows from the usage. */
public final class AudioAttributes {
    public static final int USAGE_UNKNOWN = 0;
    public static final int USAGE_MEDIA = 1;
    public static final int USAGE_VOICE_COMMUNICATION = 2;
    public static final int USAGE_VOICE_COMMUNICATION_SIGNALLING = 3;
    public static final int USAGE_ALARM = 4;
    public static final int USAGE_NOTIFICATION = 5;
    public static final int USAGE_NOTIFICATION_RINGTONE = 6;
    public static final int USAGE_NOTIFICATION_EVENT = 10;
    public static final int USAGE_ASSISTANCE_ACCESSIBILITY = 11;
    public static final int USAGE_ASSISTANCE_SONIFICATION = 13;

    public static final int CONTENT_TYPE_SONIFICATION = 4;

    private final int usage;
    /** -1 when no legacy stream was given. */
    private final int stream;

    private AudioAttributes(int usage, int stream) {
        this.usage = usage;
        this.stream = stream;
    }

    /** An AudioManager.STREAM_* value: the legacy stream if one was set, else the usage's. */
    public int getVolumeControlStream() {
        if (stream >= 0) return stream;
        return switch (usage) {
            case USAGE_VOICE_COMMUNICATION -> AudioManager.STREAM_VOICE_CALL;
            case USAGE_VOICE_COMMUNICATION_SIGNALLING -> AudioManager.STREAM_DTMF;
            case USAGE_ALARM -> AudioManager.STREAM_ALARM;
            case USAGE_NOTIFICATION_RINGTONE -> AudioManager.STREAM_RING;
            case USAGE_NOTIFICATION, USAGE_NOTIFICATION_EVENT, 7, 8, 9 -> AudioManager.STREAM_NOTIFICATION;
            case USAGE_ASSISTANCE_ACCESSIBILITY -> AudioManager.STREAM_ACCESSIBILITY;
            case USAGE_ASSISTANCE_SONIFICATION -> AudioManager.STREAM_SYSTEM;
            default -> AudioManager.STREAM_MUSIC;
        };
    }

    public static class Builder {
        private int usage = USAGE_UNKNOWN;
        private int stream = -1;

        public Builder() {
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        /** Nothing here plays or routes by content type: the volume stream follows from the usage. */
        public Builder setContentType(int contentType) {
            return this;
        }

        /** The volume stream, whatever the usage. */
        public Builder setLegacyStreamType(int streamType) {
            stream = streamType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, stream);
        }
    }
}
