/*
 * A small pure-Java stand-in for the native BASSenc add-on, written for this project from the
 * calls the app makes (see BASS.java). An encoder is fed whatever is read from its channel
 * (BASS_ChannelGetData) and BASS_Encode_Stop finishes and closes its file. One encoder per
 * channel; no casting, no command-line encoders, no queue.
 */
package com.un4seen.bass;

import java.io.IOException;

public class BASSenc {

	abstract static class Encoder {
		final BASS.Chan chan;
		final int handle;

		Encoder(BASS.Chan chan) {
			this.chan = chan;
			this.handle = BASS.nextHandle.getAndIncrement();
		}

		abstract void write(short[] samples, int count) throws IOException;

		abstract void finish() throws IOException;

		void feed(short[] samples, int count) {
			try {
				write(samples, count);
			} catch (IOException e) {
				stop();
			}
		}

		void stop() {
			chan.encoder = null;
			try {
				finish();
			} catch (IOException e) {
				// The file is left as far as it was written.
			}
		}
	}

	/** Sets the encoder made by start on the channel, replacing one it had. */
	static int attach(int handle, EncoderFactory start) {
		BASS.Chan c = BASS.chan(handle);
		if (c == null) return 0;
		Encoder e;
		try {
			e = start.create(c);
		} catch (IOException | RuntimeException ex) {
			return BASS.fail(BASS.BASS_ERROR_CREATE, 0);
		}
		if (c.encoder != null) c.encoder.stop();
		c.encoder = e;
		return BASS.ok(e.handle);
	}

	interface EncoderFactory {
		Encoder create(BASS.Chan c) throws IOException;
	}

	/** handle is a channel or an encoder. */
	public static boolean BASS_Encode_Stop(int handle) {
		for (BASS.Chan c : BASS.channels.values()) {
			Encoder e = c.encoder;
			if (e != null && (c.handle == handle || e.handle == handle)) {
				e.stop();
				return BASS.ok(true);
			}
		}
		return BASS.fail(BASS.BASS_ERROR_HANDLE, false);
	}
}
