/*
 * Emulates audio output without playing any sound: the constructor checks the format and works out
 * the frame size and the buffer capacity in frames, and every write method funnels into take(),
 * which only counts accepted frames in written. While playing, the playback head is computed from
 * elapsed realtime since playStart, capped at written; pause() and stop() fold that computed head
 * into headBase. All playback state is guarded by this object's monitor. Blocking writes wait on
 * the monitor, and play(), stop() and release() call notifyAll to wake them.
 */
package android.media;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AudioTrack accepts PCM audio and tracks the playback position from the elapsed time while
 * playing.
 */
public class AudioTrack {

  public static final int MODE_STATIC = 0;
  public static final int MODE_STREAM = 1;

  public static final int STATE_UNINITIALIZED = 0;
  public static final int STATE_INITIALIZED = 1;
  public static final int STATE_NO_STATIC_DATA = 2;

  public static final int PLAYSTATE_STOPPED = 1;
  public static final int PLAYSTATE_PAUSED = 2;
  public static final int PLAYSTATE_PLAYING = 3;

  public static final int SUCCESS = 0;
  public static final int ERROR = -1;
  public static final int ERROR_BAD_VALUE = -2;
  public static final int ERROR_INVALID_OPERATION = -3;
  public static final int ERROR_DEAD_OBJECT = -6;

  public static final int WRITE_BLOCKING = 0;
  public static final int WRITE_NON_BLOCKING = 1;

  /** Sample rate reported as the native output rate. */
  static final int NATIVE_RATE = 48_000;

  /**
   * Starts at 1, so the first generated session id is 1 rather than 0, the value callers pass to
   * ask for a new id.
   */
  private static final AtomicInteger sessions = new AtomicInteger(1);

  private final int streamType;
  private final int sampleRate;
  private final int channelConfig;
  private final int audioFormat;
  private final int mode;
  private final int frameSize;
  private final int bufferFrames;
  private final int sessionId;

  private int state;
  private int playState = PLAYSTATE_STOPPED;

  /**
   * written counts frames accepted so far, headBase is the head position saved by pause, stop or a
   * catch-up, and playStart is the elapsedRealtimeNanos reading the playing clock runs from.
   */
  private long written;
  private long headBase;
  private long playStart;
  private float volume = 1.0f;

  static int newSessionId() {
    return sessions.getAndIncrement();
  }

  /**
   * Any other value counts as a mask with one channel per set bit, so 0x0C gives 2; a value with
   * no bits set gives 0, which callers reject.
   */
  private static int channels(int channelConfig) {
    // 2 and 3 are the mono and stereo channel configurations; other values count as masks.
    if (channelConfig == 2) return 1;
    if (channelConfig == 3) return 2;
    int bits = Integer.bitCount(channelConfig);
    return bits > 0 ? bits : 0;
  }

  /**
   * Unlisted formats give 0, which the constructor and getMinBufferSize treat as unsupported.
   */
  private static int bytesPerSample(int audioFormat) {
    switch (audioFormat) {
      case 1:
      case 2:
        return 2;
      case 3:
        return 1;
      case 4:
        return 4;
      default:
        return 0;
    }
  }

  @Deprecated
  public AudioTrack(
      int streamType,
      int sampleRateInHz,
      int channelConfig,
      int audioFormat,
      int bufferSizeInBytes,
      int mode) {
    // Passes session id 0, so a new session id is generated.
    this(
        streamType,
        sampleRateInHz,
        channelConfig,
        audioFormat,
        bufferSizeInBytes,
        mode,
        0);
  }

  @Deprecated
  public AudioTrack(
      int streamType,
      int sampleRateInHz,
      int channelConfig,
      int audioFormat,
      int bufferSizeInBytes,
      int mode,
      int sessionId) {
    if (sampleRateInHz < 4_000 || sampleRateInHz > 192_000) {
      throw new IllegalArgumentException(sampleRateInHz + "Hz is not a supported sample rate.");
    }
    int channels = channels(channelConfig);
    int bytesPerSample = bytesPerSample(audioFormat);
    if (channels == 0) throw new IllegalArgumentException("Unsupported channel mask");
    if (bytesPerSample == 0) throw new IllegalArgumentException("Unsupported audio encoding.");
    if (mode != MODE_STATIC && mode != MODE_STREAM) {
      throw new IllegalArgumentException("Invalid mode.");
    }
    // The buffer must hold whole frames: with channelConfig 3 and format 2 a frame is 2*2 = 4
    // bytes, so 4096 is accepted and 4098 is rejected.
    if (bufferSizeInBytes <= 0 || bufferSizeInBytes % (channels * bytesPerSample) != 0) {
      throw new IllegalArgumentException("Invalid audio buffer size.");
    }

    this.streamType = streamType;
    this.sampleRate = sampleRateInHz;
    this.channelConfig = channelConfig;
    this.audioFormat = audioFormat;
    this.mode = mode;
    this.frameSize = channels * bytesPerSample;
    this.bufferFrames = bufferSizeInBytes / frameSize;
    // A session id of 0 asks for a newly generated one.
    this.sessionId = sessionId != 0
        ? sessionId
        : newSessionId();
    // A static track reports STATE_NO_STATIC_DATA until its first write, which take() turns into
    // STATE_INITIALIZED.
    this.state = mode == MODE_STATIC ? STATE_NO_STATIC_DATA : STATE_INITIALIZED;
  }

