/*
 * Plays audio through native voices from the Audio class, behind a state machine that runs IDLE,
 * INITIALIZED, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED and END. Each setDataSource variant
 * records a Source that yields the bytes. prepare or prepareAsync then calls open, which reads
 * those bytes, opens a voice, reapplies the stored volume and looping, and watches the voice for
 * completion. Completion and listener callbacks are posted to one Handler, so they run on the
 * constructing thread's looper, or on the main looper when that thread has none. Video calls do
 * nothing and report zero sizes.
 */
package android.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import snx.android.media.Audio;

public class MediaPlayer
{
	/**
	 * The numeric order matters, because stop, seekTo, getCurrentPosition and getDuration test
	 * ranges with < and >. For example, getDuration answers only for 3..6, which is PREPARED
	 * through COMPLETED.
	 */
	private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5, COMPLETED = 6, STOPPED = 7, END = 8;
	public static final int
		MEDIA_ERROR_UNKNOWN = 1,		   // Unknown playback error
		MEDIA_ERROR_SERVER_DIED = 100,	   // Media server died
		MEDIA_ERROR_IO = -1004,			   // File or network related operation errors
		MEDIA_ERROR_MALFORMED = -1007,
		MEDIA_ERROR_UNSUPPORTED = -1010,
		MEDIA_ERROR_TIMED_OUT = -110,
		MEDIA_INFO_UNKNOWN = 1,			   // Unspecified media player info
		MEDIA_INFO_VIDEO_RENDERING_START = 3,		// One-time event of video rendering start. An application may want to do something, such as dismiss loading indication
		MEDIA_INFO_BUFFERING_START = 701,			// MediaPlayer is temporarily pausing playback (both video and audio) internally to buffer more data
		MEDIA_INFO_BUFFERING_END = 702,				// MediaPlayer is resuming playback after filling buffers. See MEDIA_INFO_BUFFERING_START
		SEEK_PREVIOUS_SYNC = 0x00,		   // The option to seek to the sync frame before the given seek time
		SEEK_NEXT_SYNC = 0x01,			   // The option to seek to the sync frame after the given seek time
		SEEK_CLOSEST_SYNC = 0x02,		   // The option to seek to the sync frame closest to the given seek time
		SEEK_CLOSEST = 0x03;			   // The option to seek to a media frame (not necessarily a sync frame) closest to the given seek time
	/**
	 * Every listener call and completion notification is posted here rather than made inline.
	 */
	private final Handler handler;
	private int state = IDLE;
	private int sessionId = AudioTrack.newSessionId();
	/**
	 * Zero means no open voice. open leaves it zero for empty data, so the player can still reach
	 * PREPARED and STARTED with nothing playing.
	 */
	private int voice;
	private long duration;
	private boolean looping;
	/**
	 * Kept so that open can reapply them to each newly opened voice.
	 */
	private float left = 1, right = 1;
	private Source source;
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnBufferingUpdateListener onBuffering;
	private OnSeekCompleteListener onSeek;
	private OnVideoSizeChangedListener onVideoSize;
	private OnErrorListener onError;
	private OnInfoListener onInfo;

