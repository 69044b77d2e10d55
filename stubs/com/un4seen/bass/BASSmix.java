/*
 * A small pure-Java stand-in for the native BASSmix add-on, written for this project from the
 * calls the app makes (see BASS.java). A mixer sums its decoding sources from their start, for
 * their length, clipped to 16 bits; sources of another rate or channel count are converted by
 * nearest-frame resampling (no filtering). It has no end (BASS_MIXER_END is not supported), no
 * matrix, no per-source flags, envelopes or buffering, and frees its sources when it is freed.
 */
package com.un4seen.bass;

import java.util.ArrayList;
import java.util.List;

public class BASSmix {

	static final class Source {
		final BASS.Resampler in;
		final long start, end;

		Source(BASS.Resampler in, long start, long end) {
			this.in = in;
			this.start = start;
			this.end = end;
		}
	}

	static final class Mixer extends BASS.Chan {
		final List<Source> sources = new ArrayList<>();

		Mixer(int freq, int chans, int flags) {
			super(freq, chans, flags);
		}

		@Override
		int read(short[] b, int frames) {
			int[] sum = new int[frames * chans];
			short[] part = new short[frames * chans];
			for (Source s : sources) {
				long from = Math.max(pos, s.start), to = Math.min(pos + frames, s.end);
				if (from >= to) continue;
				int n = s.in.read(part, (int) (to - from));
				int at = (int) (from - pos) * chans;
				for (int i = 0; i < n * chans; i++) sum[at + i] += part[i];
			}
			for (int i = 0; i < sum.length; i++) b[i] = BASS.clip(sum[i]);
			return frames;
		}

		@Override
		void freeSources() {
			for (Source s : sources) BASS.free(s.in.src);
		}
	}

	public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
		return BASS.ok(new Mixer(freq, chans, flags).register());
	}

	/** start and length are in mixer bytes from the mixer's position; length 0 means to the end. */
	public static boolean BASS_Mixer_StreamAddChannelEx(int handle, int channel, int flags, long start, long length) {
		BASS.Chan m = BASS.chan(handle);
		BASS.Chan c = m == null ? null : BASS.chan(channel);
		if (c == null) return false;
		if (!(m instanceof Mixer)) return BASS.fail(BASS.BASS_ERROR_HANDLE, false);
		if ((c.flags & BASS.BASS_STREAM_DECODE) == 0) return BASS.fail(BASS.BASS_ERROR_DECODE, false);
		long from = m.pos + start / m.frameBytes();
		long end = length > 0 ? from + length / m.frameBytes() : Long.MAX_VALUE;
		((Mixer) m).sources.add(new Source(new BASS.Resampler(c, m.chans, (double) c.freq / m.freq), from, end));
		return BASS.ok(true);
	}
}
