package android.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.VolumeProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import java.util.List;

/**
 * Allows an app to interact with a {@link MediaSession} in a structured way by
 * providing {@link TransportControls} to control the session.
 * <p>
 * For a client application, the control buttons in the app's UI can call methods in
 * {@link TransportControls}. The callback set by the client app can catch state
 * changes in the {@link MediaSession} to update this app's UI.
 * <p>
 * A MediaController can be obtained from {@link MediaSession#getController()} or
 * created from a {@link MediaSession.Token}.
 *
 * @see MediaSession#getController()
 */
public final class MediaController {
    /**
     * Every getter reads this in-process session directly, so each value is whatever the session
     * holds at the moment of the call and is never a snapshot.
     */
    private final MediaSession session;
    /**
     * One instance per controller, created eagerly, so getTransportControls always returns the
     * same object bound to this controller's session.
     */
    private final TransportControls transportControls = new TransportControls();

    /**
     * Create a media controller for the session identified by a session token.
     *
     * @param context The caller's context
     * @param sessionToken The session's token, which can be obtained from a media session
     */
    public MediaController(Context context, MediaSession.Token sessionToken) {
        // The context is checked but never stored; only the token's session is kept.
        if (context == null) {
            throw new IllegalArgumentException("context shouldn't be null");
        }
        if (sessionToken == null) {
            throw new IllegalArgumentException("token shouldn't be null");
        }
        session = sessionToken.session;
    }

    /**
     * Gets the {@link TransportControls} instance for this session.
     *
     * @return The controls for this session.
     */
    public TransportControls getTransportControls() {
        return transportControls;
    }