	public MediaPlayer() {
		// myLooper is null on a thread without a looper, hence the main-looper fallback.
		var looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	/**
	 * The player is prepared synchronously, and an IOException from setDataSource or prepare
	 * yields null instead of a player.
	 */
	public static MediaPlayer create(Context ctx, Uri url) {
		var player = new MediaPlayer();
		try {
			player.setDataSource(ctx, url);
			player.prepare();
			return player;
		} catch (IOException e) {
			return null;
		}
	}

	public static MediaPlayer create(Context context, int resId) {
		var player = new MediaPlayer();
		// The resource is not read here; the lambda runs each time open is called by prepare.
		player.source(() -> Audio.read(context, resId));
		try {
			player.prepare();
			return player;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Only legal from IDLE, so a second data source needs reset first, and one set after release
	 * throws.
	 */
	private void source(Source next) {
		if (state != IDLE)
			throw new IllegalStateException("setDataSource called in state " + state);
		source = next;
		state = INITIALIZED;
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		var scheme = uri.getScheme();
		// File URIs go through the path variant, which checks the file can be opened.
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			setDataSource(uri.getPath());
		} else if (scheme == null || scheme.equals(ContentResolver.SCHEME_ANDROID_RESOURCE) || scheme.equals(ContentResolver.SCHEME_CONTENT)) {
			source(() -> Audio.read(context, uri));
		} else {
			// Unrecognised schemes get an empty source: prepare succeeds with no voice, and start
			// posts completion at once.
			source(() -> new byte[]{});
		}
	}

	public void setDataSource(String path) throws IOException {
		String scheme = Uri.parse(path).getScheme();
		// a Windows drive path such as "C:\" or "C:/" is treated as a plain file path
		boolean isWin = path.length() > 2 && (path.charAt(0) | 32) >= 'a' && (path.charAt(0) | 32) <= 'z' && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/');
		if (scheme == null || isWin || scheme.equals(ContentResolver.SCHEME_FILE)) {
			String file = scheme == null || isWin ? path : Uri.parse(path).getPath();
			// Opening the file makes a missing or unreadable file throw here. The stream is closed
			// at once and the bytes are read later, in open.
			try (var fis = new FileInputStream(file)) {
				source(() -> Audio.read(file));
			}
		} else {
			source(() -> new byte[]{});
		}
	}

	public void setDataSource(FileDescriptor file) throws IOException {
		setDataSource(file, 0, -1);
	}

	public void setDataSource(FileDescriptor file, long offset, long length) throws IOException {
		// The bytes are read now rather than at prepare, and every later open reuses this same
		// array.
		var data = Audio.read(file, offset, length);
		source(() -> data);
	}

	public void setDataSource(AssetFileDescriptor fd) throws IOException {
		setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	}

	private boolean open() {
		// Any previous voice is closed first, so a re-prepare after stop never leaves two voices
		// playing.
		close();
		byte[] data;
		try {
			data = source != null ? source.read() : new byte[]{};
		} catch (IOException e) {
			Log.w("MediaPlayer", "cannot read the source: " + e);
			return false;
		}
		// Used as an out-parameter that nativeOpen fills with the duration.
		var duration = new long[]{-1};
		voice = data.length > 0 ? Audio.nativeOpen(data, duration) : 0;
		this.duration = voice != 0 ? duration[0] : 0;
		if (voice != 0) {
			Audio.set(voice, Audio.VOLUME, left, right);
			Audio.set(voice, Audio.LOOPS, looping ? -1.0 : 0.0, 0.0);
			// The captured id lets completed discard notifications from a voice that has since
			// been closed or replaced.
			var voc = voice;
			Audio.watch(voice, () -> handler.post(() -> completed(voc)));
		}
		// Reached even when no voice was opened, so empty sources still prepare.
		state = PREPARED;
		if (onVideoSize != null) handler.post(() -> onVideoSize.onVideoSizeChanged(this, 0, 0));
		return true;
	}

	/**
	 * Zeroing voice makes completed reject any completion already posted for the old voice.
	 */
	private void close() {
		if (voice == 0) return;
		Audio.unwatch(voice);
		Audio.set(voice, Audio.STOP);
		voice = 0;
	}

	public void prepare() throws IOException {
		// STOPPED is allowed, so stop then prepare reads the source again and opens a fresh voice.
		if (state != INITIALIZED && state != STOPPED)
			throw new IllegalStateException("prepare called in state " + state);
		if (!open())
			throw new IOException("Prepare failed.: status=0x1");
	}

	public void prepareAsync() {
		if (state != INITIALIZED && state != STOPPED)
			throw new IllegalStateException("prepareAsync called in state " + state);
		state = PREPARING;
		handler.post(() -> {
			// reset, release or another state change before this task runs cancels the
			// asynchronous prepare.
			if (state != PREPARING) return;
			if (!open()) {
				// On failure the player returns to IDLE and reports MEDIA_ERROR_IO as the extra
				// code.
				state = IDLE;
				error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
				return;
			}
			// All data is already in memory, so buffering is reported as 100 percent right away.
			if (onBuffering != null) onBuffering.onBufferingUpdate(this, 100);
			if (onPrepared != null) onPrepared.onPrepared(this);
		});
	}

	private void completed(int voc) {
		// Completion is ignored for a stale voice, while paused or stopped, or while looping.
		if (voc != voice || state != STARTED || looping) return;
		state = COMPLETED;
		if (onCompletion != null) onCompletion.onCompletion(this);
	}

	public void start() {
		if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
			// report the call as an invalid operation
			error(MEDIA_ERROR_UNKNOWN, -38);
			return;
		}
		// Restarting after completion rewinds to the start first.
		if (state == COMPLETED)
			Audio.set(voice, Audio.SEEK, 0.0, 0.0);
		state = STARTED;
		if (voice != 0) Audio.set(voice, Audio.RESUME);
		else if (!looping) {
			var voc = voice;
			handler.post(() -> completed(voc));
		}
	}

	private void error(int what, int extra) {
		handler.post(() -> {
			// If no error listener is set, or it returns false, the completion listener is called
			// instead.
			var handled = onError != null && onError.onError(this, what, extra);
			if (!handled && onCompletion != null) onCompletion.onCompletion(this);
		});
	}

	public void pause() {
		if (state != STARTED) return;
		state = PAUSED;
		Audio.set(voice, Audio.PAUSE);
	}

	public void stop() {
		// Acts only in 3..7, PREPARED through STOPPED. Rewinding after the pause means a later
		// prepare and start plays from the beginning.
		if (state < PREPARED || state > STOPPED) return;
		state = STOPPED;
		Audio.set(voice, Audio.PAUSE);
		Audio.set(voice, Audio.SEEK, 0.0, 0.0);
	}

	public void reset() {
		// Returning to IDLE lets setDataSource be called again, unlike release, which leaves END.
		close();
		source = null;
		state = IDLE;
	}

	public void release() {
		close();
		source = null;
		state = END;
	}

	public void seekTo(int msec) {
		seekTo((long) msec, SEEK_PREVIOUS_SYNC);
	}

	/**
	 * mode is not consulted, and negative times clamp to 0, e.g. seekTo(-500, SEEK_CLOSEST) seeks
	 * to 0.
	 */
	public void seekTo(long msec, int mode) {
		// Only PREPARED, STARTED, PAUSED and COMPLETED pass; PREPARING (2) also throws.
		if (state < PREPARED || state == STOPPED || state == END)
			throw new IllegalStateException("seekTo called in state " + state);
		Audio.set(voice, Audio.SEEK, Math.max(0L, msec), 0.0);
		if (state == COMPLETED)
			state = PAUSED; // Seeking after completion leaves the player paused
		if (onSeek != null) handler.post(() -> onSeek.onSeekComplete(this));
	}

	public boolean isPlaying() {
		return state == STARTED;
	}

	public int getCurrentPosition() {
		if (voice == 0 || state < PREPARED || state == END) return 0;
		// The position is clamped into 0..duration, e.g. with duration 5000 a reported 5020
		// returns 5000.
		var pos = Audio.nativePosition(voice, null);
		if (pos < 0) return 0;
		if (duration > 0 && pos > duration) return (int) duration;
		return (int) pos;
	}

	public int getDuration() {
		return state >= PREPARED && state <= COMPLETED ? (int) duration : -1;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getAudioSessionId() {
		return sessionId;
	}

	public void setAudioSessionId( int sessionId ) {
		if (state != IDLE)
			throw new IllegalStateException("setAudioSessionId called in state " + state);
		this.sessionId = sessionId;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		// Applies to the current voice at once and is stored for the next open; completed also
		// checks it.
		Audio.set(voice, Audio.LOOPS, looping ? -1.0 : 0.0, 0.0);
	}

	public void setVolume(float left, float right) {
		// The values stored are those returned by Audio.volume, and these are what open reapplies.
		this.left = Audio.volume(left);
		this.right = Audio.volume(right);
		Audio.set(voice, Audio.VOLUME, this.left, this.right);
	}

	@Deprecated
	public void setAudioStreamType(int st) {}

	public void setAudioAttributes(AudioAttributes attribs) {
		// Only null is rejected; the attributes themselves are not stored.
		if (attribs == null) throw new IllegalArgumentException("Cannot set AudioAttributes to null");
	}

	public void setDisplay(SurfaceHolder sh) {}

	public void setSurface(Surface surface) {}

	public void setScreenOnWhilePlaying(boolean screenOn) {}

	public void setWakeMode( Context context, int mode ) {}

	public void setOnPreparedListener( OnPreparedListener callback ) {this.onPrepared = callback;}

	public void setOnCompletionListener( OnCompletionListener callback ) {this.onCompletion = callback;}

	public void setOnBufferingUpdateListener( OnBufferingUpdateListener callback ) {this.onBuffering = callback;}

	public void setOnSeekCompleteListener( OnSeekCompleteListener callback ) {this.onSeek = callback;}

	public void setOnErrorListener( OnErrorListener callback ) {this.onError = callback;}

	public void setOnInfoListener( OnInfoListener callback ) {this.onInfo = callback;}

	public void setOnVideoSizeChangedListener( OnVideoSizeChangedListener callback ) {this.onVideoSize = callback;}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged( MediaPlayer mp, int width, int height );
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete( MediaPlayer mp );
	}

	public interface OnInfoListener {
		boolean onInfo( MediaPlayer mp, int what, int extra );
	}

	public interface OnErrorListener {
		boolean onError( MediaPlayer mp, int what, int extra );
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate( MediaPlayer mp, int percent );
	}

	public interface OnCompletionListener {
		void onCompletion( MediaPlayer mp );
	}

	public interface OnPreparedListener {
		void onPrepared( MediaPlayer mp );
	}

	@FunctionalInterface
	private interface Source {
		byte[] read() throws IOException;
	}
}
