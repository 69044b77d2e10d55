/*
 * Exercises the audio code on real files built in a temporary folder. TestAudio writes WAV files
 * with one amplitude per second and converts them to MP3, and the levels helper decodes a file
 * through BASS and WaveLevelSampler. The tests check sampled loudness, AudioCombiner mixing with
 * offsets, volume, fades and speed changes, BassPlayer loading, pausing and seeking, and ID3 tag
 * and cover round trips. AudioCombiner.progressListener is a static field, so each combining test
 * sets it before calling combineAudio.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.un4seen.bass.BASS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.audio.wave.WaveLevelSampler;
import app.audio.wave.WaveSettings;
import app.audio2.AudioCombiner;
import app.model.SmoothStart;
import app.model.Song;
import app.model.SpeedChange;
import app.model.TrackSnapshot;
import io.reactivex.Observable;
import io.velbevio.CoverImageData;
import io.velbevio.TagEncData;
import io.velbevio.TestAudio;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each amplitude becomes one second of audio. TemporaryFolder.newFile throws if the name was
     * already used in the same test, so every file needs a distinct name.
     */
    File wav(String name, double... amplitudes) throws Exception {
        return TestAudio.wav(tmp.newFile(name), amplitudes);
    }

    File mp3(File wav, String name) {
        return TestAudio.mp3(wav, new File(tmp.getRoot(), name));
    }

    /**
     * Opens a decode-only stream with no playback and blocks for the first array the sampler
     * emits. It frees the handle afterwards so repeated calls don't leave streams open.
     */
    static float[] levels(String path, int count) {
        int h = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        float[] l = Observable.create(new WaveLevelSampler(new WaveSettings(), count, h, new Song())).blockingFirst();
        BASS.BASS_StreamFree(h);
        return l;
    }

    @Test
    public void waveLevelsFollowLoudnessAndSilenceGivesZeros() throws Exception {
        // 5 s and 4 levels: one level per second, each over one second; the loudest comes first
        float[] l = levels(wav("steps.wav", 0.8, 0.2, 0.4, 0, 0).getPath(), 4);
        // The expected values are squared ratios to the loudest second, 0.8: (0.2/0.8)² = 0.0625,
        // (0.4/0.8)² = 0.25, and 0 for silence.
        assertArrayEquals(new float[]{1f, 0.0625f, 0.25f, 0f}, l, 0.01f);
        float[] silent = levels(wav("silent.wav", 0, 0, 0).getPath(), 5);
        // A delta of 0 demands exact zeros for all-silent input, so a NaN from a zero peak would
        // fail here.
        assertArrayEquals(new float[5], silent, 0f);
    }

    @Test
    public void combineAudioMixesTracksAtOffsetsWithVolumeAndFade() throws Exception {
        String a = Uri.fromFile(wav("a.wav", 0.5, 0.5, 0.5)).toString();
        String b = Uri.fromFile(mp3(wav("b.wav", 0.5, 0.5, 0.5), "b.mp3")).toString();
        ArrayList<TrackSnapshot> tracks = new ArrayList<>(Arrays.asList(
                // a from its second 1 on, for 2 s at 0 s; b at half volume for 2 s at 3 s
                new TrackSnapshot(a, 1.0, 0.0, 2.0, 100f),
                new TrackSnapshot(b, 0.0, 3.0, 2.0, 50f)));
        // fades a out from 1 s to 2 s
        ArrayList<SmoothStart> fades = new ArrayList<>(Arrays.asList(new SmoothStart(1.0, 1.0, 0)));
        ArrayList<Integer> progress = new ArrayList<>();
        AudioCombiner.progressListener = progress::add;
        String out = new File(tmp.getRoot(), "out.mp3").getPath();

        AudioCombiner.combineAudio(tracks, fades, new ArrayList<SpeedChange>(), out);

        // The output ends where the last track ends: b starts at 3 s and lasts 2 s, so the total
        // is 5 s.
        assertEquals(5.0, TestAudio.seconds(out), 0.1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // levels over 0.5 s steps (5 s over 9 + 1), relative to the loudest
        float[] l = levels(out, 9);
        // Blocks are 0.5 s wide. Block 0 only has to exceed 0.85, while block 1 (0.5–1 s) is
        // full-volume a before the fade. Block 3 (1.5–2 s) lies deep in the fade. Block 5 (2.5–3
        // s) is the gap between a ending at 2 s and b starting at 3 s. Block 7 (3.5–4 s) is b at
        // volume 50, half amplitude, so 0.5² = 0.25.
        assertTrue(l[0] > 0.85f);
        assertEquals(1f, l[1], 0.02f);
        assertTrue("fading", l[3] < 0.2f);
        assertEquals(0f, l[5], 0.01f);
        assertEquals(0.25f, l[7], 0.05f);
    }

    static String combine(String uri, File out, SpeedChange... speeds) {
        // One track taken from its start, placed at 0 s, 2 s long and at full volume, with no
        // fades.
        ArrayList<TrackSnapshot> tracks = new ArrayList<>(Arrays.asList(new TrackSnapshot(uri, 0.0, 0.0, 2.0, 100f)));
        assertTrue(AudioCombiner.combineAudio(tracks, new ArrayList<SmoothStart>(),
                new ArrayList<>(Arrays.asList(speeds)), out.getPath()));
        return out.getPath();
    }

    @Test
    public void combineAudioReadsWholeBuffersOfThePlannedLengthAtEachSpeed() throws Exception {
        String a = Uri.fromFile(wav("s.wav", 0.5, 0.5)).toString();
        ArrayList<Integer> progress = new ArrayList<>();
        AudioCombiner.progressListener = progress::add;

        // 2 s of 44.1 kHz stereo 16-bit samples: 352800 bytes, in 18 reads of up to 20000 bytes
        combine(a, new File(tmp.getRoot(), "plain.mp3"));
        assertEquals(0, AudioCombiner.len);
        // One progress report is expected per read: 352800 / 20000 gives 17 full reads plus a
        // partial one.
        assertEquals(18, progress.size());
        // 20 % slower lasts 2 / 0.8 = 2.5 s; 100 % faster 1 s
        assertEquals(2.5, TestAudio.seconds(combine(a, new File(tmp.getRoot(), "slow.mp3"), new SpeedChange(0, 2, -20f))), 0.1);
        assertEquals(1.0, TestAudio.seconds(combine(a, new File(tmp.getRoot(), "fast.mp3"), new SpeedChange(0, 2, 100f))), 0.1);
    }

    @Test
    public void playerPlaysPausesAndSeeksWithItsPosition() throws Exception {
        // BassPlayer is built on an Activity. The focusManager checks show that a playing load
        // holds audio focus and that the toggling load releases it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BassPlayer player = new BassPlayer(activity);
        Uri uri = Uri.fromFile(mp3(wav("p.wav", 0.5, 0.5, 0.5, 0.5), "p.mp3"));

        assertTrue(player.load(uri));
        assertTrue(player.focusManager.getFocusHeld());
        assertEquals(4000, player.getDuration(), 100);
        // Playback advances in real time, so the 250–1500 ms window leaves room for a slow
        // start-up.
        Thread.sleep(300);
        long played = player.getPosition();
        assertTrue("moves on: " + played, played >= 250 && played < 1500);
        // the same Uri toggles: pause, and the position stays
        assertFalse(new unnamed.PlayerWrapper(player).load(uri));
        assertFalse(player.focusManager.getFocusHeld());
        long paused = player.getPosition();
        Thread.sleep(200);
        // An unchanged position after 200 ms shows that playback has stopped advancing.
        assertEquals(paused, player.getPosition());
        player.seekToPrecise(2500);
        assertEquals(2500, player.getPosition());
        // seekTo is coarser than seekToPrecise: 1999 is expected to land on 1000, while 2500 was
        // kept exactly.
        player.seekTo(1999);
        assertEquals(1000, player.getPosition());
        // A load of the same Uri while paused toggles back to playing and returns true.
        assertTrue(player.load(uri));
        player.release();

        // an undecodable file gives no stream and an error code
        File text = tmp.newFile("x.mp3");
        Files.write(text.toPath(), "not audio".getBytes());
        assertFalse(player.load(Uri.fromFile(text)));
        // A failed load leaves streamHandle at 0. The direct BASS call below confirms that this
        // file gives no stream and the BASS_ERROR_FILEFORM code.
        assertEquals(0, player.streamHandle);
        assertEquals(0, BASS.BASS_StreamCreateFile(text.getPath(), 0, 0, 0));
        assertEquals(BASS.BASS_ERROR_FILEFORM, BASS.BASS_ErrorGetCode());
    }

    @Test
    public void tagWithCoverReadsBack() throws Exception {
        File plain = mp3(wav("t.wav", 0.3, 0.3), "plain.mp3");
        Mp3File file = new Mp3File(plain.getPath());
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle("Звонок");
        tag.setArtist("Artist");
        tag.setAlbum("Album");
        file.setId3v2Tag(tag);
        String path = new File(tmp.getRoot(), "tagged.mp3").getPath();
        file.save(path);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};

        // Adds the cover to the already tagged file in place; it is then read back byte for byte.
        CoverImageData.writeTrackCoverImageToTag(path, png);

        CoverImageData cover = new CoverImageData();
        CoverImageData.readTrackCoverImageFromTag(path, cover);
        assertArrayEquals(png, cover.imageData);
        assertEquals(32, cover.imageHash.length);
        TagEncData data = new TagEncData();
        TagEncData.readTagsEncoding(path, data, true);
        assertEquals("Звонок", data.title);
        assertEquals("Artist", data.artist);
        assertEquals("Album", data.album);
        // Duration comes back in whole seconds: two one-second amplitudes give 2.
        assertEquals(2, data.duration);
        assertEquals(128, data.bitrate);
        // The Cyrillic title and the Latin artist are expected to get differing encoding values.
        assertTrue(data.encTitle != data.encArtist);

        CoverImageData none = new CoverImageData();
        // A file with no cover leaves imageData null rather than an empty array.
        CoverImageData.readTrackCoverImageFromTag(plain.getPath(), none);
        assertNull(none.imageData);
    }
}