    /**
     * These are the key codes dispatchMediaButtonEvent forwards. KEYCODE_MEDIA_RECORD is forwarded
     * too, but the default MediaSession.Callback.onMediaButtonEvent returns false for it, so only
     * an overriding callback acts on it.
     */
    private static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Send the specified media button event to the session. Only media keys are
     * sent, other keys are ignored.
     *
     * @param keyEvent The media button event to dispatch.
     * @return true if the event was sent to the session, false otherwise.
     */
    public boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
        // The return value only says the key was a media key. dispatch silently drops the event
        // when the session has no callback or has been released, and the callback's boolean result
        // is never seen here.
        if (keyEvent == null) {
            throw new IllegalArgumentException("KeyEvent may not be null");
        }
        if (!isMediaKey(keyEvent.getKeyCode())) {
            return false;
        }
        // The action and extra key must match what MediaSession.Callback.onMediaButtonEvent
        // checks, or the default handler rejects the event.
        Intent intent = new Intent(MediaSession.ACTION_MEDIA_BUTTON)
                .putExtra(MediaSession.EXTRA_KEY_EVENT, keyEvent);
        session.dispatch(cb -> cb.onMediaButtonEvent(intent));
        return true;
    }

    /**
     * Get the current playback state for this session.
     *
     * @return The current PlaybackState or null
     * @see Callback#onPlaybackStateChanged(PlaybackState)
     */
    public PlaybackState getPlaybackState() {
        return session.state;
    }

    /**
     * Get the current metadata for this session.
     *
     * @return The current MediaMetadata or null.
     * @see Callback#onMetadataChanged(MediaMetadata)
     */
    public MediaMetadata getMetadata() {
        return session.metadata;
    }

    /**
     * Get the current play queue for this session if one is set. If you only care
     * about the current item {@link #getMetadata()} should be used.
     *
     * @return The current play queue or null.
     * @see Callback#onQueueChanged(List)
     */
    public List<MediaSession.QueueItem> getQueue() {
        // This is the session's own list, the copy setQueue made. Every controller sees the same
        // instance, so changing it changes what all controllers read.
        return session.queue;
    }

    /**
     * Get the queue title for this session.
     *
     * @return The current title to be displayed, or null if none is set.
     */
    public CharSequence getQueueTitle() {
        return session.queueTitle;
    }

    /**
     * Get the extras for this session.
     *
     * @return The current extras or null.
     */
    public Bundle getExtras() {
        return session.extras;
    }

    /**
     * Get the rating type for this session.
     *
     * @return Returns {@link Rating#RATING_NONE} if ratings are not used.
     *         Otherwise returns the rating style that was set with
     *         {@link MediaSession#setRatingType(int)}.
     */
    public int getRatingType() {
        return session.ratingType;
    }

    /**
     * Get the flags for this session. Flags are defined in {@link MediaSession}.
     *
     * @return The current set of flags for the session.
     */
    public long getFlags() {
        return session.flags;
    }

    /**
     * Get the current playback info for this session.
     *
     * @return The current playback info.
     */
    public PlaybackInfo getPlaybackInfo() {
        // A new PlaybackInfo is built on each call, and for local playback the volume is read from
        // AudioManager again each time.
        return playbackInfo(session);
    }

    /**
     * Static so MediaSession can build the same value when it notifies controllers of audio
     * changes. A non-null volumeProvider means remote playback; null means local.
     */
    static PlaybackInfo playbackInfo(MediaSession session) {
        int type;
        int control;
        AudioAttributes attrs;
        VolumeProvider vp = session.volumeProvider;
        if (vp != null) {
            type = PlaybackInfo.PLAYBACK_TYPE_REMOTE;
            control = vp.getVolumeControl();
            // Remote playback always reports media-usage attributes built here, not the session's
            // localAttributes, which stay stored for a later switch back to local.
            attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
        } else {
            type = PlaybackInfo.PLAYBACK_TYPE_LOCAL;
            // Local playback always reports absolute control, since the stream volume can be set
            // directly.
            control = VolumeProvider.VOLUME_CONTROL_ABSOLUTE;
            AudioManager manager = new AudioManager();
            // The stream comes from the session's attributes. By default these carry legacy stream
            // type 3, so max and current are that stream's values.
            int stream = session.localAttributes.getVolumeControlStream();
            int max = manager.getStreamMaxVolume(stream);
            int current = manager.getStreamVolume(stream);
            return new PlaybackInfo(type, control, max, current, session.localAttributes);
        }
        // Remote max and current are read from the provider at call time, so they follow whatever
        // the provider reports now.
        return new PlaybackInfo(type, control, vp.getMaxVolume(), vp.getCurrentVolume(), attrs);
    }

    /**
     * Get an intent for launching UI associated with this session if one exists.
     *
     * @return A {@link PendingIntent} to launch UI or null.
     */
    public PendingIntent getSessionActivity() {
        return session.sessionActivity;
    }

    /**
     * Get the token for the session this is connected to.
     *
     * @return The token for the connected session.
     */
    public MediaSession.Token getSessionToken() {
        return session.token;
    }

    /**
     * Get the package name of the session this is connected to.
     *
     * @return The package name of the connected session.
     */
    public String getPackageName() {
        return session.packageName();
    }

    /**
     * Get the tag for the session this is connected to.
     *
     * @return The tag for the connected session.
     */
    public String getTag() {
        return session.tag;
    }

    /**
     * Get additional information about the session.
     *
     * @return An empty Bundle.
     */
    public Bundle getSessionInfo() {
        // Extras passed to the three-argument MediaSession constructor are not kept, so this is
        // always a new empty bundle.
        return new Bundle();
    }

    /**
     * Set the volume of the output this session is playing on. The command will be
     * ignored if it does not support
     * {@link VolumeProvider#VOLUME_CONTROL_ABSOLUTE}.
     * <p>
     * If the session is using local playback, this will change the device's
     * volume with the stream that is set in
     * {@link MediaSession#setPlaybackToLocal(AudioAttributes)}.
     *
     * @param value The value to set it to, between 0 and the reported max.
     * @param flags flags from {@link AudioManager} to include with the volume
     *            request for local playback.
     * @see #getPlaybackInfo()
     */
    public void setVolumeTo(int value, int flags) {
        // For remote playback only absolute providers take a value; relative and fixed providers
        // silently ignore it, and flags are not used. The value is not clamped here in either
        // branch.
        VolumeProvider vp = session.volumeProvider;
        if (vp != null) {
            if (vp.getVolumeControl() == VolumeProvider.VOLUME_CONTROL_ABSOLUTE) {
                vp.onSetVolumeTo(value);
            }
        } else {
            AudioManager manager = new AudioManager();
            manager.setStreamVolume(session.localAttributes.getVolumeControlStream(), value, flags);
        }
    }

    /**
     * Adjust the volume of the output this session is playing on. The direction
     * must be one of {@link AudioManager#ADJUST_LOWER},
     * {@link AudioManager#ADJUST_RAISE}, or {@link AudioManager#ADJUST_SAME}.
     * The command will be ignored if the session uses
     * {@link VolumeProvider#VOLUME_CONTROL_FIXED}.
     * <p>
     * If the session is using local playback, this will change the
     * device's volume with the stream that is set in
     * {@link MediaSession#setPlaybackToLocal(AudioAttributes)}.
     *
     * @param direction The direction to adjust the volume in.
     * @param flags flags from {@link AudioManager} to include with the volume
     *            request for local playback.
     * @see #getPlaybackInfo()
     */
    public void adjustVolume(int direction, int flags) {
        // Unlike setVolumeTo, both relative and absolute providers accept adjustments; only fixed
        // control ignores them. The direction is not validated here.
        VolumeProvider vp = session.volumeProvider;
        if (vp != null) {
            if (vp.getVolumeControl() != VolumeProvider.VOLUME_CONTROL_FIXED) {
                vp.onAdjustVolume(direction);
            }
        } else {
            AudioManager manager = new AudioManager();
            manager.adjustStreamVolume(session.localAttributes.getVolumeControlStream(), direction,
                    flags);
        }
    }

    /**
     * Registers a callback to receive updates from the Session. Updates will be
     * posted on the caller's thread.
     *
     * @param callback The callback object, must not be null.
     */
    public void registerCallback(Callback callback) {
        registerCallback(callback, null);
    }

    /**
     * Registers a callback to receive updates from the session. Updates will be posted on the
     * specified handler's thread.
     *
     * @param callback The callback to receive updates on.
     * @param handler The handler that events should be posted on.
     */
    public void registerCallback(Callback callback, Handler handler) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        // Handler choice: the given handler, else the calling thread's looper, else the main
        // looper, so a callback registered from a thread without a looper runs on the main thread.
        Looper looper = Looper.myLooper();
        if (handler != null) {
            // Use handler as given
        } else if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        // The list is guarded by its own monitor, the same lock MediaSession uses when it
        // snapshots and clears it. Each entry is a {callback, handler} pair.
        synchronized (session.controllerCallbacks) {
            for (var e : session.controllerCallbacks) {
                // Matching is by identity. Registering the same callback again keeps the first
                // handler, even if a different one is passed now.
                if (e[0] == callback) {
                    return;
                }
            }
            session.controllerCallbacks.add(new Object[] { callback, handler });
        }
    }

    /**
     * Unregisters the specified callback. If an update has already been posted you
     * may still receive it after calling this method.
     *
     * @param callback The callback to remove
     */
    public void unregisterCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        synchronized (session.controllerCallbacks) {
            // Removal is by identity. Notifications already posted to the handler still run.
            session.controllerCallbacks.removeIf(e -> e[0] == callback);
        }
    }

    /**
     * Send the specified command to the connected session. The Session owner will receive the
     * command via the {@link MediaSession.Callback#onCommand(String, Bundle, ResultReceiver)}.
     *
     * @param command Command name
     * @param args Parameters to send with the command
     * @param cb Result receiver for the command. Can be {@code null} if the caller doesn't
     *            expect the result.
     * @see MediaSession.Callback#onCommand(String, Bundle, ResultReceiver)
     */
    public void sendCommand(String command, Bundle args,
            ResultReceiver cb) {
        // args and cb may be null and are passed through unchanged.
        if (command == null || command.isEmpty()) {
            throw new IllegalArgumentException("command cannot be null or empty");
        }
        // The lambda parameter is named cb_ because Java does not let a lambda parameter reuse the
        // name of the enclosing local cb.
        session.dispatch(cb_ -> cb_.onCommand(command, args, cb));
    }

    /**
     * Callback for receiving updates on from the session. A Callback can be
     * registered using {@link #registerCallback(Callback)}
     */
    public static abstract class Callback {
        /**
         * Override to handle the session being destroyed.
         */
        public void onSessionDestroyed() {
        }

        /**
         * Override to handle custom events sent by the session owner.
         *
         * @param event The event from the session.
         * @param extras Optional parameters for the event.
         */
        public void onSessionEvent(String event, Bundle extras) {
        }

        /**
         * Override to handle changes in playback state.
         *
         * @param state The new playback state of the session
         */
        public void onPlaybackStateChanged(PlaybackState state) {
        }

        /**
         * Override to handle changes to the current metadata.
         *
         * @param metadata The current metadata for the session or null if none.
         * @see MediaMetadata.Builder
         */
        public void onMetadataChanged(MediaMetadata metadata) {
        }

        /**
         * Override to handle changes to items in the queue.
         *
         * @param queue A list of items in the current play queue. It should include the currently
         *            playing item as well as previous and upcoming items if applicable.
         * @see MediaSession.QueueItem
         */
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
        }

        /**
         * Override to handle changes to the queue title.
         *
         * @param title The title that should be displayed for the current play
         *            queue.
         */
        public void onQueueTitleChanged(CharSequence title) {
        }

        /**
         * Override to handle changes to the {@link MediaSession} extras.
         *
         * @param extras The extras that can include other information associated with the
         *            {@link MediaSession}.
         */
        public void onExtrasChanged(Bundle extras) {
        }

        /**
         * Override to handle changes to the audio info.
         *
         * @param info The current audio info for this session.
         */
        public void onAudioInfoChanged(PlaybackInfo info) {
        }
    }

    /**
     * Interface for controlling media items
     */
    public final class TransportControls {
        /**
         * Private so the only instance is the one created by the enclosing controller.
         */
        private TransportControls() {
        }

        /**
         * Request that the player prepare playback. This can include loading
         * resources, preparing DRM, etc so that the first call to
         * {@link #play()} can start playing quickly.
         */
        public void prepare() {
            // Every transport call goes through session.dispatch. It is posted to the session
            // callback's handler and dropped when the session has no callback or is released.
            session.dispatch(MediaSession.Callback::onPrepare);
        }

        /**
         * Request that the player prepare playback for a specific media id. In
         * case there is an ongoing playback the media must be released and
         * based on the given information the media has to be started or
         * stopped. However preparing a media (especially the remote media)
         * could take some time and it would be better to keep on playing the
         * previous media. In this case you may ignore the call if a new update
         * is coming.
         *
         * @param mediaId The id of the requested media.
         * @param extras Optional extras that can include extra information
         *               about the media item to be prepared.
         */
        public void prepareFromMediaId(String mediaId, Bundle extras) {
            // An empty id is rejected the same way as null.
            if (mediaId == null || mediaId.isEmpty()) {
                throw new IllegalArgumentException("You must specify a non-empty String for" +
                        " prepareFromMediaId.");
            }
            session.dispatch(cb -> cb.onPrepareFromMediaId(mediaId, extras));
        }

        /**
         * Ask the player to prepare playback for a search query. An empty query indicates that the
         * app may prepare any music. The implementation may ignore unsupported queries.
         *
         * @param query The search query.
         * @param extras Optional extras that can include extra information
         *               about the query.
         */
        public void prepareFromSearch(String query, Bundle extras) {
            // A null query is passed on as an empty string.
            if (query == null) {
                query = "";
            }
            // A lambda can only capture effectively final locals, and query is reassigned above,
            // so a final copy is captured instead.
            final String finalQuery = query;
            session.dispatch(cb -> cb.onPrepareFromSearch(finalQuery, extras));
        }

        /**
         * Ask the player to prepare playback for a specific media item described by the URI.
         *
         * @param uri The URI of the requested media.
         * @param extras Optional extras that can include extra information
         *               about the query.
         */
        public void prepareFromUri(Uri uri, Bundle extras) {
            // Uri.EMPTY is rejected the same way as null.
            if (uri == null || Uri.EMPTY.equals(uri)) {
                throw new IllegalArgumentException(
                        "You must specify a non-empty Uri for prepareFromUri.");
            }
            session.dispatch(cb -> cb.onPrepareFromUri(uri, extras));
        }


        /**
         * Request that the player start playback for a specific media id.
         *
         * @param mediaId The id of the requested media.
         * @param extras Optional extras that can include extra information
         *               about the media item to be played.
         */
        public void playFromMediaId(String mediaId, Bundle extras) {
            if (mediaId == null || mediaId.isEmpty()) {
                throw new IllegalArgumentException("You must specify a non-empty String for" +
                        " playFromMediaId.");
            }
            session.dispatch(cb -> cb.onPlayFromMediaId(mediaId, extras));
        }

        /**
         * Start playback from a search query. An empty query indicates that the app
         * may play any music. The implementation should attempt to make a
         * smart choice about what to play.
         *
         * @param query The search query.
         * @param extras Optional extras that can include extra information
         *               about the query.
         */
        public void playFromSearch(String query, Bundle extras) {
            // A null query is passed on as an empty string.
            if (query == null) {
                query = "";
            }
            final String finalQuery = query;
            session.dispatch(cb -> cb.onPlayFromSearch(finalQuery, extras));
        }

        /**
         * Play a specific media item described by the URI.
         *
         * @param uri The URI of the requested media.
         * @param extras Optional extras that can include extra information
         *               about the query.
         */
        public void playFromUri(Uri uri, Bundle extras) {
            if (uri == null || Uri.EMPTY.equals(uri)) {
                throw new IllegalArgumentException(
                        "You must specify a non-empty Uri for playFromUri.");
            }
            session.dispatch(cb -> cb.onPlayFromUri(uri, extras));
        }

        /**
         * Start the playback of a specific queue item.
         *
         * @param id The id of the {@link MediaSession.QueueItem} to be played.
         */
        public void skipToQueueItem(long id) {
            // The id is not checked against the queue or against QueueItem.UNKNOWN_ID.
            session.dispatch(cb -> cb.onSkipToQueueItem(id));
        }

        /**
         * Request that the player start playback for the current item in the queue.
         */
        public void play() {
            session.dispatch(MediaSession.Callback::onPlay);
        }

        /**
         * Request that the player pause playback.
         */
        public void pause() {
            session.dispatch(MediaSession.Callback::onPause);
        }

        /**
         * Request that the player stop its playback and release any active
         * resources.
         */
        public void stop() {
            session.dispatch(MediaSession.Callback::onStop);
        }

        /**
         * Move to a new location in the media stream.
         *
         * @param pos Position to move to, in milliseconds.
         */
        public void seekTo(long pos) {
            // The position is not range-checked; negative values reach the callback.
            session.dispatch(cb_ -> cb_.onSeekTo(pos));
        }

        /**
         * Start fast forwarding. If playback is already fast forwarding this
         * may increase the rate.
         */
        public void fastForward() {
            session.dispatch(MediaSession.Callback::onFastForward);
        }

        /**
         * Skip to the next item in the queue.
         */
        public void skipToNext() {
            session.dispatch(MediaSession.Callback::onSkipToNext);
        }

        /**
         * Start rewinding. If playback is already rewinding this may increase
         * the rate.
         */
        public void rewind() {
            session.dispatch(MediaSession.Callback::onRewind);
        }

        /**
         * Skip to the previous item in the queue.
         */
        public void skipToPrevious() {
            session.dispatch(MediaSession.Callback::onSkipToPrevious);
        }

        /**
         * Rate the media. The Rating type must match the type returned by
         * {@link MediaController#getRatingType()}.
         *
         * @param rating The rating to set.
         */
        public void setRating(Rating rating) {
            // The rating is not checked here against getRatingType or for null.
            session.dispatch(cb_ -> cb_.onSetRating(rating));
        }

        /**
         * Sets the playback speed.
         *
         * @param speed The speed. Should not be zero.
         */
        public void setPlaybackSpeed(float speed) {
            // Only exactly zero is rejected. Negative speeds, meaning reverse playback, and NaN,
            // which never equals zero, are passed on.
            if (speed == 0.0f) {
                throw new IllegalArgumentException("speed must not be zero");
            }
            session.dispatch(cb_ -> cb_.onSetPlaybackSpeed(speed));
        }

        /**
         * Send a custom action back for the {@link MediaSession} to perform.
         *
         * @param customAction The action to perform.
         * @param args Optional arguments to supply to the
         *            {@link MediaSession} for this custom action.
         * @see PlaybackState.CustomAction#getAction()
         */
        public void sendCustomAction(PlaybackState.CustomAction customAction,
                Bundle args) {
            if (customAction == null) {
                throw new IllegalArgumentException("CustomAction cannot be null.");
            }
            // This delegates to the string overload, so a custom action whose action string is
            // empty also throws there.
            sendCustomAction(customAction.getAction(), args);
        }

        /**
         * Send the id and args from a custom action back for the
         * {@link MediaSession} to perform.
         *
         * @see #sendCustomAction(PlaybackState.CustomAction action,
         *      Bundle args)
         * @param action The action identifier of the
         *            {@link PlaybackState.CustomAction} as
         *            specified by the {@link MediaSession}.
         * @param args Optional arguments to supply to the
         *            {@link MediaSession} for this custom action.
         */
        public void sendCustomAction(String action, Bundle args) {
            // An empty action is rejected too, with the same message as null.
            if (action == null || action.isEmpty()) {
                throw new IllegalArgumentException("CustomAction cannot be null.");
            }
            session.dispatch(cb -> cb.onCustomAction(action, args));
        }
    }

    /**
     * Information about the current playback and how audio is handled for all
     * controllers.
     */
    public static final class PlaybackInfo implements Parcelable {
        /**
         * The session uses remote playback.
         */
        public static final int PLAYBACK_TYPE_REMOTE = 2;
        /**
         * The session uses local playback.
         */
        public static final int PLAYBACK_TYPE_LOCAL = 1;

        /**
         * Immutable values, fixed at construction by MediaController.playbackInfo.
         */
        private final int type;
        private final int control;
        private final int max;
        private final int current;
        private final AudioAttributes attributes;

        /**
         * Package-private and unvalidated; callers supply a PLAYBACK_TYPE_* value and a
         * VolumeProvider control constant.
         */
        PlaybackInfo(int type, int control, int max, int current, AudioAttributes attributes) {
            this.type = type;
            this.control = control;
            this.max = max;
            this.current = current;
            this.attributes = attributes;
        }

        /**
         * Get the type of playback which affects volume handling. One of:
         * <ul>
         * <li>{@link PlaybackInfo#PLAYBACK_TYPE_LOCAL}</li>
         * <li>{@link PlaybackInfo#PLAYBACK_TYPE_REMOTE}</li>
         * </ul>
         *
         * @return The type of playback this session is using.
         */
        public int getPlaybackType() {
            return type;
        }

        /**
         * Get the audio attributes for this session. The attributes will affect
         * volume handling for the session. When the volume type is
         * {@link PlaybackInfo#PLAYBACK_TYPE_REMOTE} these may be ignored by the
         * remote volume handler.
         *
         * @return The attributes for this session.
         */
        public AudioAttributes getAudioAttributes() {
            return attributes;
        }

        /**
         * Get the type of volume control that can be used. One of:
         * <ul>
         * <li>{@link VolumeProvider#VOLUME_CONTROL_ABSOLUTE}</li>
         * <li>{@link VolumeProvider#VOLUME_CONTROL_RELATIVE}</li>
         * <li>{@link VolumeProvider#VOLUME_CONTROL_FIXED}</li>
         * </ul>
         *
         * @return The type of volume control that may be used with this session.
         */
        public int getVolumeControl() {
            return control;
        }

        /**
         * Get the maximum volume that may be set for this session.
         *
         * @return The maximum allowed volume where this session is playing.
         */
        public int getMaxVolume() {
            return max;
        }

        /**
         * Get the current volume for this session.
         *
         * @return The current volume where this session is playing.
         */
        public int getCurrentVolume() {
            return current;
        }

        /**
         * Always returns null.
         */
        public String getVolumeControlId() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole object goes through Parcel.writeValue, and CREATOR reads it back with
            // readValue and a cast, so the two sides must stay paired.
            dest.writeValue(this);
        }

        public static final Creator<MediaController.PlaybackInfo> CREATOR =
                new Creator<MediaController.PlaybackInfo>() {
            @Override
            public PlaybackInfo createFromParcel(Parcel in) {
                return (PlaybackInfo) in.readValue(null);
            }

            @Override
            public PlaybackInfo[] newArray(int size) {
                return new PlaybackInfo[size];
            }
        };
    }
}
