package android.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaDescription;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Allows interaction with media controllers, volume keys, media buttons, and
 * transport controls.
 * <p>
 * A MediaSession should be created when an app wants to publish media playback
 * information or handle media keys. In general an app only needs one session
 * for all playback, though multiple sessions can be created to provide finer
 * grain controls of media.
 * <p>
 * Once a session is created the owner of the session may pass its
 * {@link #getSessionToken() session token} to allow the creation of a
 * {@link MediaController} to interact with the session.
 * <p>
 * To receive transport control commands, {@link #setCallback(Callback)} must be
 * called.
 * <p>
 * When an app is finished performing playback it must call
 * {@link #release()} to clean up the session and notify any controllers.
 * <p>
 * MediaSession objects should be used on the thread on which they are
 * created.
 *
 * @see MediaController
 */
public final class MediaSession {
    /**
     * Set this flag on the session to indicate that it can handle media button
     * events.
     */
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = 1 << 0;

    /**
     * Set this flag on the session to indicate that it handles transport
     * control commands through its {@link Callback}.
     */
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = 1 << 1;

    /**
     * This must match the action MediaController puts on the media button intent and that
     * onMediaButtonEvent checks.
     */
    static final String ACTION_MEDIA_BUTTON = "android.intent.action.MEDIA_BUTTON";

    /**
     * This must match the extra key MediaController writes and onMediaButtonEvent reads the
     * KeyEvent from.
     */
    static final String EXTRA_KEY_EVENT = "android.intent.extra.KEY_EVENT";

    private final Context context;

    /**
     * Unique ongoing token of this MediaSession.
     */
    final Token token = new Token(this);

    /**
     * Read by dispatch when a command is posted and again when it runs; replacing it cancels
     * commands still queued for the previous callback.
     */
    private Callback callback;
    private Handler callbackHandler;

    final String tag;
    // Legacy stream type 3 is the music stream
    AudioAttributes localAttributes = new AudioAttributes.Builder()
            .setLegacyStreamType(3)
            .build();
    /**
     * Non-null means remote playback; setPlaybackToLocal resets it to null.
     */
    VolumeProvider volumeProvider;
    /**
     * Only reported by isActive; dispatch and notifications ignore it.
     */
    private boolean active;
    /**
     * Never reset once set by release; from then on dispatch drops every command.
     */
    private boolean released;

    /**
     * Each entry is {MediaController.Callback, Handler}, shared by all controllers of this
     * session. Every access synchronizes on this list.
     */
    final ArrayList<Object[]> controllerCallbacks = new ArrayList<>();

    // MediaController attributes
    MediaMetadata metadata;
    /**
     * MediaController getters read these fields directly, so a change is visible to them before
     * the matching notification is delivered.
     */
    PlaybackState state;
    List<QueueItem> queue;
    CharSequence queueTitle;
    Bundle extras;
    PendingIntent sessionActivity;
    long flags;
    int ratingType;

    public MediaSession(Context context, String tag) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        // An empty tag is rejected the same way as null.
        if (tag == null || tag.isEmpty()) {
            throw new IllegalArgumentException("tag cannot be null or empty");
        }

        this.context = context;
        this.tag = tag;
    }

    /**
     * sessionInfo is not stored; MediaController.getSessionInfo always returns an empty bundle.
     */
    public MediaSession(Context context, String tag, Bundle sessionInfo) {
        this(context, tag);
    }

    String packageName() {
        return context.getPackageName();
    }

    /**
     * Set the callback to receive updates for the MediaSession. This includes
     * media button events and transport controls. The caller's thread will be
     * used to post updates.
     * <p>
     * Set the callback to null to stop receiving updates.
     *
     * @param callback The callback object
     */
    public void setCallback(Callback callback) {
        setCallback(callback, null);
    }

    /**
     * Set the callback to receive updates for the MediaSession. This includes
     * media button events and transport controls. The specified handler's thread
     * will be used or the current thread's looper if the handler is null.
     * <p>
     * Set the callback to null to stop receiving updates.
     *
     * @param callback The callback to receive updates on.
     */
    public void setCallback(Callback callback, Handler handler) {
        // The old callback is detached so its default onMediaButtonEvent returns false instead of
        // acting on this session's state.
        if (this.callback != null) {
            this.callback.session = null;
        }
        // A null callback makes dispatch drop all commands, but a handler is still chosen below.
        this.callback = callback;
        if (callback != null) {
            callback.session = this;
        }

        // Find a handler to use
        Looper looper = Looper.myLooper();
        // Handler choice: the given handler, else the calling thread's looper, else the main
        // looper.
        if (handler != null) {
            // Use handler as given
        } else if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        this.callbackHandler = handler;
    }

    void dispatch(Consumer<MediaSession.Callback> action) {
        // The callback is captured now, and the runnable runs only if the field still holds it.
        // Example: commands queued before setCallback(b) are skipped once b replaces a.
        var captured = callback;
        // released is checked only when posting, so a command queued just before release still
        // runs.
        if (captured == null || released) {
            return;
        }
        callbackHandler.post(() -> {
            if (callback == captured) {
                action.accept(captured);
            }
        });
    }

    void notifyControllers(Consumer<MediaController.Callback> action) {
        List<Object[]> callbacks;
        synchronized (controllerCallbacks) {
            // A snapshot taken under the lock lets callbacks register or unregister during
            // delivery and keeps posting outside the lock. A callback removed after the snapshot
            // may still get this event.
            callbacks = new ArrayList<>(controllerCallbacks);
        }
        for (var e : callbacks) {
            var callback = (MediaController.Callback) e[0];
            var handler = (Handler) e[1];
            // Each controller callback runs on the handler it was registered with, not on the
            // session's callback handler.
            handler.post(() -> {
                action.accept(callback);
            });
        }
    }

    /**
     * Set the launch PendingIntent for the session.
     *
     * @param pi The intent to launch to show UI for this session.
     */
    public void setSessionActivity(PendingIntent pi) {
        sessionActivity = pi;
    }

    public void setMediaButtonReceiver(PendingIntent mbr) {
    }

    public void setMediaButtonBroadcastReceiver(ComponentName broadcastReceiver) {
    }

    /**
     * Set any flags for the session.
     *
     * @param flags The flags to set for this session.
     */
    public void setFlags(int flags) {
        // The int is stored widened to long, matching MediaController.getFlags.
        this.flags = flags;
    }

    /**
     * Set the attributes for this session's audio. This will affect the
     * system's volume handling for this session. If
     * {@link #setPlaybackToRemote} was previously called it will stop receiving
     * volume commands and the system will begin sending volume changes to the
     * appropriate stream.
     * <p>
     * By default sessions use the music stream so most apps
     * will not need to use this.
     *
     * @param attributes The {@link AudioAttributes} for this session's audio.
     */
    public void setPlaybackToLocal(AudioAttributes attributes) {
        if (attributes == null) {
            throw new IllegalArgumentException("Attributes cannot be null for local playback.");
        }
        // Both fields are set before notifying. The PlaybackInfo is built inside each posted
        // runnable, so each controller gets the state current when its handler runs.
        localAttributes = attributes;
        volumeProvider = null;
        notifyControllers(b -> b.onAudioInfoChanged(MediaController.playbackInfo(this)));
    }

    /**
     * Configure this session to use remote volume handling. If
     * {@link #setPlaybackToLocal} was previously called the system will stop
     * handling volume changes for this session and pass them to the volume
     * provider instead.
     *
     * @param volumeProvider The provider that will handle volume changes. Cannot be null.
     */
    public void setPlaybackToRemote(VolumeProvider volumeProvider) {
        if (volumeProvider == null) {
            throw new IllegalArgumentException("volumeProvider may not be null!");
        }
        // localAttributes is kept, so a later switch back to local can still supply its own
        // attributes.
        this.volumeProvider = volumeProvider;
        notifyControllers(b -> b.onAudioInfoChanged(MediaController.playbackInfo(this)));
    }

    /**
     * Set this session to active. Set to inactive by default.
     *
     * @param active Whether this session is active or not.
     */
    public void setActive(boolean active) {
        // No controller is notified of active changes.
        this.active = active;
    }

    /**
     * Get the active state of this session.
     *
     * @return True if the session is active, false otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Send a proprietary event to all MediaControllers listening to this
     * Session. It's up to the Controller/Session owner to determine the meaning
     * of any events.
     *
     * @param event The name of the event to send
     * @param extras Any extras included with the event
     */
    public void sendSessionEvent(String event, Bundle extras) {
        if (event == null || event.isEmpty()) {
            throw new IllegalArgumentException("event cannot be null or empty");
        }
        notifyControllers(b -> b.onSessionEvent(event, extras));
    }

    /**
     * This must be called when an app has finished performing playback. If
     * playback is expected to start again shortly the session can be left open,
     * but it must be released if your activity or service is being destroyed.
     */
    public void release() {
        // released is set first so dispatch drops new commands at once. The destroy notice is
        // posted from a snapshot taken before the clear, so every controller registered now
        // receives it. A second release notifies no one because the list is already empty.
        released = true;
        active = false;
        notifyControllers(MediaController.Callback::onSessionDestroyed);
        synchronized (controllerCallbacks) {
            controllerCallbacks.clear();
        }
    }

    /**
     * Retrieve a token object that can be used by apps to create a
     * {@link MediaController} for interacting with this session. The owner of
     * the session is responsible for deciding how to distribute these tokens.
     *
     * @return A token that can be used to create a MediaController for this
     *         session
     */
    public Token getSessionToken() {
        return token;
    }

    /**
     * Create a {@link MediaController} to allow you to control this 
     * MediaSession in the same process.
     *
     * @return A controller for this session.
     */
    public MediaController getController() {
        // Each call makes a new controller, but all of them share this session's state and
        // callback list.
        return new MediaController(context, token);
    }


    /**
     * Update the current playback state.
     *
     * @param state The current state of playback.
     * @see PlaybackState.Builder
     */
    public void setPlaybackState(PlaybackState state) {
        // onMediaButtonEvent reads this state for its allowed actions, so media keys follow the
        // most recently set state.
        this.state = state;
        notifyControllers(b -> b.onPlaybackStateChanged(state));
    }

    /**
     * Update the current metadata. New metadata can be created using
     * {@link MediaMetadata.Builder}.
     *
     * @param metadata The new metadata
     */
    public void setMetadata(MediaMetadata metadata) {
        this.metadata = metadata;
        notifyControllers(b -> b.onMetadataChanged(metadata));
    }

    /**
     * Set the current play queue.
     *
     * @param queue The current play queue.
     */
    public void setQueue(List<MediaSession.QueueItem> queue) {
        // The list is copied so later changes to the caller's list are not seen; null stays null.
        // All controllers are handed the same copy.
        this.queue = queue != null ? new ArrayList<MediaSession.QueueItem>(queue) : null;
        List<MediaSession.QueueItem> newQueue = this.queue;
        notifyControllers(b -> b.onQueueChanged(newQueue));
    }

    /**
     * Set the title of the current play queue. This is an optional property and
     * might not be displayed in all circumstances. The queue title is defined
     * by whichever app owns the {@link MediaSession}.
     * 
     * @param title A title meaningful to the current queue.
     */
    public void setQueueTitle(CharSequence title) {
        queueTitle = title;
        notifyControllers(b -> b.onQueueTitleChanged(title));
    }

    /**
     * Control how sessions ratings and feedback are handled. The Rating.RATING_* styles can be
     * used. Use {@link Rating#RATING_NONE} if you do not wish to support ratings. By default
     * ratings are not enabled.
     *
     * @param type One of Rating.RATING_*.
     */
    public void setRatingType(int type) {
        // No controller is notified of rating type changes.
        ratingType = type;
    }

    /**
     * Set some extras that can be associated with this {@link MediaSession}. No assumptions
     * should be made as to how a {@link MediaController} will handle these extras.
     * Keys should be fully qualified (e.g. com.example.MY_EXTRA) to avoid conflicts.
     *
     * @param extras The extras associated with the {@link MediaSession}.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
        notifyControllers(b -> b.onExtrasChanged(extras));
    }

    /**
     * Gets the controller information who sent the current request. This is
     * always this package in the current process.
     *
     * @return The controller information who sent the current request.
     * @see #setCallback(Callback)
     */
    public final MediaSessionManager.RemoteUserInfo getCurrentControllerInfo() {
        // The pid and uid are always this process's, so
        // MediaSessionManager.isTrustedForMediaControl returns true for the result.
        return new MediaSessionManager.RemoteUserInfo(packageName(), android.os.Process.myPid(),
                android.os.Process.myUid());
    }

    /**
     * Token for identifying a session. The Token associated with a session should
     * be handed to the app that owns this session so that it can be used to create a
     * {@link MediaController}.
     */
    public static final class Token implements Parcelable {

        /**
         * The token holds the session itself, so a controller built from it acts on this exact
         * object.
         */
        final MediaSession session;

        Token(MediaSession session) {
            this.session = session;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by session identity, and identityHashCode keeps hashCode consistent with
            // that.
            return o instanceof Token that
                    && that.session == session;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(session);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written with Parcel.writeValue and read back by CREATOR with readValue and a cast;
            // the two must stay paired.
            dest.writeValue(this);
        }

        public static final Creator<MediaSession.Token> CREATOR =
                new Creator<MediaSession.Token>() {
            @Override
            public Token createFromParcel(Parcel in) {
                return (Token) in.readValue(null);
            }

            @Override
            public Token[] newArray(int size) {
                return new Token[size];
            }
        };
    }

    /**
     * A single item that is part of the play queue.
     */
    public static final class QueueItem implements Parcelable {
        /**
         * This id is reserved. No items can be explicitly assigned this id.
         */
        public static final int UNKNOWN_ID = -1;

        private final MediaDescription description;
        private final long id;

        /**
         * Create a new {@link MediaSession.QueueItem}.
         *
         * @param description The {@link MediaDescription} for this item.
         * @param id An identifier for this item. It must be unique within the
         *            queue and not equal to {@value #UNKNOWN_ID}.
         */
        public QueueItem(MediaDescription description, long id) {
            if (description == null) {
                throw new IllegalArgumentException("Description cannot be null.");
            }
            // UNKNOWN_ID is reserved, and because createFromParcel goes through this constructor,
            // a parcel carrying it also throws.
            if (id == UNKNOWN_ID) {
                throw new IllegalArgumentException("Id cannot be QueueItem.UNKNOWN_ID");
            }
            this.description = description;
            this.id = id;
        }

        /**
         * Get the description for this item.
         */
        public MediaDescription getDescription() {
            return description;
        }

        /**
         * Get the queue id for this item.
         */
        public long getQueueId() {
            return id;
        }

        /**
         * Equal items always share an id, so hashing only the id keeps hashCode consistent with
         * equals.
         */
        public boolean equals(Object o) {
            return o instanceof QueueItem that
                    && this.id == that.id 
                    && Objects.equals(that.description, this.description);
        }

        public int hashCode() {
            return Long.hashCode(id);
        }

        @Override
        public String toString() {
            return "MediaSession.QueueItem {" +
                    "Description=" + description +
                    ", Id=" + id + " }";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Description first, then id; createFromParcel reads them back in that same order.
            description.writeToParcel(dest, flags);
            dest.writeLong(id);
        }

        public static final Creator<MediaSession.QueueItem> CREATOR =
                new Creator<MediaSession.QueueItem>() {
            @Override
            public QueueItem createFromParcel(Parcel p) {
                return new QueueItem(MediaDescription.CREATOR.createFromParcel(p),
                        p.readLong());
            }

            @Override
            public QueueItem[] newArray(int size) {
                return new QueueItem[size];
            }
        };
    }

    /**
     * Callbacks for the events from {@link MediaSession}.
     */
    public static abstract class Callback {
        /**
         * Set by MediaSession.setCallback and cleared when this callback is replaced; null means
         * detached.
         */
        MediaSession session;

        public void onCommand(String command, Bundle args,
                ResultReceiver cb) {
        }

        /**
         * Override to handle requests to prepare playback. During the preparation, a session should
         * not hold audio focus in order to allow other sessions play seamlessly. The state of
         * playback should be updated to {@link PlaybackState#STATE_PAUSED} after the preparation is
         * done.
         * <p>
         * The playback of the prepared content should start in the later calls of
         * {@link #onPlay()}.
         * <p>
         * Override {@link #onPlayFromMediaId(String, Bundle)} to handle requests for starting
         * playback without preparation.
         */
        public void onPrepare() {
        }

        /**
         * Override to handle requests to prepare for playing a specific mediaId given by the
         * {@link MediaBrowserService}. During the preparation, a session should not hold audio
         * focus in order to allow other sessions play seamlessly. The state of playback should be
         * updated to {@link PlaybackState#STATE_PAUSED} after the preparation is done.
         * <p>
         * The playback of the prepared content should start in the later calls of
         * {@link #onPlay()}.
         * <p>
         * Override {@link #onPlayFromMediaId(String, Bundle)} to handle requests for starting
         * playback without preparation.
         */
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        }

        /**
         * Override to handle requests to prepare playback from a search query. An
         * empty query indicates that the app may prepare any music. The
         * implementation should attempt to make a smart choice about what to
         * play.
         * <p>
         * During the preparation, a session should not hold audio focus in order to allow other
         * sessions play seamlessly. The state of playback should be updated to
         * {@link PlaybackState#STATE_PAUSED} after the preparation is done.
         * <p>
         * The implementation of this callback should be quick and not heavy task.
         * Slow tasks such as a query should be done after the playback starts.
         * <p>
         * The playback of the prepared content should start in the later calls of
         * {@link #onPlay()}.
         * <p>
         * Override {@link #onPlayFromSearch(String, Bundle)} to handle requests for starting
         * playback without preparation.
         */
        public void onPrepareFromSearch(String query, Bundle extras) {
        }

        /**
         * Override to handle requests to prepare playback from a URI. This is such as a
         * remote URI or a file URI. During the preparation, a session should not hold audio
         * focus in order to allow other sessions play seamlessly. The state of playback should be
         * updated to {@link PlaybackState#STATE_PAUSED} after the preparation is done.
         * <p>
         * The playback of the prepared content should start in the later calls of
         * {@link #onPlay()}.
         * <p>
         * Override {@link #onPlayFromUri(Uri, Bundle)} to handle requests for starting
         * playback without preparation.
         */
        public void onPrepareFromUri(Uri uri, Bundle extras) {
        }

        /**
         * Override to handle requests to play. The playback may be started at
         * any time or after {@link #onPrepare()} comes.
         */
        public void onPlay() {
        }

        /**
         * Override to handle requests to begin playback from a search query. An
         * empty query indicates that the app may play any music. The
         * implementation should attempt to make a smart choice about what to
         * play.
         */
        public void onPlayFromSearch(String query, Bundle extras) {
        }

        /**
         * Override to handle requests to play a specific mediaId given by a
         * {@link MediaBrowserService}
         */
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        /**
         * Override to handle requests to play a specific mediaId given by a
         * URI. This is such as a remote URI or a file URI.
         */
        public void onPlayFromUri(Uri uri, Bundle extras) {
        }

        /**
         * Override to handle requests to play an item with a given id from the
         * play queue.
         */
        public void onSkipToQueueItem(long id) {
        }

        /**
         * Override to handle requests to pause playback.
         */
        public void onPause() {
        }

        /**
         * Override to handle requests to skip to the next media item.
         */
        public void onSkipToNext() {
        }

        /**
         * Override to handle requests to skip to the previous media item.
         */
        public void onSkipToPrevious() {
        }

        /**
         * Override to handle requests to fast forward.
         */
        public void onFastForward() {
        }

        /**
         * Override to handle requests to rewind.
         */
        public void onRewind() {
        }

        /**
         * Override to handle requests to stop playback.
         */
        public void onStop() {
        }

        /**
         * Override to handle requests to seek to a specific position in ms.
         *
         * @param pos New position to move to, in milliseconds.
         */
        public void onSeekTo(long pos) {
        }

        /**
         * Override to handle the item being rated.
         */
        public void onSetRating(Rating rating) {
        }

        /**
         * Override to handle the playback speed change.
         * Used to support trick play, picture-in-picture playback, etc.
         *
         * @param speed playback speed to play based. 1.0 is regular playback speed. Value smaller
         *     than 0.0 means fast reverse, such as -1.0 is 1x speed reverse and -2.0 is 2x speed
         *     reverse, etc. Value between 0.0 to 1.0 is slow motion playback, such as 0.5 is
         *     half-speed slow motion. Value larger than 1.0 is fast forward, such as 2.0 is
         *     2x speed fast forwarding, etc.
         */
        public void onSetPlaybackSpeed(float speed) {
        }

        /**
         * Called when a {@link MediaController} wants a {@link PlaybackState.CustomAction} to be
         * performed.
         *
         * @param action The action that was originally sent in the
         *            {@link PlaybackState.CustomAction}.
         * @param extras Optional extras specified by the {@link MediaController}.
         */
        public void onCustomAction(String action, Bundle extras) {
        }

        /**
         * Override to handle media button events.
         *
         * @return true if the event was handled, false otherwise.
         */
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            // A detached callback or any other action is not handled.
            if (session == null ||
                    !ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                return false;
            }

            KeyEvent ke = (KeyEvent) mediaButtonIntent.getParcelableExtra(
                    MediaSession.EXTRA_KEY_EVENT);
            // Only key-down is acted on, so a press and release triggers one action; the key-up
            // returns false.
            if (ke == null || ke.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            PlaybackState state = session.state;
            // With no state nothing is allowed, so a recognized key is still consumed, returning
            // true, without calling anything. Example: actions ACTION_PLAY|ACTION_PAUSE with
            // KEYCODE_MEDIA_NEXT returns true and skips nothing.
            long validActions = state != null ? state.getActions() : 0;
            switch (ke.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if ((validActions & PlaybackState.ACTION_PLAY) != 0) {
                        onPlay();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if ((validActions & PlaybackState.ACTION_PAUSE) != 0) {
                        onPause();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if ((validActions & PlaybackState.ACTION_SKIP_TO_NEXT) != 0) {
                        onSkipToNext();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if ((validActions & PlaybackState.ACTION_SKIP_TO_PREVIOUS) != 0) {
                        onSkipToPrevious();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if ((validActions & PlaybackState.ACTION_STOP) != 0) {
                        onStop();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if ((validActions & PlaybackState.ACTION_FAST_FORWARD) != 0) {
                        onFastForward();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if ((validActions & PlaybackState.ACTION_REWIND) != 0) {
                        onRewind();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK: {
                    // Toggle rule: only STATE_PLAYING counts as playing, so any other state,
                    // buffering included, leads to onPlay. Example: playing with only
                    // ACTION_PLAY_PAUSE allowed gives canPause true, so onPause is called.
                    boolean isPlaying = state != null
                            && (state.getState() == PlaybackState.STATE_PLAYING);
                    boolean canPlay = (validActions & (PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_PLAY)) != 0;
                    boolean canPause = (validActions & (PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_PAUSE)) != 0;
                    if (isPlaying && canPause) {
                        onPause();
                    } else if (!isPlaying && canPlay) {
                        onPlay();
                    }
                    break;
                }
                default:
                    // Other keys are not handled.
                    return false;
            }
            // True for every recognized key, even when its action is not allowed by the current
            // state.
            return true;
        }
    }
}
