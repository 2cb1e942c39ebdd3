/*
 * Describes a session's playback as one immutable value. The Builder collects a state code,
 * position, speed and an action bit mask, and build copies them into a PlaybackState whose getters
 * return them unchanged. CustomAction pairs an action string with a builder that checks its
 * arguments before building.
 */
package android.media.session;

/** A session's play state and the transport actions it accepts, as set by the app. */
public final class PlaybackState {
    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_FAST_FORWARDING = 4;
    public static final int STATE_REWINDING = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;

    /**
     * Each action is its own bit so several combine with '|': ACTION_PLAY | ACTION_PAUSE is 4 | 2
     * = 6, and a session handles play when (getActions() & ACTION_PLAY) != 0.
     */
    public static final long ACTION_STOP = 1 << 0;
    public static final long ACTION_PAUSE = 1 << 1;
    public static final long ACTION_PLAY = 1 << 2;
    public static final long ACTION_REWIND = 1 << 3;
    public static final long ACTION_SKIP_TO_PREVIOUS = 1 << 4;
    public static final long ACTION_SKIP_TO_NEXT = 1 << 5;
    public static final long ACTION_FAST_FORWARD = 1 << 6;
    public static final long ACTION_SET_RATING = 1 << 7;
    public static final long ACTION_SEEK_TO = 1 << 8;
    public static final long ACTION_PLAY_PAUSE = 1 << 9;

    /**
     * The Builder does not default to this value: a position that is never set stays 0.
     */
    public static final long PLAYBACK_POSITION_UNKNOWN = -1;

    private final int state;
    private final long position;
    private final float speed;
    private final long actions;

    private PlaybackState(int state, long position, float speed, long actions) {
        this.state = state;
        this.position = position;
        this.speed = speed;
        this.actions = actions;
    }

    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    /** The ACTION_* bits the session handles. */
    public long getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return "PlaybackState {state=" + state + ", position=" + position + ", speed=" + speed + ", actions=" + actions + "}";
    }

    public static final class Builder {
        /**
         * Fields that are never set keep Java defaults: state 0 (STATE_NONE), position 0, speed 0
         * and no actions.
         */
        private int state;
        private long position;
        private float speed;
        private long actions;

        public Builder() {
        }

        /**
         * Position and speed are set together with the state, so each call replaces all three.
         */
        public Builder setState(int state, long position, float playbackSpeed) {
            this.state = state;
            this.position = position;
            this.speed = playbackSpeed;
            return this;
        }

        public Builder setActions(long actions) {
            this.actions = actions;
            return this;
        }

        public PlaybackState build() {
            return new PlaybackState(state, position, speed, actions);
        }
    }

    /** An app-defined action a controller can send back by its name. */
    public static final class CustomAction {
        private final String action;

        private CustomAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public static final class Builder {
            private final CustomAction action;

            public Builder(String action, CharSequence name, int icon) {
                // A null or empty action or name, or a zero icon, fails here before any
                // CustomAction exists; the name and icon are checked but not stored.
                if (action == null || action.isEmpty()) throw new IllegalArgumentException("snx: you must specify an action to build a CustomAction.");
                if (name == null || name.length() == 0) throw new IllegalArgumentException("snx: you must specify a name to build a CustomAction.");
                if (icon == 0) throw new IllegalArgumentException("snx: you must specify an icon resource id to build a CustomAction.");
                this.action = new CustomAction(action);
            }

            public CustomAction build() {
                // Returns the one instance made in the constructor, so repeated build calls return
                // the same object.
                return action;
            }
        }
    }
}
