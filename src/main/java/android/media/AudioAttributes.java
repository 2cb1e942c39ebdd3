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

    public static final int CONTENT_TYPE_UNKNOWN = 0;
    public static final int CONTENT_TYPE_SPEECH = 1;
    public static final int CONTENT_TYPE_MUSIC = 2;
    public static final int CONTENT_TYPE_SONIFICATION = 4;

    private final int usage;
    private final int contentType;
    /** -1 when no legacy stream was given. */
    private final int stream;

    private AudioAttributes(int usage, int contentType, int stream) {
        this.usage = usage;
        this.contentType = contentType;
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
        private int contentType = CONTENT_TYPE_UNKNOWN;
        private int stream = -1;

        public Builder() {
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        /** Also sets the usage and content type that stream stands for. */
        public Builder setLegacyStreamType(int streamType) {
            stream = streamType;
            switch (streamType) {
                case AudioManager.STREAM_VOICE_CALL -> { usage = USAGE_VOICE_COMMUNICATION; contentType = CONTENT_TYPE_SPEECH; }
                case AudioManager.STREAM_SYSTEM -> { usage = USAGE_ASSISTANCE_SONIFICATION; contentType = CONTENT_TYPE_SONIFICATION; }
                case AudioManager.STREAM_RING -> { usage = USAGE_NOTIFICATION_RINGTONE; contentType = CONTENT_TYPE_SONIFICATION; }
                case AudioManager.STREAM_MUSIC -> { usage = USAGE_MEDIA; contentType = CONTENT_TYPE_MUSIC; }
                case AudioManager.STREAM_ALARM -> { usage = USAGE_ALARM; contentType = CONTENT_TYPE_SONIFICATION; }
                case AudioManager.STREAM_NOTIFICATION -> { usage = USAGE_NOTIFICATION; contentType = CONTENT_TYPE_SONIFICATION; }
                case AudioManager.STREAM_DTMF -> { usage = USAGE_VOICE_COMMUNICATION_SIGNALLING; contentType = CONTENT_TYPE_SONIFICATION; }
                case AudioManager.STREAM_ACCESSIBILITY -> { usage = USAGE_ASSISTANCE_ACCESSIBILITY; contentType = CONTENT_TYPE_SPEECH; }
                default -> { usage = USAGE_UNKNOWN; contentType = CONTENT_TYPE_UNKNOWN; }
            }
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, contentType, stream);
        }
    }
}
