/*
 * Handles the crop screen's button in one of two modes, chosen by whether the wave view shows its
 * yellow mark. In the mark mode it cuts the span between markers 6 and 7 out of the current song.
 * BASS decodes the source on a background dispatcher while an attached FLAC or MP3 encoder writes
 * the kept audio to a new file in the ringtones folder. The activity's song is then pointed at
 * that file and applied again. Otherwise it copies the added tracks and effects into the
 * activity's cropData, passes that to GaldeLinService and opens the progress screen.
 */
package app.galdelin.ui

import android.content.Intent
import android.view.View
import app.audio2.AudioCombiner
import app.media.CacheFileResolver
import app.media.FileUtils
import app.media.StorageDirs
import app.premium.FreeActionCounter
import com.un4seen.bass.BASS
import com.un4seen.bass.BASSenc
import com.un4seen.bass.BASSenc_FLAC
import com.un4seen.bass.BASSenc_MP3
import io.velbevio.GaldeLinService
import io.velbevio.PruningProcessActivity
import io.velbevio.galdeLin.CropSongActivity
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.view.iterator

/**
 * The listener keeps no state of its own; everything it reads and writes lives on the activity.
 */
class CropButtonListener(private val activity: CropSongActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // A true result from canUseFreeAction ends the click here, before either mode runs.
        if (FreeActionCounter.canUseFreeAction(activity)) return

        if (activity.bindingCropActivity.waveView.showYellowMark) {
            // Markers 6 and 7 bound the section to remove, converted to seconds because the BASS
            // positions below are computed from seconds.
            activity.cropStartSec = FileUtils.markerToSeconds(activity.bindingCropActivity.waveView.markerTypeMs(6))
            activity.cropEndSec = FileUtils.markerToSeconds(activity.bindingCropActivity.waveView.markerTypeMs(7))
            activity.bindingCropActivity.waveView.setArrayGain(floatArrayOf())
            val progressBar = activity.bindingCropActivity.progressBar
            progressBar.visibility = View.VISIBLE
            activity.bindingCropActivity.waveView.invalidate()

            val ringtoneDir = StorageDirs.ringtonesDir
            // mkdir creates only this one folder, so its parent must already exist.
            if (!ringtoneDir.exists()) {
                ringtoneDir.mkdir()
            }

            FileUtils.cleanTempFiles()
            // The extension is taken before the cut file is named: flac stays flac, anything else
            // is encoded as MP3 and named so.
            val songExtension = activity.ringtoneCache.parseExtension(activity.song!!.path)
            // A path separator in the title would lead out of the folder, so it becomes "_".
            val cutFile = File(ringtoneDir, activity.song!!.title.replace(File.separatorChar, '_') + FileUtils.timestamp() + "." + (if (songExtension == "flac") songExtension else "mp3"))

            // Only the decode and encode block moves to Dispatchers.Default; the song updates
            // after it run back in the launch's own context.
            activity.launch {
                withContext(Dispatchers.Default) {
                    // The crop bounds are copied into locals once, so the loop keeps fixed values
                    // even if the activity fields change during the encode.
                    val pathFileBeforeTrim = activity.song!!.path
                    val pathCroppedFile = cutFile.absolutePath
                    val formatFile = songExtension
                    val song = activity.song!!
                    val startTime = activity.cropStartSec
                    val endTime = activity.cropEndSec
                    // Song duration is in milliseconds, e.g. 30000 gives 30.0 seconds.
                    val durationSec = song.duration.toDouble() / 1000

                    // A decode-only stream produces data only through the BASS_ChannelGetData
                    // calls below, and prescan gives exact positions for the seek that skips the
                    // cut.
                    AudioCombiner.streamHandle = BASS.BASS_StreamCreateFile(
                        pathFileBeforeTrim, 0, 0,
                        BASS.BASS_STREAM_DECODE or BASS.BASS_STREAM_PRESCAN
                    )
                    // remaining counts the bytes still to read out of the whole song, so the read
                    // position in seconds is durationSec minus remaining.
                    var remaining = BASS.BASS_ChannelSeconds2Bytes(AudioCombiner.streamHandle, durationSec) -
                        BASS.BASS_ChannelSeconds2Bytes(AudioCombiner.streamHandle, 0.0)
                    val buf = ByteBuffer.allocateDirect(20000)
                    // Byte offsets of the cut bounds, used to take the skipped section off
                    // remaining after the jump.
                    val cropStart = BASS.BASS_ChannelSeconds2Bytes(AudioCombiner.streamHandle, startTime)
                    val cropEnd = BASS.BASS_ChannelSeconds2Bytes(AudioCombiner.streamHandle, endTime)
                    val handle = AudioCombiner.streamHandle
                    // The encoder is attached to the decode channel, so each block pulled by
                    // BASS_ChannelGetData is also written to pathCroppedFile.
                    if (formatFile == "flac") {
                        // Only flac keeps its own format; any other extension is written as MP3.
                        BASSenc_FLAC.BASS_Encode_FLAC_StartFile(handle, null, 0x1000, pathCroppedFile)
                    } else {
                        BASSenc_MP3.BASS_Encode_MP3_StartFile(handle, null, 0x1000, pathCroppedFile)
                    }
                    // Decode through the encoder, jumping over the marked section so it is left out of the output
                    while (remaining > 0) {
                        // With remaining time r the position is durationSec minus r, so this holds
                        // while the position lies between startTime and endTime. For a 30 s song
                        // cut from 10 to 20 s, it holds for r between 10 and 20. It is tested only
                        // between reads, so the jump comes at the first read boundary inside the
                        // section.
                        if (BASS.BASS_ChannelBytes2Seconds(AudioCombiner.streamHandle, remaining) < durationSec - startTime &&
                            BASS.BASS_ChannelBytes2Seconds(AudioCombiner.streamHandle, remaining) > durationSec - endTime
                        ) {
                            val seekHandle = AudioCombiner.streamHandle
                            // After seeking to endTime, the cut's bytes are dropped from
                            // remaining, which puts r below durationSec minus endTime, so the test
                            // stays false for the rest of the loop.
                            BASS.BASS_ChannelSetPosition(seekHandle, BASS.BASS_ChannelSeconds2Bytes(seekHandle, endTime), BASS.BASS_POS_BYTE)
                            remaining -= cropEnd - cropStart
                        }
                        val got = BASS.BASS_ChannelGetData(AudioCombiner.streamHandle, buf, Int.MIN_VALUE)
                        // -1 means an error or the end of the stream, so the loop stops even while
                        // remaining is still positive.
                        if (got == -1) break
                        remaining -= got.toLong()
                    }
                    // The encoder is stopped first so the output file is finished before the
                    // decode stream is freed.
                    BASSenc.BASS_Encode_Stop(AudioCombiner.streamHandle)
                    BASS.BASS_StreamFree(AudioCombiner.streamHandle)
                }

                // The previous cut is an intermediate file, so it is removed once replaced
                if (activity.cropCount > 0) {
                    // When cropCount is 0 the path is still the original song, which is kept.
                    File(activity.song!!.path).delete()
                }
                activity.cropCount++
                val songInfo = activity.song!!
                // Duration shrinks by the marked span in milliseconds, e.g. markers at 10000 and
                // 20000 take 10000 off.
                songInfo.duration -= (activity.bindingCropActivity.waveView.markerTypeMs(7) -
                    activity.bindingCropActivity.waveView.markerTypeMs(6))
                // The song now points at the new file, so a further cut decodes this output.
                songInfo.setPath(cutFile.path)
                songInfo.setUriFile(CacheFileResolver.resolve(cutFile, songInfo))
                activity.applyCropSong(songInfo)
            }
        } else {
            // The collector is filled from addFxView before its lists are copied into cropData
            // below.
            activity.fxCollector.collect(activity.bindingCropActivity.addFxView)
            val cropServiceIntent = Intent(activity, GaldeLinService::class.java)
            // Furthest end of any added track in the mixer, in milliseconds
            var longTrackTime = 0L
            for (child in activity.bindingCropActivity.addFxView) {
                if (child is AddFxTrackView) {
                    // A track placed at 2 with length 5 gives 7000; the largest end among all
                    // tracks wins.
                    if ((child.startPosInMixer + child.longTrack) * 1000 > longTrackTime) {
                        longTrackTime = ((child.startPosInMixer + child.longTrack) * 1000).toLong()
                    }
                }
            }
            // Markers 1 and 2 give the start and the duration of the kept part, in seconds.
            activity.cropData.startCrop = FileUtils.markerToSeconds(activity.bindingCropActivity.waveView.markerTypeMs(1))
            activity.cropData.durationCrop = FileUtils.markerToSeconds(activity.bindingCropActivity.waveView.markerTypeMs(2))
            val second = 1000
            val mm = longTrackTime - 0 * second
            // Formats milliseconds as seconds and hundredths, e.g. 6500 becomes "6.50"; values
            // under ten hundredths keep the leading zero, e.g. 6050 gives "6.05".
            activity.cropData.durationSongSmoothEnd = "${mm / second}.${(mm % second / 10).toString().padStart(2, '0')}"
            activity.cropData.volumeUpDuration = 0.0
            activity.cropData.volumeDownDuration = 0.0
            activity.cropData.cropFile = activity.song!!
            activity.cropData.duration = longTrackTime
            // Only the output file's name goes into cropData; the file itself is deleted after the
            // service starts.
            activity.cropData.fileName = activity.ringtoneCache.outputFile?.name.toString()
            activity.cropData.formatSong = activity.ringtoneCache.parseExtension(activity.song?.path!!).toString()
            activity.cropData.startCropPercent = activity.percentOfSong(activity.bindingCropActivity.waveView.markerTypeMs(1))
            // The end percent measures from the song's end back to marker 2.
            activity.cropData.endCropPercent = activity.percentOfSong(activity.song?.duration!! - activity.bindingCropActivity.waveView.markerTypeMs(2))
            activity.cropData.arraySmoothFx = activity.fxCollector.smoothStarts
            activity.cropData.arraySongForFx = activity.fxCollector.tracks
            activity.cropData.arrayChangeSpeed = activity.fxCollector.speedChanges
            cropServiceIntent.putExtra("cropData", activity.cropData)
            val intent = Intent(activity, PruningProcessActivity::class.java)
            // The progress screen opens first, then the service that receives cropData as its only
            // extra.
            activity.startActivity(intent)
            activity.startService(cropServiceIntent)
            // The !! throws if there is no output file at this point.
            activity.ringtoneCache.outputFile!!.delete()
        }
    }
}
