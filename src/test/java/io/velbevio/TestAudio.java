package io.velbevio;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Audio files that the tests make. */
public final class TestAudio {

    /** A 440 Hz stereo 16-bit WAV at 44100 Hz, one second per amplitude (0..1 of full scale). */
    public static File wav(File file, double... amplitudes) throws IOException {
        int rate = 44100, frames = rate * amplitudes.length;
        // A 44-byte header plus 4 bytes per frame (2 channels of 2 bytes); 2 amplitudes give 88200
        // frames and 352844 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // Format 1 is PCM, byte rate 44100 x 4, block align 4.
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // i / rate picks the second's amplitude; 32767 is full scale for 16-bit. Both channels
            // get the same sample.
            short v = (short) (amplitudes[i / rate] * 32767 * Math.sin(2 * Math.PI * 440 * i / rate));
            b.putShort(v).putShort(v);
        }
        return Files.write(file.toPath(), b.array()).toFile();
    }

    /** The length of an audio file in seconds, as BASS decodes it. */
    public static double seconds(String path) {
        // A decode-only stream needs no output device.
        int h = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        double s = BASS.BASS_ChannelBytes2Seconds(h, BASS.BASS_ChannelGetLength(h, BASS.BASS_POS_BYTE));
        BASS.BASS_StreamFree(h);
        return s;
    }

    /** The WAV encoded to an MP3 file by the same encoder the app uses. */
    public static File mp3(File wav, File mp3) {
        int h = BASS.BASS_StreamCreateFile(wav.getPath(), 0, 0, BASS.BASS_STREAM_DECODE);
        // The encoder is attached to the channel and writes the MP3 as data is pulled through it.
        BASSenc_MP3.BASS_Encode_MP3_StartFile(h, null, 0, mp3.getPath());
        ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
        // Each pull feeds the encoder; the loop ends when the decoder has nothing left.
        while (BASS.BASS_ChannelGetData(h, buffer, 20000) > 0) {
        }
        BASSenc.BASS_Encode_Stop(h);
        BASS.BASS_StreamFree(h);
        return mp3;
    }
}
