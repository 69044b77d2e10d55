/*
 * A small pure-Java stand-in for the native BASS_FX add-on, written for this project from the
 * calls the app makes (see BASS.java). Tempo is a plain speed change by nearest-frame resampling:
 * the output runs 1 + tempo/100 times as fast, so its length is the source's divided by that, but
 * the pitch moves with it. The volume envelope (BASS_FX_BFX_VOLUME_ENV) is applied in BASS.java.
 * A tempo stream created with BASS_FX_FREESOURCE frees its source when it is freed.
 */
package com.un4seen.bass;

public class BASS_FX {

	public static final int BASS_ATTRIB_TEMPO = 0x10000;
	public static final int BASS_FX_FREESOURCE = 0x10000;
	public static final int BASS_FX_BFX_VOLUME_ENV = 0x10012;
	public static final int BASS_BFX_CHANALL = -1;

	public static class BASS_BFX_ENV_NODE {
		public double pos;
		public float val;
	}

	public static class BASS_BFX_VOLUME_ENV {
		public int lChannel;
		public int lNodeCount;
		public BASS_BFX_ENV_NODE[] pNodes;
		public boolean bFollow;
	}

	static final class Tempo extends BASS.Chan {
		final BASS.Resampler in;

		Tempo(BASS.Chan src, int flags) {
			super(src.freq, src.chans, flags);
			in = new BASS.Resampler(src, src.chans, 1);
		}

		@Override
		int read(short[] b, int frames) {
			return in.read(b, frames);
		}

		@Override
		void freeSources() {
			if ((flags & BASS_FX_FREESOURCE) != 0) BASS.free(in.src);
		}
	}

	public static int BASS_FX_TempoCreate(int channel, int flags) {
		BASS.Chan c = BASS.chan(channel);
		if (c == null) return 0;
		if ((c.flags & BASS.BASS_STREAM_DECODE) == 0) return BASS.fail(BASS.BASS_ERROR_DECODE, 0);
		return BASS.ok(new Tempo(c, flags).register());
	}
}
