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
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 440 Hz stereo 16-bit WAV at 44100 Hz, one second per amplitude (0..1 of full scale). */
    File wav(String name, double... amplitudes) throws Exception {
        int rate = 44100, frames = rate * amplitudes.length;
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short v = (short) (amplitudes[i / rate] * 32767 * Math.sin(2 * Math.PI * 440 * i / rate));
            pcm.putShort(v).putShort(v);
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array());
        out.write(pcm.array());
        File f = tmp.newFile(name);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** The WAV encoded to MP3 by the same encoder the app uses. */
    File mp3(File wav, String name) {
        File f = new File(tmp.getRoot(), name);
        int h = BASS.BASS_StreamCreateFile(wav.getPath(), 0, 0, BASS.BASS_STREAM_DECODE);
        BASSenc_MP3.BASS_Encode_MP3_StartFile(h, null, 0, f.getPath());
        ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
        while (BASS.BASS_ChannelGetData(h, buffer, 20000) > 0) {
        }
        BASSenc.BASS_Encode_Stop(h);
        BASS.BASS_StreamFree(h);
        return f;
    }

    static double seconds(String path) {
        int h = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        double s = BASS.BASS_ChannelBytes2Seconds(h, BASS.BASS_ChannelGetLength(h, BASS.BASS_POS_BYTE));
        BASS.BASS_StreamFree(h);
        return s;
    }

    static float[] levels(String path, int count) {
        int h = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        float[] l = Observable.create(new WaveLevelSampler<Void>(new WaveSettings(), count, h, new Song())).blockingFirst();
        BASS.BASS_StreamFree(h);
        return l;
    }

    @Test
    public void waveLevelsFollowLoudnessAndSilenceGivesZeros() throws Exception {
        // 5 s and 4 levels: one level per second, each over one second; the loudest comes first
        float[] l = levels(wav("steps.wav", 0.8, 0.2, 0.4, 0, 0).getPath(), 4);
        assertArrayEquals(new float[]{1f, 0.0625f, 0.25f, 0f}, l, 0.01f);
        float[] silent = levels(wav("silent.wav", 0, 0, 0).getPath(), 5);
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

        assertEquals(5.0, seconds(out), 0.1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // levels over 0.5 s steps (5 s over 9 + 1), relative to the loudest
        float[] l = levels(out, 9);
        assertTrue(l[0] > 0.85f);
        assertEquals(1f, l[1], 0.02f);
        assertTrue("fading", l[3] < 0.2f);
        assertEquals(0f, l[5], 0.01f);
        assertEquals(0.25f, l[7], 0.05f);
    }

    @Test
    public void playerPlaysPausesAndSeeksWithItsPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BassPlayer player = new BassPlayer(activity);
        Uri uri = Uri.fromFile(mp3(wav("p.wav", 0.5, 0.5, 0.5, 0.5), "p.mp3"));

        assertTrue(player.load(uri));
        assertEquals(4000, player.getDuration(), 100);
        Thread.sleep(300);
        long played = player.getPosition();
        assertTrue("moves on: " + played, played >= 250 && played < 1500);
        // the same Uri toggles: pause, and the position stays
        assertFalse(new unnamed.PlayerWrapper(player).togglePlayback(uri));
        long paused = player.getPosition();
        Thread.sleep(200);
        assertEquals(paused, player.getPosition());
        player.seekToPrecise(2500);
        assertEquals(2500, player.getPosition());
        player.seekTo(1999);
        assertEquals(1000, player.getPosition());
        assertTrue(player.load(uri));
        player.release();

        // an undecodable file gives no stream and an error code
        File text = tmp.newFile("x.mp3");
        Files.write(text.toPath(), "not audio".getBytes());
        assertFalse(player.load(Uri.fromFile(text)));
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

        CoverImageData.writeTrackCoverImageToTag(path, png);

        CoverImageData cover = new CoverImageData();
        CoverImageData.readTrackCoverImageFromTag(path, cover);
        assertArrayEquals(png, cover.imageData);
        assertEquals(32, cover.imageHash.length);
        TagEncData data = TagEncData.Companion.readTags(TagEncData.Companion, path, new TagEncData(), false, 4);
        assertEquals("Звонок", data.title);
        assertEquals("Artist", data.artist);
        assertEquals("Album", data.album);
        assertEquals(2, data.duration);
        assertEquals(128, data.bitrate);
        assertTrue(data.encTitle != data.encArtist);

        CoverImageData none = new CoverImageData();
        CoverImageData.readTrackCoverImageFromTag(plain.getPath(), none);
        assertNull(none.imageData);
    }
}
