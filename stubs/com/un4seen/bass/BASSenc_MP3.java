/*
 * A small pure-Java stand-in for the native BASSenc_MP3 add-on, written for this project from the
 * calls the app makes (see BASS.java). It encodes through jump3r, a Java port of LAME, at 128
 * kbit/s CBR with LAME's own channel mode; the LAME options string and the flags are ignored.
 */
package com.un4seen.bass;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class BASSenc_MP3 {

	static final class Mp3 extends BASSenc.Encoder {
		final LameEncoder lame;
		final OutputStream out;
		final byte[] pcm, mp3;

		Mp3(BASS.Chan chan, String file) throws IOException {
			super(chan);
			lame = new LameEncoder(new AudioFormat(chan.freq, 16, chan.chans, true, false), 128,
				LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
			pcm = new byte[lame.getPCMBufferSize()];
			mp3 = new byte[lame.getMP3BufferSize()];
			out = new BufferedOutputStream(new FileOutputStream(file));
		}

		@Override
		void write(short[] samples, int count) throws IOException {
			int i = 0;
			while (i < count) {
				int n = Math.min(count - i, pcm.length / 2);
				for (int k = 0; k < n; k++) {
					pcm[2 * k] = (byte) samples[i + k];
					pcm[2 * k + 1] = (byte) (samples[i + k] >> 8);
				}
				out.write(mp3, 0, lame.encodeBuffer(pcm, 0, 2 * n, mp3));
				i += n;
			}
		}

		@Override
		void finish() throws IOException {
			try (OutputStream o = out) {
				o.write(mp3, 0, lame.encodeFinish(mp3));
			} finally {
				lame.close();
			}
		}
	}

	public static int BASS_Encode_MP3_StartFile(int handle, String options, int flags, String file) {
		return BASSenc.attach(handle, c -> new Mp3(c, file));
	}
}
