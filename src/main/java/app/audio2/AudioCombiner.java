package app.audio2;

import android.content.Context;
import android.net.Uri;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;
import com.un4seen.bass.BASSmix;

import app.media.StorageDirs;
import app.model.SmoothStart;
import app.model.SpeedChange;
import app.model.TrackSnapshot;
import app.player.events.StateListener;

import io.velbevio.App;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import unnamed.UriPathResolver;

/**
 * Renders the given tracks, fades and speed changes into one MP3 at combiningFilePath, reporting
 * progress in percent through progressListener. Also the crop service's AudioConverter: convert
 * renders a whole file the same way.
 */
public final class AudioCombiner {

	public static int volumeFxHandle;
	// the decoding stream of the crop screen's cut
	public static int streamHandle;
	public static int speedFxHandle;
	public static StateListener progressListener;
	// bytes of the combined stream that are still to be encoded
	public static long len;

	/** Returns true when every track opened and the whole length was encoded. */
	public static final boolean combineAudio(
		ArrayList<TrackSnapshot> arraySongForFx,
		ArrayList<SmoothStart> arraySmoothFx,
		ArrayList<SpeedChange> arrayChangeSpeed,
		final String combiningFilePath
	) {
		// time for combine tracks
		double recordingTime = 0;
		// recordingTime ends as the latest track end on the timeline, e.g. a track starting at 2 s
		// and lasting 10 s gives 12 s.
		double trackEnd;

		for (TrackSnapshot i : arraySongForFx) {
			trackEnd = i.startPosInMixer + i.longTrack;
			if (trackEnd > recordingTime) {
				recordingTime = trackEnd;
			}
		}

		// folder for saving path
		File soundFolder = StorageDirs.getRingtonesDir();
		// mkdir creates only the last folder level, and its result is ignored.
		if (!soundFolder.exists()) soundFolder.mkdir();

		File nomediaFile = new File(StorageDirs.getRingtonesDir(), ".nomedia");
		// The .nomedia file is created only when the preference is on; a failure is only printed.
		if (!nomediaFile.exists()) {
			App app = App.getInstance();
			boolean showRingtonesFolderCheckBox = app.
				getSharedPreferences("io.velbevio_preferences", Context.MODE_PRIVATE).
				getBoolean("showRingtonesFolderCheckBox", false);
			if (showRingtonesFolderCheckBox) {
				try {
					nomediaFile.createNewFile();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}

		// creating mixer
		int mixer = 0;
		// flags for the tempo streams
		int flags = 256;
		final int finalFlags = BASS.BASS_STREAM_DECODE;
		// BASS_STREAM_DECODE: the mixer is never played and is only pulled by
		// BASS_ChannelGetData below.
		mixer = BASSmix.BASS_Mixer_StreamCreate(44100, 2, finalFlags);
		if (arrayChangeSpeed.size() > 0) {
			// BASS_FX_FREESOURCE: freeing the tempo stream frees the mixer under it
			flags = BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE;
		}

		boolean tracksOpened = true;
		// adding tracks to mixer
		for (final TrackSnapshot i : arraySongForFx) {

			App app = App.getInstance();
			Uri uri = Uri.parse(i.uriFile);
			final String uriString = UriPathResolver.resolvePath(app, uri);

			int decodingTrack = BASS.BASS_StreamCreateFile(uriString, 0L, 0L, BASS.BASS_STREAM_DECODE);
			if (decodingTrack == 0) tracksOpened = false;

			// The first value is where the track starts on the mixer timeline and the second is
			// its length, both in mixer bytes.
			final long byteStartInMixer = BASS.BASS_ChannelSeconds2Bytes(mixer, i.startPosInMixer);
			final long byteLengthInMixer = BASS.BASS_ChannelSeconds2Bytes(mixer, i.longTrack);
			final long byteStartTrack = BASS.BASS_ChannelSeconds2Bytes(decodingTrack,
				i.startTimeTrack);

			// Seeks the decoder past the trimmed head so playback begins at startTimeTrack.
			BASS.BASS_ChannelSetPosition(decodingTrack, byteStartTrack, 0);


			applyVolume(decodingTrack, i.volumeTrack);

			// BASS_STREAM_AUTOFREE: the track is freed when the mixer is freed
			BASSmix.BASS_Mixer_StreamAddChannelEx(mixer, decodingTrack,
				2 | BASS.BASS_STREAM_AUTOFREE,
				byteStartInMixer, byteLengthInMixer);
		}

		//adding smooth start
		double startPos;
		double endPos;

		int typeOfSmooth;
		float maxVolume = 1.0f;


		for (SmoothStart k : arraySmoothFx) {

			startPos = k.startPosInMixer;
			endPos = k.smoothStartEnd;
			typeOfSmooth = k.smoothStart;

			// The 0.5 s ramp is used only when the fade starts after 0.5 s; otherwise the ramp is
			// zero.
			double difference = startPos - 0.5;
			double diffStart = (difference > 0) ? 0.5 : 0.0;
			double diffEnd = (difference > 0) ? 0.5 : 0.0;

			BASS_FX.BASS_BFX_VOLUME_ENV env = new BASS_FX.BASS_BFX_VOLUME_ENV();
			env.lChannel = BASS_FX.BASS_BFX_CHANALL;
			env.lNodeCount = 4;


			BASS_FX.BASS_BFX_ENV_NODE[] nodes;

			// volume envelope: full volume, down to silence, then back to full volume
			if (typeOfSmooth == 5) {

				nodes = new BASS_FX.BASS_BFX_ENV_NODE[4];
				for (int f = 0; f < 4; f++) {
					nodes[f] = new BASS_FX.BASS_BFX_ENV_NODE();
				}

				nodes[0].pos = 0;
				nodes[0].val = maxVolume;
				nodes[1].pos = startPos - diffStart;
				nodes[1].val = maxVolume;
				nodes[2].pos = startPos;
				nodes[2].val = 0.0f;
				nodes[3].pos = startPos + endPos;
				nodes[3].val = maxVolume;
			} else {


				nodes = new BASS_FX.BASS_BFX_ENV_NODE[4];
				for (int f = 0; f < 4; f++) {
					nodes[f] = new BASS_FX.BASS_BFX_ENV_NODE();
				}

				nodes[0].pos = 0;
				nodes[0].val = maxVolume;
				nodes[1].pos = startPos;
				nodes[1].val = maxVolume;
				nodes[2].pos = startPos + endPos;
				nodes[2].val = 0.0f;
				nodes[3].pos = startPos + endPos + diffEnd;
				nodes[3].val = maxVolume;
			}

			env.pNodes = nodes;

			// The envelope is attached to the mixer, so node positions are seconds on the combined
			// timeline.
			env.bFollow = true;

			int fx = BASS.BASS_ChannelSetFX(mixer, BASS_FX.BASS_FX_BFX_VOLUME_ENV, 0);
			BASS.BASS_FXSetParameters(fx, env);
		}

		// adding speed
		long lengthBytes = 0;
		if (arrayChangeSpeed.size() > 0) {

			int decodingTrack = 0;

			for (SpeedChange i : arrayChangeSpeed) {

				// Only the last tempo stream is kept and frees the mixer; an earlier one is freed
				// here, without the mixer under it.
				BASS.BASS_StreamFree(decodingTrack);
				boolean last = i == arrayChangeSpeed.get(arrayChangeSpeed.size() - 1);
				decodingTrack = BASS_FX.BASS_FX_TempoCreate(mixer, last ? flags : finalFlags);
				BASS.BASS_ChannelSetAttribute(decodingTrack, BASS_FX.BASS_ATTRIB_TEMPO, i.speed);

				double tempoDuration = 0;
				if (i.speed != 0) {

					if (i.speed < 0) {
						tempoDuration = recordingTime / (double) (i.speed / 100 + 1);
					} else {
						// For example, speed 100 divides the duration by 2, so 10 s becomes 5 s;
						// speed 0 keeps recordingTime.
						tempoDuration = recordingTime / (double) (i.speed / 100 + 1);
					}

					lengthBytes = BASS.BASS_ChannelSeconds2Bytes(decodingTrack, tempoDuration);
				} else {
					lengthBytes = BASS.BASS_ChannelSeconds2Bytes(decodingTrack, recordingTime);
				}

				lengthBytes -= BASS.BASS_ChannelSeconds2Bytes(decodingTrack, 0);

			}

			// From here on the encoder and the read loop use the tempo stream instead of the plain
			// mixer.
			mixer = decodingTrack;
		}
		else {

			lengthBytes = BASS.BASS_ChannelSeconds2Bytes(mixer, recordingTime);
			lengthBytes -= BASS.BASS_ChannelSeconds2Bytes(mixer, 0);
		}


		// The encoder writes MP3 data as the channel is read, so nothing reaches the file until
		// the loop below runs.
		// the handle that "stop conversion" stops and frees
		speedFxHandle = mixer;
		BASSenc_MP3.BASS_Encode_MP3_StartFile(mixer, null, 4096, combiningFilePath);
		len = lengthBytes;
		long totalLen = len;
		int size = 20000;
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);

		int decoded;
		// pulling the data through the encoder and reporting the progress in percent
		while (len > 0L) {
			decoded = BASS.BASS_ChannelGetData(mixer, buffer, (int) Math.min(size, len));
			// -1 is an error and 0 is the end of data; either stops the loop early, so progress
			// may stay below 100.
			if (decoded == -1 || decoded == 0) {
				break;
			}

			len -= decoded;
			// For example, totalLen 1000000 and len 250000 give 75.
			float soFar = (float) (totalLen - len) / totalLen * 100;
			StateListener listener = progressListener;
			if (listener != null) {
				listener.onProgress((int) soFar);
			}
		}

		// The encoder is stopped before the stream is freed so the file is finished first.
		BASSenc.BASS_Encode_Stop(mixer);
		BASS.BASS_StreamFree(mixer);
		return tracksOpened && len <= 0L;
	}

	/**
	 * Converts the sound of srcPath (from startMs to endMs, -1 for the whole file) into an MP3 at
	 * dstPath, reporting progress through progressListener. Throws when the source can't be decoded
	 * or the conversion stops early.
	 */
	public static final void convert(String srcPath, String dstPath, int startMs, int endMs,
									 boolean unusedA, boolean unusedB) throws IOException {
		int source = BASS.BASS_StreamCreateFile(srcPath, 0L, 0L, BASS.BASS_STREAM_DECODE);
		if (source == 0) {
			throw new IOException("can't decode " + srcPath + " (BASS error " + BASS.BASS_ErrorGetCode() + ")");
		}
		double seconds = BASS.BASS_ChannelBytes2Seconds(source, BASS.BASS_ChannelGetLength(source, BASS.BASS_POS_BYTE));
		BASS.BASS_StreamFree(source);
		double start = startMs < 0 ? 0 : startMs / 1000.0;
		double end = endMs < 0 ? seconds : Math.min(endMs / 1000.0, seconds);
		ArrayList<TrackSnapshot> tracks = new ArrayList<>();
		tracks.add(new TrackSnapshot(Uri.fromFile(new File(srcPath)).toString(), start, 0.0, end - start, 100f));
		if (!combineAudio(tracks, new ArrayList<SmoothStart>(), new ArrayList<SpeedChange>(), dstPath)) {
			throw new IOException("conversion of " + srcPath + " stopped");
		}
	}

	public static final void applyVolume(int decodingTrack, float volumeTrack) {
		// volume
		BASS.BASS_ChannelRemoveFX(decodingTrack, volumeFxHandle);
		BASS.BASS_FX_VOLUME_PARAM volumeFx = new BASS.BASS_FX_VOLUME_PARAM();
		// volumeTrack is a percentage: 100 gives 1.0 and 50 gives 0.5.
		volumeFx.fTarget = volumeTrack / 100f;
		volumeFxHandle = BASS.BASS_ChannelSetFX(decodingTrack, BASS.BASS_FX_VOLUME, 0);
		BASS.BASS_FXSetParameters(volumeFxHandle, volumeFx);
	}
}
