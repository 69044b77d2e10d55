/*
 * Samples a BASS channel at evenly spaced byte offsets and emits one array of loudness levels,
 * scaled against the loudest sample. subscribe does all the work in one pass. It seeks to each
 * offset and reads a mono RMS level there, then divides every level by the peak and squares it. It
 * then emits the array once and completes. The channel handle is shared native state, and its play
 * position is moved by every seek.
 */
package app.audio.wave;

import androidx.annotation.NonNull;

import com.un4seen.bass.BASS;

import app.crash.CrashLog;
import app.model.Song;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.collections.ArraysKt;

public final class WaveLevelSampler implements ObservableOnSubscribe<float[]> {

    public final WaveSettings settings;
    public final int levels;
    public final int channel;
    public final Song audio;

    public WaveLevelSampler(
            WaveSettings settings,
            int levels,
            int channel,
            Song audio
    ) {
        this.settings = settings;
        this.levels = levels;
        this.channel = channel;
        this.audio = audio;
    }

    @Override
    public final void subscribe(@NonNull ObservableEmitter<float[]> emitter) {
        final long wholeBytes;
        // audio.duration is divided by 1000, so it is read as milliseconds. A zero duration falls
        // back to the channel's own byte length.
        double duration = (double) audio.duration / 1000;
        if (duration == 0.0) {
            wholeBytes = BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE);
        } else {
            wholeBytes = BASS.BASS_ChannelSeconds2Bytes(channel, duration);
        }
        // Dividing by levels+1 rather than levels keeps the last read short of the end. For
        // example, 1,000,000 bytes and 99 levels give 10,000-byte steps, and the last read starts
        // at 980,000.
        long channelShiftBytes = wholeBytes / (levels + 1);
        // Each read window lasts one step's worth of seconds, but never more than one second.
        final float shiftSeconds = Math.min(1.0f, (float) BASS.BASS_ChannelBytes2Seconds(channel, channelShiftBytes));

        CrashLog.logger.logInfo("ringapp", "wave: wholeBytes = " + wholeBytes + ", channelShiftBytes = " + channelShiftBytes + ", shiftSeconds = " + shiftSeconds + ", levelsReq = " + levels);

        float[] levelsReqFloat = new float[levels];
        float f[] = new float[1];
        long position = 0;

        BASS.BASS_ChannelSetPosition(channel, 0, BASS.BASS_POS_BYTE);
        // Index 0 is written before the loop, so levels must be at least 1.
        BASS.BASS_ChannelGetLevelEx(channel, f, shiftSeconds, BASS.BASS_LEVEL_MONO | BASS.BASS_LEVEL_RMS);
        levelsReqFloat[0] = ArraysKt.maxOrThrow(f);
        // the peak used for normalising starts at the first level
        float levelMax = levelsReqFloat[0];

        for (int i = 1; i < levels; i++) {
            // Leaving early still runs the scaling pass and the emit calls below. Slots that were
            // never read stay at zero.
            if (emitter.isDisposed()) {
                break;
            }
            position += channelShiftBytes;
            BASS.BASS_ChannelSetPosition(channel, position, BASS.BASS_POS_BYTE);
            BASS.BASS_ChannelGetLevelEx(channel, f, shiftSeconds, BASS.BASS_LEVEL_MONO | BASS.BASS_LEVEL_RMS);
            float high = ArraysKt.maxOrThrow(f);
            levelsReqFloat[i] = high;
            // The running peak is what the second loop divides by.
            levelMax = levelMax < high ? high : levelMax;
        }

        // Each value is divided by the peak and then squared, so 0.5 of the peak becomes 0.25; a
        // silent channel stays at zero.
        for (int i = 0, j = 0; i < levels; i++, j++) {
            float elim = levelMax > 0 ? levelsReqFloat[j] / levelMax : 0;
            levelsReqFloat[j] = elim * elim;
        }

        emitter.onNext(levelsReqFloat);
        emitter.onComplete();
    }
}
