/*
 * Exercises the platform media APIs in one of three chains chosen at creation, logging each
 * observation under the tag media and finishing the activity at the chain's end. The player chain
 * runs raw, file, content, descriptor and missing in turn, and each step starts the next from its
 * completion or error listener. The file field passes the copied tone from file() to descriptor(),
 * and content() reaches the same copy through ToneProvider. start() stamps the started field that
 * late() measures against, so each timing check counts from the latest start. The track chain
 * streams PCM and then checks stream volumes, and the session chain passes commands between a
 * MediaSession and its controller until the session is released.
 */
package snx.test.media;

import android.app.Activity;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.Rating;
import android.media.RemoteControlClient;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Runs the job named by -Dsnx.test.job: player (MediaPlayer), track (AudioTrack, AudioManager) or session. */
public class MediaActivity extends Activity {
    /**
     * Read once when the class loads; any value other than player or track falls through to the
     * session chain.
     */
    private static final String JOB = System.getProperty("snx.test.job", "player");
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by file() and read by descriptor(), so descriptor() only works after file() has written
     * the copy.
     */
    private File file;
    /**
     * Uptime in ms at the latest start() or track play; late() measures from it.
     */
    private long started;

    private static void log(String message) {
        Log.i("media", message);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            switch (JOB) {
                case "player" -> raw();
                case "track" -> track();
                default -> session();
            }
        } catch (IOException | InterruptedException e) {
            // Checked failures of the synchronous setup are rethrown unchecked, so they end
            // onCreate instead of being logged.
            throw new RuntimeException(e);
        }
    }

    private void start(MediaPlayer player) {
        // Stamped just before starting so late() counts from playback start; content() calls this
        // again after its seek, which restarts the clock.
        started = SystemClock.uptimeMillis();
        player.start();
    }

    /** Whether the completion came no sooner than the data's end. */
    private boolean late(long ms) {
        // For example, started at 1000 and checked at 1310 gives 310, so late(300) is true;
        // checked at 1290, it is false.
        return SystemClock.uptimeMillis() - started >= ms;
    }

    /** A raw resource: 0.3 s of 8-bit silence at 4000 Hz. */
    private void raw() throws IOException {
        // MediaPlayer.create returns a prepared player, so start() follows without prepare().
        var player = MediaPlayer.create(this, R.raw.tone);
        log("raw duration " + player.getDuration());
        player.setOnCompletionListener(p -> {
            log("raw completed " + late(300) + " at " + p.getCurrentPosition());
            // Each listener releases its player before starting the next step, so one chain player
            // is released before the next is made.
            p.release();
            try {
                file();
            } catch (IOException e) {
                // A listener cannot throw IOException, so a failed copy in file() is wrapped.
                throw new RuntimeException(e);
            }
        });
        start(player);
    }

    /** A file, looping until told otherwise. */
    private void file() throws IOException {
        // Copied out so the same data can be reached by path here, by content URI in content() and
        // by descriptor in descriptor().
        file = new File(getFilesDir(), "tone.wav");
        // Both streams close at the end of the block, so the file is complete before setDataSource
        // reads it.
        try (var in = getResources().openRawResource(R.raw.tone); var out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        var player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        // While looping no completion fires; the delayed task below turns looping off so the pass
        // in progress ends playback.
        player.setLooping(true);
        player.setVolume(0.5f, 0.5f);
        player.setOnCompletionListener(p -> {
            log("file completed " + late(700));
            p.release();
            content();
        });
        start(player);
        // At 700 ms, passes have ended at 300 and 600 and the third is about 100 ms in, so the
        // position is under 300; completion then comes near 900 ms, which late(700) checks.
        main.postDelayed(() -> {
            // Past two ends, still playing: at most one pass in.
            log("file looping " + player.isPlaying() + " " + (player.getCurrentPosition() < 300));
            player.setLooping(false);
        }, 700);
    }

    /** A content URI, prepared asynchronously, paused and sought. */
    private void content() {
        var player = new MediaPlayer();
        try {
            // The last segment, tone.wav, is what ToneProvider opens in the files directory, where
            // file() copied it.
            player.setDataSource(this, Uri.parse("content://snx.test.media/tone.wav"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        player.setOnPreparedListener(p -> {
            log("content prepared " + p.getDuration());
            // Playback begins only here, once the asynchronous prepare has completed.
            start(p);
            main.postDelayed(() -> {
                // After 100 ms of play it pauses and keeps the position, which should be at least
                // 90 ms if playback kept pace.
                p.pause();
                int paused = p.getCurrentPosition();
                main.postDelayed(() -> {
                    // 200 ms later, an unchanged position shows the pause held; the seek is then
                    // issued while paused.
                    log("content paused " + (paused >= 90) + " held " + (p.getCurrentPosition() == paused));
                    p.seekTo(250);
                }, 200);
            }, 100);
        });
        player.setOnSeekCompleteListener(p -> {
            log("content sought " + p.getCurrentPosition() + " playing " + p.isPlaying());
            // Restarting resets started, so from 250 ms only the last 50 ms of the 300 ms tone
            // remain, which late(50) checks.
            start(p);
        });
        player.setOnCompletionListener(p -> {
            log("content completed " + late(50));
            p.release();
            descriptor();
        });
        player.prepareAsync();
    }

    /** A file descriptor. */
    private void descriptor() {
        var player = new MediaPlayer();
        // The try block closes the stream once prepare() returns, before playback starts.
        try (var in = new FileInputStream(file)) {
            player.setDataSource(in.getFD());
            player.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        log("fd duration " + player.getDuration());
        player.setOnCompletionListener(p -> {
            log("fd completed " + late(300));
            p.release();
            missing();
        });
        start(player);
    }

    /** A source that cannot be read fails its asynchronous prepare with an I/O error. */
    private void missing() {
        var player = new MediaPlayer();
        try {
            // Nothing writes missing.wav, so ToneProvider's open fails and the asynchronous
            // prepare reports an error instead of preparing.
            player.setDataSource(this, Uri.parse("content://snx.test.media/missing.wav"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        player.setOnErrorListener((p, what, extra) -> {
            log("missing error " + what + " " + extra);
            p.release();
            finish();
            // True marks the error handled, so no completion listener is called; finish() ends the
            // player chain here.
            return true;
        });
        player.prepareAsync();
    }

    /** 0.25 s of 16-bit mono at 8000 Hz through a streaming AudioTrack, and the stream volumes. */
    private void track() throws InterruptedException {
        // With 16-bit samples each short takes two bytes, so a buffer of min bytes holds min / 2
        // shorts.
        int min = AudioTrack.getMinBufferSize(8000, 4, 2);
        var track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, 4, 2, min, AudioTrack.MODE_STREAM);
        var pcm = new short[2000];
        // Written before play(), so the write can only fill the buffer: primed should equal min /
        // 2 with the head at 0. If min were 1000, 500 shorts go in and 1500 remain.
        int primed = track.write(pcm, 0, pcm.length);
        log("track primed " + (primed == min / 2) + " head " + track.getPlaybackHeadPosition());
        track.play();
        started = SystemClock.uptimeMillis();
        // The rest starts at index primed, so the two writes cover all 2000 shorts, 0.25 s at 8000
        // Hz.
        int rest = track.write(pcm, primed, pcm.length - primed);
        // A blocking write returns once the rest is queued: most of the 0.25 s has played by then.
        log("track wrote " + (primed + rest) + " after " + late(200) + " head " + (track.getPlaybackHeadPosition() >= 2000 - min / 2));
        // 100 ms later the queued tail should have drained; the head is read once before the pause
        // and once after it.
        main.postDelayed(() -> {
            log("track head " + track.getPlaybackHeadPosition());
            track.pause();
            int head = track.getPlaybackHeadPosition();
            // Stop and release follow the read, so the logged head comes from the paused track and
            // the state from the released one.
            track.stop();
            track.release();
            log("track paused " + head + " state " + track.getState());
            volumes();
        }, 100);
    }

    private void volumes() {
        var audio = (AudioManager) getSystemService("audio");
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Asks for more than the maximum, so the log shows what the service keeps; flags are 0
        // throughout.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max + 5, 0);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        // A second manager from another lookup; each change is read back through the other
        // instance, so the log shows whether both see one stream state.
        var again = (AudioManager) getSystemService("audio");
        int lowered = again.getStreamVolume(AudioManager.STREAM_MUSIC);
        again.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        int muted = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        log("volume max " + max + " lowered " + lowered + " muted " + muted + " unmuted "
            + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Ends the track chain.
        finish();
    }

    /** Transport controls reach the session's callback; its metadata and state reach the controller's. */
    private void session() {
        // One chain starts at controls.play(): play sets the playing state, which asks for a
        // rating, which sets metadata, which sends a pause key, which sets paused at 120, which
        // asks for a seek, which releases the session, whose destruction finishes the activity.
        var session = new MediaSession(this, "snx");
        var controller = new MediaController(this, session.getSessionToken());
        var controls = controller.getTransportControls();
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                log("session play");
                // Advertises pause and rating, the two commands the controller sends next;
                // position 0 at speed 1.
                session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1)
                    .setActions(PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SET_RATING).build());
            }

            @Override
            public void onSetRating(Rating rating) {
                log("session rating " + rating.getStarRating());
                session.setMetadata(new MediaMetadata.Builder().putString("android.media.metadata.TITLE", "Tone")
                    .putRating("android.media.metadata.USER_RATING", rating).build());
            }

            @Override
            public void onPause() {
                log("session pause");
                session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 120, 0).build());
            }

            @Override
            public void onSeekTo(long position) {
                log("session seek " + position);
                // Releasing the session ends the chain through the controller's
                // onSessionDestroyed.
                session.release();
            }
        });
        controller.registerCallback(new MediaController.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                log("controller state " + state.getState() + " at " + state.getPosition());
                // PLAYING comes only from onPlay, so the first change asks for a rating and the
                // later paused state asks for the seek.
                if (state.getState() == PlaybackState.STATE_PLAYING) {
                    controls.setRating(Rating.newStarRating(Rating.RATING_5_STARS, 4));
                } else {
                    controls.seekTo(120);
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                log("controller metadata " + metadata.getString("android.media.metadata.TITLE") + " "
                    + metadata.getRating("android.media.metadata.USER_RATING").getStarRating());
                // A pause key sent as a media button event rather than through controls, so the
                // onPause that follows comes from the key.
                controller.dispatchMediaButtonEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0, 0));
            }

            @Override
            public void onSessionDestroyed() {
                log("controller destroyed");
                finish();
            }
        });
        // Activated before any command is sent; play() at the end starts the chain.
        session.setActive(true);
        var manager = (MediaSessionManager) getSystemService("media_session");
        // Logged before any command, with the session's current controller info.
        log("trusted " + manager.isTrustedForMediaControl(session.getCurrentControllerInfo()));
        // A legacy remote control client registered beside the session, given a state and one
        // applied metadata edit.
        var client = new RemoteControlClient(null);
        ((AudioManager) getSystemService("audio")).registerRemoteControlClient(client);
        client.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        var editor = client.editMetadata(true).putString(7, "Tone");
        editor.apply();
        editor.putString(7, "Again");
        // Starts the session chain; every later step runs from the callbacks above.
        controls.play();
    }
}