  public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
    int channels = channels(channelConfig);
    int bytesPerSample = bytesPerSample(audioFormat);
    if (channels == 0
        || bytesPerSample == 0
        || sampleRateInHz < 4_000
        || sampleRateInHz > 192_000) {
      return ERROR_BAD_VALUE;
    }
    // Twenty milliseconds of audio.
    return (sampleRateInHz / 50) * channels * bytesPerSample;
  }

  public static float getMinVolume() {
    return 0.0f;
  }

  public static float getMaxVolume() {
    return 1.0f;
  }

  public static int getNativeOutputSampleRate(int streamType) {
    return NATIVE_RATE;
  }

  public int getState() {
    return state;
  }

  public int getStreamType() {
    return streamType;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getPlaybackRate() {
    return sampleRate;
  }

  public int getAudioFormat() {
    return audioFormat;
  }

  public int getChannelConfiguration() {
    return channelConfig;
  }

  public int getChannelCount() {
    // Recovers the channel count from the stored frame size.
    return frameSize / bytesPerSample(audioFormat);
  }

  public int getAudioSessionId() {
    return sessionId;
  }

  public int getBufferSizeInFrames() {
    return bufferFrames;
  }

  public int getBufferCapacityInFrames() {
    return bufferFrames;
  }

  public synchronized int getPlayState() {
    return playState;
  }

  /**
   * Rendered frames are elapsed nanoseconds times the rate over 1e9, so 0.5 s at 48000 Hz adds
   * 24000 frames; the cap at written keeps the head from passing the data accepted so far.
   */
  private long head() {
    if (playState != PLAYSTATE_PLAYING) return headBase;
    long rendered = (SystemClock.elapsedRealtimeNanos() - playStart) * sampleRate / 1_000_000_000L;
    return Math.min(written, headBase + rendered);
  }

  public synchronized int getPlaybackHeadPosition() {
    return (int) head();
  }

  private void check() {
    if (state == STATE_UNINITIALIZED) {
      throw new IllegalStateException("play() called on uninitialized AudioTrack.");
    }
  }

  public synchronized void play() {
    check();
    // A second play() returns early so the clock is not restarted and the head does not jump back
    // to headBase.
    if (playState == PLAYSTATE_PLAYING) return;
    playState = PLAYSTATE_PLAYING;
    playStart = SystemClock.elapsedRealtimeNanos();
    notifyAll();
  }

  public synchronized void pause() {
    check();
    // head() has to run before playState changes, because once the state is not PLAYING it just
    // returns the old headBase.
    headBase = head();
    playState = PLAYSTATE_PAUSED;
  }

  public synchronized void stop() {
    check();
    // In stream mode the head is kept and unplayed frames are dropped by pulling written back to
    // it; in static mode the head returns to 0 and written is kept, so the data can be played
    // again.
    headBase = mode == MODE_STREAM ? head() : 0;
    if (mode == MODE_STREAM) written = headBase;
    playState = PLAYSTATE_STOPPED;
    notifyAll();
  }

  public synchronized void flush() {
    // Discards queued stream frames, but only while not playing.
    if (mode == MODE_STREAM && playState != PLAYSTATE_PLAYING) written = headBase;
  }

  public void release() {
    synchronized (this) {
      // Writers woken here find the state UNINITIALIZED and leave their loop with what they have
      // accepted so far.
      if (state != STATE_UNINITIALIZED && playState != PLAYSTATE_STOPPED) stop();
      state = STATE_UNINITIALIZED;
      notifyAll();
    }
  }

  public int setVolume(float gain) {
    // Clamps to the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
    volume = Math.max(0.0f, Math.min(gain, 1.0f));
    return SUCCESS;
  }

  @Deprecated
  public int setStereoVolume(float leftGain, float rightGain) {
    // Both channels get the larger of the two gains.
    return setVolume(Math.max(leftGain, rightGain));
  }

  /**
   * Only whole frames are accepted and the result is in bytes, so with 4-byte frames a 10-byte
   * request takes 2 frames and returns 8.
   */
  private int take(int sizeInBytes, boolean blocking) {
    if (state == STATE_UNINITIALIZED) return ERROR_INVALID_OPERATION;
    if (sizeInBytes < 0) return ERROR_BAD_VALUE;

    long frames = sizeInBytes / frameSize;
    synchronized (this) {
      // Static mode takes every frame at once, with no capacity check.
      if (mode == MODE_STATIC) {
        written += frames;
        state = STATE_INITIALIZED;
        return (int) (frames * frameSize);
      }
      long consumed = 0;
      while (consumed < frames) {
        if (state == STATE_UNINITIALIZED) break;
        long queued = written - head();
        long free = bufferFrames - queued;
        if (free > 0) {
          // Without this restart, the time the track sat idle would count as rendered frames and
          // the head would skip past newly written data.
          if (playState == PLAYSTATE_PLAYING && head() == written) {
            // Playback has caught up with the data, so the clock restarts from the current head.
            headBase = written;
            playStart = SystemClock.elapsedRealtimeNanos();
          }
          // Takes no more than the free space, so a partial write leaves the rest for the next
          // pass of the loop.
          long accepted = Math.min(free, frames - consumed);
          written += accepted;
          consumed += accepted;
        } else if (blocking && playState == PLAYSTATE_PLAYING) {
          // Wait until playback has drained about half of the buffer.
          long until = written - head() - bufferFrames / 2;
          // Waits for the frames above half the buffer to play, at least 1 ms: a full 960-frame
          // buffer at 48000 Hz waits for 480 frames, which is 10 ms. wait() releases the monitor,
          // and the loop checks the state again after waking.
          long millis = Math.max(1, (until * 1_000) / sampleRate);
          try {
            wait(millis);
          } catch (InterruptedException ie) {
            // Restores the interrupt flag and returns the partial count.
            Thread.currentThread().interrupt();
            break;
          }
        } else {
          // A full buffer in non-blocking mode, or while not playing, ends the write with whatever
          // fit, which may be 0.
          break;
        }
      }
      return (int) (consumed * frameSize);
    }
  }

  public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
    if (audioData == null
        || offsetInBytes < 0
        || sizeInBytes < 0
        || offsetInBytes + sizeInBytes > audioData.length) {
      return ERROR_BAD_VALUE;
    }
    // Only the size is passed on; the bytes themselves are never stored.
    return take(sizeInBytes, true);
  }

  public int write(byte[] audioData, int offsetInBytes, int sizeInBytes, int writeMode) {
    if (audioData == null
        || offsetInBytes < 0
        || sizeInBytes < 0
        || offsetInBytes + sizeInBytes > audioData.length) {
      return ERROR_BAD_VALUE;
    }
    // Any writeMode other than WRITE_BLOCKING behaves as non-blocking.
    return take(sizeInBytes, writeMode == WRITE_BLOCKING);
  }

  public int write(short[] audioData, int offsetInShorts, int sizeInShorts) {
    if (audioData == null
        || offsetInShorts < 0
        || sizeInShorts < 0
        || offsetInShorts + sizeInShorts > audioData.length) {
      return ERROR_BAD_VALUE;
    }
    // Counts are converted to bytes and back at 2 per short, and negative error codes pass through
    // unchanged.
    int bytes = take(sizeInShorts * 2, true);
    return bytes > 0 ? bytes / 2 : bytes;
  }

  public int write(float[] audioData, int offsetInFloats, int sizeInFloats, int writeMode) {
    if (audioData == null
        || offsetInFloats < 0
        || sizeInFloats < 0
        || offsetInFloats + sizeInFloats > audioData.length) {
      return ERROR_BAD_VALUE;
    }
    // Same conversion at 4 bytes per float.
    int bytes = take(sizeInFloats * 4, writeMode == WRITE_BLOCKING);
    return bytes > 0 ? bytes / 4 : bytes;
  }

  public int write(ByteBuffer audioBuffer, int sizeInBytes, int writeMode) {
    if (audioBuffer == null || sizeInBytes < 0 || sizeInBytes > audioBuffer.remaining()) {
      return ERROR_BAD_VALUE;
    }
    int bytes = take(sizeInBytes, writeMode == WRITE_BLOCKING);
    // Moves the position past only the consumed bytes, so the caller can resume from what remains.
    if (bytes > 0) audioBuffer.position(audioBuffer.position() + bytes);
    return bytes;
  }
}
