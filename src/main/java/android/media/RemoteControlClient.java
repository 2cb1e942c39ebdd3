/*
 * A deprecated remote control client that records the media button intent, playback state,
 * position, speed, transport flags and listeners given to it. editMetadata hands out a new
 * MetadataEditor, whose put methods delegate to MediaMetadataEditor and return the editor for
 * chaining. Its apply only sets the inherited applied flag.
 */
package android.media;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Looper;

@Deprecated
public class RemoteControlClient {

	public static final int
		PLAYSTATE_STOPPED = 1,
		PLAYSTATE_PAUSED = 2,
		PLAYSTATE_PLAYING = 3,
		PLAYSTATE_FAST_FORWARDING = 4,
		PLAYSTATE_REWINDING = 5,
		PLAYSTATE_SKIPPING_FORWARDS = 6,
		PLAYSTATE_SKIPPING_BACKWARDS = 7,
		PLAYSTATE_BUFFERING = 8,
		PLAYSTATE_ERROR = 9,
		FLAG_KEY_MEDIA_PREVIOUS = 1 << 0,
		FLAG_KEY_MEDIA_REWIND = 1 << 1,
		FLAG_KEY_MEDIA_PLAY = 1 << 2,
		FLAG_KEY_MEDIA_PLAY_PAUSE = 1 << 3,
		FLAG_KEY_MEDIA_PAUSE = 1 << 4,
		FLAG_KEY_MEDIA_STOP = 1 << 5,
		FLAG_KEY_MEDIA_FAST_FORWARD = 1 << 6,
		FLAG_KEY_MEDIA_NEXT = 1 << 7,
		FLAG_KEY_MEDIA_POSITION_UPDATE = 1 << 8,
		FLAG_KEY_MEDIA_RATING = 1 << 9;
	private final PendingIntent mediaButtonIntent;
	private int playbackState = PLAYSTATE_STOPPED;
	private int transportControlFlags;
	private long playbackPosition;
	private float playbackSpeed = 1.0f;
	private OnMetadataUpdateListener metadataListener;
	private OnPlaybackPositionUpdateListener positionListener;

	public RemoteControlClient( PendingIntent intent ) {
		mediaButtonIntent = intent;
	}

	public RemoteControlClient( PendingIntent intent, Looper eventLooper ) {
		// The event looper is not kept, so this behaves the same as the one-argument constructor.
		this(intent);
	}

	public PendingIntent getMediaButtonIntent() {
		return mediaButtonIntent;
	}

	public MetadataEditor editMetadata( boolean startEmpty ) {
		// startEmpty is not consulted, and each call returns a separate editor.
		return new MetadataEditor();
	}

	public void setPlaybackState( int state ) {
		// Delegates with position -1 and speed 1.
		setPlaybackState(state, -1, 1);
	}

	public void setPlaybackState( int playState, long positionMs, float speed ) {
		// The values are stored as given, with no check on the state constant or the speed.
		playbackState = playState;
		playbackPosition = positionMs;
		playbackSpeed = speed;
	}

	public void setTransportControlFlags( int transportControls ) {
		transportControlFlags = transportControls;
	}

	public interface OnMetadataUpdateListener {
		void onMetadataUpdate( int key, Object newValue );
	}

	public void setMetadataUpdateListener( OnMetadataUpdateListener listener ) {
		metadataListener = listener;
	}

	public interface OnPlaybackPositionUpdateListener {
		void onPlaybackPositionUpdate( long newPositionMs );
	}

	public void setPlaybackPositionUpdateListener( OnPlaybackPositionUpdateListener listener ) {
		positionListener = listener;
	}

	public interface OnGetPlaybackPositionListener {
		long onGetPlaybackPosition();
	}

	public void setOnGetPlaybackPositionListener( OnGetPlaybackPositionListener listener ) {
	}

	@Deprecated
	public class MetadataEditor extends android.media.MediaMetadataEditor {

		private MetadataEditor() {}

		@Override
		public synchronized
		MetadataEditor putString(int key, String value) {
			super.putString(key, value);
			return this;
		}

		@Override
		public synchronized
		MetadataEditor putLong(int key, long value) {
			super.putLong(key, value);
			return this;
		}

		@Override
		public synchronized
		MetadataEditor putBitmap(int key, Bitmap bitmap) {
			super.putBitmap(key, bitmap);
			return this;
		}

		public static final int 
			BITMAP_KEY_ARTWORK = 100;

		@Override
		public synchronized
		MetadataEditor putObject(int key, Object object) {
			super.putObject(key, object);
			return this;
		}

		@Override
		public synchronized void clear() {
			super.clear();
		}

		@Override
		public synchronized void apply() {
			// Sets the flag inherited from MediaMetadataEditor without calling the superclass
			// apply.
			mApplied = true;
		}
	}
}
