/*
 * A small pure-Java stand-in for the native BASS audio library, written for this project from the
 * calls the app makes. It has only the members the app calls, with the same signatures and the
 * library's constant values, and does the work on the JVM:
 * - a file stream decodes the whole file to 16-bit PCM when it is created: WAV, AIFF and FLAC
 *   through javax.sound.sampled (FLAC by the jflac reader), MP3 through JLayer;
 * - lengths, positions, levels (peak or RMS), FFT256 data, the volume effect and the volume
 *   envelope (linear between nodes, in seconds of the channel's own position);
 * - the mixer (BASSmix), tempo (BASS_FX) and the MP3/FLAC file encoders (BASSenc_*).
 * What it can't do: play sound (the output device is a silent clock that moves a playing
 * stream's position on), decode OGG, AAC/MP4 or anything else, give float or 8-bit samples,
 * stream from URLs, keep pitch when the tempo changes. javax.sound.sampled is not on Android, so
 * there only MP3 decodes. BASS_ATTRIB_VOL is kept but, as in BASS, does not change decoded data.
 * Sources of a mixer or tempo stream are freed with it.
 */
package com.un4seen.bass;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class BASS {

	public static final int BASS_OK = 0;
	public static final int BASS_ERROR_FILEOPEN = 2;
	public static final int BASS_ERROR_HANDLE = 5;
	public static final int BASS_ERROR_POSITION = 7;
	public static final int BASS_ERROR_ILLTYPE = 19;
	public static final int BASS_ERROR_ILLPARAM = 20;
	public static final int BASS_ERROR_NOPLAY = 24;
	public static final int BASS_ERROR_CREATE = 33;
	public static final int BASS_ERROR_NOTAVAIL = 37;
	public static final int BASS_ERROR_DECODE = 38;
	public static final int BASS_ERROR_FILEFORM = 41;
	public static final int BASS_ERROR_ENDED = 45;

	public static final int BASS_SAMPLE_LOOP = 4;
	public static final int BASS_STREAM_PRESCAN = 0x20000;
	public static final int BASS_STREAM_AUTOFREE = 0x40000;
	public static final int BASS_STREAM_DECODE = 0x200000;
	public static final int BASS_POS_BYTE = 0;
	public static final int BASS_ACTIVE_STOPPED = 0;
	public static final int BASS_ACTIVE_PLAYING = 1;
	public static final int BASS_ACTIVE_PAUSED = 3;
	public static final int BASS_ATTRIB_VOL = 2;
	public static final int BASS_FX_VOLUME = 9;
	public static final int BASS_DATA_FFT256 = 0x80000000;
	public static final int BASS_LEVEL_MONO = 1;
	public static final int BASS_LEVEL_RMS = 4;

	public static class BASS_FX_VOLUME_PARAM {
		public float fTarget;
	}

	static final Map<Integer, Chan> channels = new ConcurrentHashMap<>();
	static final AtomicInteger nextHandle = new AtomicInteger(1);
	static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> BASS_OK);

	/** A channel: interleaved 16-bit frames at freq, a position in frames, effects and an encoder. */
	abstract static class Chan {
		final int freq, chans, flags;
		int handle;
		long pos;
		final List<Fx> fx = new ArrayList<>();
		BASSenc.Encoder encoder;
		int state = BASS_ACTIVE_STOPPED;
		long clockNanos, clockPos;

		Chan(int freq, int chans, int flags) {
			this.freq = freq;
			this.chans = chans;
			this.flags = flags;
		}

		/** Fills b with up to frames frames from pos on, without moving pos; fewer only at the end. */
		abstract int read(short[] b, int frames);

		/** Length in frames, -1 for a stream without end. */
		long frames() {
			return -1;
		}

		boolean seek(long frame) {
			return false;
		}

		/** Frees what this channel holds besides itself. */
		void freeSources() {
		}

		int frameBytes() {
			return 2 * chans;
		}

		/** Reads through the effects and the encoder, and moves the position on. */
		int pull(short[] b, int frames, boolean encode) {
			int n = read(b, frames);
			if (!fx.isEmpty()) {
				for (int i = 0; i < n; i++) {
					double sec = (double) (pos + i) / freq;
					for (int ch = 0; ch < chans; ch++) {
						float gain = 1;
						for (Fx f : fx) gain *= f.gain(sec, ch);
						b[i * chans + ch] = clip(Math.round(b[i * chans + ch] * gain));
					}
				}
			}
			pos += n;
			if (encode && encoder != null && n > 0) encoder.feed(b, n * chans);
			return n;
		}

		int register() {
			handle = nextHandle.getAndIncrement();
			channels.put(handle, this);
			return handle;
		}
	}

	static final class FileStream extends Chan {
		final short[] pcm;

		FileStream(short[] pcm, int freq, int chans, int flags) {
			super(freq, chans, flags);
			this.pcm = pcm;
		}

		@Override
		int read(short[] b, int frames) {
			int n = (int) Math.max(0, Math.min(frames, frames() - pos));
			System.arraycopy(pcm, (int) pos * chans, b, 0, n * chans);
			return n;
		}

		@Override
		long frames() {
			return pcm.length / chans;
		}

		@Override
		boolean seek(long frame) {
			if (frame > frames()) return false;
			pos = frame;
			return true;
		}
	}

	/** Reads a source at ratio source frames per output frame (nearest frame), mapping channels. */
	static final class Resampler {
		static final int CHUNK = 4096;
		final Chan src;
		final int outChans;
		double ratio;
		final short[] buf;
		long bufStart;
		int bufLen;
		double at;
		boolean ended;

		Resampler(Chan src, int outChans, double ratio) {
			this.src = src;
			this.outChans = outChans;
			this.ratio = ratio;
			buf = new short[CHUNK * src.chans];
		}

		int read(short[] out, int frames) {
			int sc = src.chans;
			for (int i = 0; i < frames; i++) {
				long need = (long) at;
				while (need >= bufStart + bufLen) {
					if (ended) return i;
					bufStart += bufLen;
					bufLen = src.pull(buf, CHUNK, true);
					ended = bufLen < CHUNK;
				}
				int from = (int) (need - bufStart) * sc;
				for (int ch = 0; ch < outChans; ch++) {
					int v = buf[from + ch % sc];
					if (outChans == 1) {
						for (int c = 1; c < sc; c++) v += buf[from + c];
						v /= sc;
					}
					out[i * outChans + ch] = (short) v;
				}
				at += ratio;
			}
			return frames;
		}
	}

	static final class Fx {
		final int type, handle;
		Object param;

		Fx(int type, int handle) {
			this.type = type;
			this.handle = handle;
		}

		float gain(double sec, int ch) {
			// The gain jumps to fTarget at once here; in BASS the volume slides to it over the
			// parameters' fTime.
			if (param instanceof BASS_FX_VOLUME_PARAM) return ((BASS_FX_VOLUME_PARAM) param).fTarget;
			if (!(param instanceof BASS_FX.BASS_BFX_VOLUME_ENV)) return 1;
			BASS_FX.BASS_BFX_VOLUME_ENV env = (BASS_FX.BASS_BFX_VOLUME_ENV) param;
			if (env.lChannel != BASS_FX.BASS_BFX_CHANALL && (env.lChannel & (1 << ch)) == 0) return 1;
			BASS_FX.BASS_BFX_ENV_NODE[] p = env.pNodes;
			int n = p == null ? 0 : Math.min(env.lNodeCount, p.length);
			if (n == 0) return 1;
			if (sec <= p[0].pos) return p[0].val;
			for (int i = 1; i < n; i++) {
				if (sec < p[i].pos) {
					return (float) (p[i - 1].val + (p[i].val - p[i - 1].val) * (sec - p[i - 1].pos) / (p[i].pos - p[i - 1].pos));
				}
			}
			return p[n - 1].val;
		}
	}

	static <T> T fail(int code, T value) {
		error.set(code);
		return value;
	}

	static <T> T ok(T value) {
		error.set(BASS_OK);
		return value;
	}

	static Chan chan(int handle) {
		Chan c = channels.get(handle);
		if (c == null) error.set(BASS_ERROR_HANDLE);
		return c;
	}

	static short clip(int v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}

	static void free(Chan c) {
		if (channels.remove(c.handle) == null) return;
		if (c.encoder != null) c.encoder.stop();
		c.freeSources();
	}

	/** Moves a playing channel's position on with the clock; at the end it loops or stops. */
	static void settle(Chan c) {
		if (c.state != BASS_ACTIVE_PLAYING) return;
		long f = c.clockPos + (System.nanoTime() - c.clockNanos) * c.freq / 1_000_000_000L;
		long len = c.frames();
		if (len >= 0 && f >= len) {
			if ((c.flags & BASS_SAMPLE_LOOP) != 0 && len > 0) {
				f %= len;
			} else {
				f = len;
				c.state = BASS_ACTIVE_STOPPED;
				if ((c.flags & BASS_STREAM_AUTOFREE) != 0) free(c);
			}
		}
		c.pos = f;
	}

	public static int BASS_ErrorGetCode() {
		return error.get();
	}

	public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
		try (FileInputStream in = new FileInputStream(file)) {
			return createStream(in, offset, length, flags);
		} catch (IOException e) {
			return fail(BASS_ERROR_FILEOPEN, 0);
		}
	}

	public static int BASS_StreamCreateFile(ParcelFileDescriptor fd, long offset, long length, int flags) {
		// Not closed: the descriptor belongs to the caller.
		return createStream(new FileInputStream(fd.getFileDescriptor()), offset, length, flags);
	}

	static int createStream(FileInputStream in, long offset, long length, int flags) {
		byte[] data;
		try {
			in.getChannel().position(offset);
			data = length > 0 ? in.readNBytes((int) length) : in.readAllBytes();
		} catch (IOException e) {
			return fail(BASS_ERROR_FILEOPEN, 0);
		}
		Chan c;
		try {
			c = decodePcm(data, flags);
		} catch (UnsupportedAudioFileException e) {
			c = decodeMp3(data, flags);
		} catch (IOException | IllegalArgumentException e) {
			c = null;
		}
		if (c == null) return fail(BASS_ERROR_FILEFORM, 0);
		return ok(c.register());
	}

	static Chan decodePcm(byte[] data, int flags) throws UnsupportedAudioFileException, IOException {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
			AudioFormat f = in.getFormat();
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
			byte[] b = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
			short[] s = new short[b.length / 2];
			ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
			return new FileStream(s, (int) f.getSampleRate(), f.getChannels(), flags);
		}
	}

	static Chan decodeMp3(byte[] data, int flags) {
		Bitstream in = new Bitstream(new ByteArrayInputStream(data));
		Decoder decoder = new Decoder();
		short[] s = new short[1 << 16];
		int n = 0, freq = 0, chans = 0;
		try {
			Header h;
			while ((h = in.readFrame()) != null) {
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, in);
				freq = out.getSampleFrequency();
				chans = out.getChannelCount();
				int len = out.getBufferLength();
				if (n + len > s.length) s = Arrays.copyOf(s, Math.max(2 * s.length, n + len));
				System.arraycopy(out.getBuffer(), 0, s, n, len);
				n += len;
				in.closeFrame();
			}
		} catch (Exception e) {
			// A broken frame ends the stream; what was decoded before it is kept.
		}
		return n == 0 ? null : new FileStream(Arrays.copyOf(s, n), freq, chans, flags);
	}

	public static boolean BASS_StreamFree(int handle) {
		Chan c = chan(handle);
		if (c == null) return false;
		free(c);
		return ok(true);
	}

	public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
		Chan c = chan(handle);
		if (c == null) return -1;
		return ok((long) (pos * c.freq) * c.frameBytes());
	}

	public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
		Chan c = chan(handle);
		if (c == null) return -1;
		return ok((double) (pos / c.frameBytes()) / c.freq);
	}

	public static long BASS_ChannelGetLength(int handle, int mode) {
		Chan c = chan(handle);
		if (c == null) return -1;
		if (mode != BASS_POS_BYTE || c.frames() < 0) return fail(BASS_ERROR_NOTAVAIL, -1L);
		return ok(c.frames() * c.frameBytes());
	}

	public static long BASS_ChannelGetPosition(int handle, int mode) {
		Chan c = chan(handle);
		if (c == null) return -1;
		if (mode != BASS_POS_BYTE) return fail(BASS_ERROR_NOTAVAIL, -1L);
		settle(c);
		return ok(c.pos * c.frameBytes());
	}

	public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
		Chan c = chan(handle);
		if (c == null) return false;
		if (mode != BASS_POS_BYTE) return fail(BASS_ERROR_NOTAVAIL, false);
		if (!c.seek(pos / c.frameBytes())) return fail(BASS_ERROR_POSITION, false);
		c.clockPos = c.pos;
		c.clockNanos = System.nanoTime();
		return ok(true);
	}

	public static int BASS_ChannelIsActive(int handle) {
		Chan c = chan(handle);
		if (c == null) return BASS_ACTIVE_STOPPED;
		settle(c);
		return ok(c.state);
	}

	public static boolean BASS_ChannelPlay(int handle, boolean restart) {
		Chan c = chan(handle);
		if (c == null) return false;
		if ((c.flags & BASS_STREAM_DECODE) != 0) return fail(BASS_ERROR_DECODE, false);
		settle(c);
		if (c.state == BASS_ACTIVE_PLAYING && !restart) return ok(true);
		if (restart || (c.frames() >= 0 && c.pos >= c.frames())) c.seek(0);
		c.state = BASS_ACTIVE_PLAYING;
		c.clockPos = c.pos;
		c.clockNanos = System.nanoTime();
		return ok(true);
	}

	public static boolean BASS_ChannelPause(int handle) {
		Chan c = chan(handle);
		if (c == null) return false;
		settle(c);
		if (c.state != BASS_ACTIVE_PLAYING) return fail(BASS_ERROR_NOPLAY, false);
		c.state = BASS_ACTIVE_PAUSED;
		return ok(true);
	}

	public static boolean BASS_ChannelStop(int handle) {
		Chan c = chan(handle);
		if (c == null) return false;
		settle(c);
		c.state = BASS_ACTIVE_STOPPED;
		return ok(true);
	}

	public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
		Chan c = chan(handle);
		if (c == null) return false;
		if (attrib == BASS_FX.BASS_ATTRIB_TEMPO && c instanceof BASS_FX.Tempo) {
			((BASS_FX.Tempo) c).in.ratio = 1 + value / 100.0;
		} else if (attrib != BASS_ATTRIB_VOL) {
			return fail(BASS_ERROR_ILLTYPE, false);
		}
		return ok(true);
	}

	public static int BASS_ChannelSetFX(int handle, int type, int priority) {
		Chan c = chan(handle);
		if (c == null) return 0;
		if (type != BASS_FX_VOLUME && type != BASS_FX.BASS_FX_BFX_VOLUME_ENV) return fail(BASS_ERROR_ILLTYPE, 0);
		Fx f = new Fx(type, nextHandle.getAndIncrement());
		c.fx.add(f);
		return ok(f.handle);
	}

	public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
		Chan c = chan(handle);
		if (c == null) return false;
		if (!c.fx.removeIf(f -> f.handle == fx)) return fail(BASS_ERROR_HANDLE, false);
		return ok(true);
	}

	public static boolean BASS_FXSetParameters(int handle, Object params) {
		Fx f = null;
		for (Chan c : channels.values()) {
			for (Fx each : c.fx) if (each.handle == handle) f = each;
		}
		if (f == null) return fail(BASS_ERROR_HANDLE, false);
		boolean fits = f.type == BASS_FX_VOLUME ? params instanceof BASS_FX_VOLUME_PARAM
			: params instanceof BASS_FX.BASS_BFX_VOLUME_ENV;
		if (!fits) return fail(BASS_ERROR_ILLPARAM, false);
		f.param = params;
		return ok(true);
	}

	/**
	 * Reads the next length bytes (or 256 frames for BASS_DATA_FFT256, whose 128 magnitudes go to
	 * the buffer as floats) through the effects and the encoder; returns the bytes read.
	 */
	public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
		Chan c = chan(handle);
		if (c == null) return -1;
		boolean fft = length == BASS_DATA_FFT256;
		if (!fft && length < 0) return fail(BASS_ERROR_ILLPARAM, -1);
		int frames = fft ? 256 : length / c.frameBytes();
		short[] b = new short[frames * c.chans];
		// This moves the position even on a channel that is not decoding; BASS takes such a
		// channel's data from its playback buffer and leaves the position where it is.
		int n = c.pull(b, frames, true);
		// A length of 0 reads nothing and ends here with BASS_ERROR_ENDED; in BASS, 0 is
		// BASS_DATA_AVAILABLE, which returns the buffered byte count.
		if (n == 0) return fail(BASS_ERROR_ENDED, -1);
		ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		if (fft) {
			fft256(b, n, c.chans, out);
		} else {
			for (int i = 0; i < n * c.chans; i++) out.putShort(2 * i, b[i]);
		}
		return ok(n * c.frameBytes());
	}

	static final float[] COS = new float[256], SIN = new float[256];

	static {
		for (int i = 0; i < 256; i++) {
			COS[i] = (float) Math.cos(2 * Math.PI * i / 256);
			SIN[i] = (float) Math.sin(2 * Math.PI * i / 256);
		}
	}

	/** Hann-windowed DFT of the mono mix; a full-scale sine peaks near 1. */
	static void fft256(short[] b, int n, int chans, ByteBuffer out) {
		float[] x = new float[256];
		for (int i = 0; i < n; i++) {
			float v = 0;
			for (int ch = 0; ch < chans; ch++) v += b[i * chans + ch];
			x[i] = v / chans / 32768f * (0.5f - 0.5f * COS[i]);
		}
		for (int k = 0; k < 128; k++) {
			float re = 0, im = 0;
			for (int i = 0; i < 256; i++) {
				re += x[i] * COS[(k * i) & 255];
				im -= x[i] * SIN[(k * i) & 255];
			}
			out.putFloat(4 * k, (float) Math.sqrt(re * re + im * im) / 64);
		}
	}

	/**
	 * Level of the next length seconds at the position: one value with BASS_LEVEL_MONO, else one
	 * per channel; RMS with BASS_LEVEL_RMS, else peak. A decoding channel's data is consumed.
	 */
	public static boolean BASS_ChannelGetLevelEx(int handle, float[] levels, float length, int flags) {
		Chan c = chan(handle);
		if (c == null) return false;
		settle(c);
		// No cap on length and no check that a non-decoding channel is playing here; BASS rejects
		// more than 1 second and fails with BASS_ERROR_NOPLAY on a channel that is not playing.
		int frames = (int) (length * c.freq);
		short[] b = new short[frames * c.chans];
		long at = c.pos;
		int n = c.pull(b, frames, false);
		if ((c.flags & BASS_STREAM_DECODE) == 0) c.pos = at;
		if (n == 0) return fail(BASS_ERROR_ENDED, false);
		boolean mono = (flags & BASS_LEVEL_MONO) != 0, rms = (flags & BASS_LEVEL_RMS) != 0;
		for (int o = 0; o < (mono ? 1 : c.chans); o++) {
			double acc = 0;
			for (int i = 0; i < n; i++) {
				double v = 0;
				if (mono) {
					for (int ch = 0; ch < c.chans; ch++) v += b[i * c.chans + ch];
					v /= c.chans;
				} else {
					v = b[i * c.chans + o];
				}
				v /= 32768;
				acc = rms ? acc + v * v : Math.max(acc, Math.abs(v));
			}
			levels[o] = (float) (rms ? Math.sqrt(acc / n) : acc);
		}
		return ok(true);
	}
}
