/*
 * A small pure-Java stand-in for the native BASSenc_FLAC add-on, written for this project from the
 * calls the app makes (see BASS.java). It encodes 16-bit FLAC through javaFlacEncoder with its
 * default settings; the options string and the flags are ignored.
 */
package com.un4seen.bass;

import java.io.IOException;

import net.sourceforge.javaflacencoder.FLACEncoder;
import net.sourceforge.javaflacencoder.FLACFileOutputStream;
import net.sourceforge.javaflacencoder.StreamConfiguration;

public class BASSenc_FLAC {

	static final class Flac extends BASSenc.Encoder {
		final FLACEncoder flac = new FLACEncoder();
		final FLACFileOutputStream out;

		Flac(BASS.Chan chan, String file) throws IOException {
			super(chan);
			StreamConfiguration config = new StreamConfiguration();
			config.setChannelCount(chan.chans);
			config.setSampleRate(chan.freq);
			config.setBitsPerSample(16);
			flac.setStreamConfiguration(config);
			out = new FLACFileOutputStream(file);
			if (!out.isValid()) throw new IOException("cannot create " + file);
			flac.setOutputStream(out);
			flac.openFLACStream();
		}

		@Override
		void write(short[] samples, int count) throws IOException {
			int[] s = new int[count];
			for (int i = 0; i < count; i++) s[i] = samples[i];
			flac.addSamples(s, count / chan.chans);
			flac.encodeSamples(flac.fullBlockSamplesAvailableToEncode(), false);
		}

		@Override
		void finish() throws IOException {
			try {
				flac.encodeSamples(flac.samplesAvailableToEncode(), true);
			} finally {
				out.close();
			}
		}
	}

	public static int BASS_Encode_FLAC_StartFile(int handle, String options, int flags, String file) {
		return BASSenc.attach(handle, c -> new Flac(c, file));
	}
}
