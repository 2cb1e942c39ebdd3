package snx.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import java.util.List;

import org.junit.Test;

import snx.test.Apks;

/** MediaPlayer, AudioTrack, AudioManager and media sessions over the stand-in voices. */
public class MediaTest {

    private static List<String> run(String job) throws Exception {
        return Apks.job("media", job, null).log("media");
    }

    /** A WAV file of ms milliseconds of 8-bit mono silence at 1000 Hz. */
    private static byte[] wav(int ms) {
        var b = ByteBuffer.allocate(44 + ms).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + ms).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
            .putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
            .put("data".getBytes()).putInt(ms);
        return b.array();
    }

    /**
     * The flag MediaPlayer's completion runs on (through Audio's watcher) is set only once a voice
     * has played to its end, and once: an end that passed unpolled before a pause does not complete
     * the playback a later start begins.
     */
    @Test
    public void completionFlagOnlyAtTheEndOfPlayback() throws Exception {
        System.loadLibrary("snxhost");
        var duration = new long[] {-1};
        int voice = Audio.nativeOpen(wav(200), duration);
        assertEquals(200, duration[0]);
        var flag = new boolean[1];
        Audio.nativeSet(voice, Audio.RESUME, 0, 0);
        Thread.sleep(250);
        Audio.nativeSet(voice, Audio.PAUSE, 0, 0);
        Audio.nativeSet(voice, Audio.RESUME, 0, 0);
        assertTrue(Audio.nativePosition(voice, flag) < 200);
        assertFalse(flag[0]);
        Thread.sleep(250);
        assertEquals(200, Audio.nativePosition(voice, flag));
        assertTrue(flag[0]);
        flag[0] = false;
        Audio.nativePosition(voice, flag);
        assertFalse(flag[0]);
        Audio.nativeSet(voice, Audio.STOP, 0, 0);
        assertTrue(Audio.nativePosition(voice, flag) < 0);
    }

    @Test
    public void playerFromRawFileContentAndDescriptorCompletesAtTheEnd() throws Exception {
        assertEquals(List.of("raw duration 300", "raw completed true at 300", "file looping true true",
            "file completed true", "content prepared 300", "content paused true held true",
            "content sought 250 playing false", "content completed true", "fd duration 300", "fd completed true",
            "missing error 1 -1004"),
            run("player"));
    }

    @Test
    public void audioTrackPlaysWhatIsWrittenAndStreamVolumesAreShared() throws Exception {
        assertEquals(List.of("track primed true head 0", "track wrote 2000 after true head true", "track head 2000",
            "track paused 2000 state 0", "volume max 15 lowered 14 muted 0 unmuted 14"), run("track"));
    }

    @Test
    public void transportControlsReachTheSessionAndItsStateReachesTheController() throws Exception {
        assertEquals(List.of("trusted true", "session play", "controller state 3 at 0", "session rating 4.0",
            "controller metadata Tone 4.0", "session pause", "controller state 2 at 120", "session seek 120",
            "controller destroyed"), run("session"));
    }
}
