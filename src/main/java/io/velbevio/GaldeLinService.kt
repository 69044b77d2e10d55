/*
 * Queues crop requests and renders them one at a time as a bound and started service.
 * onStartCommand reads a CropData extra, prepares a RingtoneCache for audio requests, and queues
 * the request. Work starts directly for the video-to-audio flag, through onAdOpened for a licensed
 * user, or when the ad callback fires. startCrop either copies a video to a private file and
 * converts it to an MP3, or combines an audio crop, tags it with cover art and inserts it into
 * MediaStore. It then reports the song, starts the next queued request or stops the service; idle,
 * the queue and cropSession are the state these paths share.
 */
package io.velbevio

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.MediaStore
import android.widget.Toast
import app.audio2.AudioCombiner
import app.crash.CrashLog
import app.main.AdCallbackHolder
import app.main.AdCallbackHolder.AdCallback
import app.media.FileUtils
import app.media.writeDebugLog
import app.model.AnalyticsCropData
import app.model.CropData
import app.model.Song
import app.player.events.StateListener
import app.ringtone.RingtoneCache
import app.ringtone.RingtoneInserter
import com.un4seen.bass.BASS
import com.un4seen.bass.BASSenc
import io.velbevio.ringtonesScreen.RingtonesActivity
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.UriPathResolver

/**
 * Serves as the coroutine scope for crops, as the ad callback in AdCallbackHolder and as
 * AudioCombiner's progress listener; onCreate registers the last two and onDestroy clears them.
 */
class GaldeLinService : Service(),
    CoroutineScope, AdCallback, StateListener {

    /**
     * Reads cropData, so a request must have arrived first. In the background it re-posts
     * notification 123 with a progress bar and keeps the service in the foreground; in the
     * foreground it leaves foreground state but keeps the notification.
     */
    override fun onProgress(i: Int) {
        listener?.onProgress(i)
        // getMyMemoryState fills the object passed in, and its importance field then tells
        // foreground from background.
        val myMemoryState = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myMemoryState)
        // Keep a progress notification while the app is not in the foreground
        if (myMemoryState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            startForeground(
                123,
                buildNotification(
                    cropData.cropFile.title,
                    cropData.cropFile.path,
                    i
                )
            )
        } else {
            stopForeground(false)
        }
    }

    /**
     * Starts the queue head only when no crop runs. While one runs, its completion starts the
     * next, so repeated ad callbacks never start parallel renders. On an empty queue nothing
     * happens.
     */
    override fun onAdOpened() {
        if (this.idle) {
            pendingCrops.peek()?.let { startCrop(it) }
        }
    }

    /**
     * onBind returns this binder, and getService gives a bound client the service so it can set
     * listener and read the queue.
     */
    inner class CropBinder : Binder() {
        fun getService(): GaldeLinService = this@GaldeLinService
    }

    /**
     * Returns the live queue itself, whose head is the crop running or next to run.
     */
    fun getPendingCrops(): Collection<CropData> = pendingCrops

    /**
     * onSoundReady is called after every crop, rendered or not; onProgress gets the values drawn
     * as a percentage on a 0 to 100 bar.
     */
    interface CropListener {
        fun onSoundReady(song: Song)
        fun onProgress(i: Int)
    }

    /**
     * Holds the most recent request from onStartCommand. A newer request replaces it while an
     * older crop still runs, so notifications show the newest title.
     */
    lateinit var cropData: CropData
    /**
     * The session of the crop in progress, which startCrop takes out of cropSessions.
     */
    private var cropSession: RingtoneCache? = null
    /**
     * Sessions prepared for audio requests, held until startCrop removes them; video requests get
     * none.
     */
    private val cropSessions = HashMap<CropData, RingtoneCache>()
    /**
     * Created on the first notification on API 26 and later, then reused.
     */
    private var notificationChannel: NotificationChannel? = null
    /**
     * onDestroy sets this when it interrupts a crop, and its value picks the toast message.
     */
    var conversionStopped = false
    /**
     * The head is removed only once its crop has finished, so a non-empty queue with idle false
     * means a crop is running.
     */
    private val pendingCrops = ConcurrentLinkedQueue<CropData>()
    lateinit var notificationManager: NotificationManager
    var listener: CropListener? = null
    /**
     * False from startCrop until the queue is drained.
     */
    private var idle = true
    /**
     * Read once in onCreate; a licensed user skips waiting for the ad.
     */
    private var licenseBought = false
    /**
     * Replaced for each video crop, and its song is what the listener receives.
     */
    private var ringtoneSaver = RingtoneInserter()
    /**
     * Main plus one Job. onDestroy cancels that Job, which cancels every crop launched here.
     */
    override val coroutineContext: CoroutineContext
        = Dispatchers.Main + Job()

    /**
     * str is the title, str2 the text, and num the progress or null for no bar. For example, num
     * 40 draws a bar 40% full.
     */
    fun buildNotification(str: String, str2: String, num: Int?): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.notificationChannel == null) {
                val cropChannel =
                    NotificationChannel("channel.crop", "chanel.velbevio.crop", NotificationManager.IMPORTANCE_LOW)
                cropChannel.enableLights(false)
                cropChannel.enableVibration(false)
                this.notificationManager.createNotificationChannel(cropChannel)
                this.notificationChannel = cropChannel
            }
            builder =
                Notification.Builder(this, this.notificationChannel!!.id).setSound(null)
        } else {
            // Before API 26 no channel exists, so the builder takes only the context.
            builder = Notification.Builder(this)
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(str).setContentText(str2)
            .setAutoCancel(true)
        if (num != null) {
            builder.setProgress(100, num, false)
        }
        val build = builder.build()
        // The back stack is built from RingtonesActivity's declared parent, so Back from the
        // opened screen leads to that parent.
        val intent = Intent(this, RingtonesActivity::class.java)
        val create = TaskStackBuilder.create(this)
        create.addParentStack(RingtonesActivity::class.java)
        create.addNextIntent(intent)
        // FLAG_UPDATE_CURRENT: the existing intent is reused with
        // fresh extras.
        build.contentIntent = create.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT >= 21) {
            // VISIBILITY_PUBLIC shows the full content on the lock
            // screen.
            build.visibility = Notification.VISIBILITY_PUBLIC
        }
        return build
    }

    /**
     * Each bind gets a new binder, and all of them point at this one service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return CropBinder()
    }

    /**
     * Registers the service in both static slots before any work can call back into it.
     */
    override fun onCreate() {
        AdCallbackHolder.listener = this
        licenseBought = App.sharedPref.getBoolean("velbevio_license_bought", false)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        AudioCombiner.progressListener = this
        super.onCreate()
    }

    override fun onDestroy() {
        // A crop still running is stopped as the ringtones screen's up button stops it.
        if (!idle) {
            conversionStopped = true
            // Stops the encoder, then frees the stream it reads, both on the handle AudioCombiner
            // keeps for the running render.
            BASSenc.BASS_Encode_Stop(AudioCombiner.speedFxHandle)
            BASS.BASS_StreamFree(AudioCombiner.speedFxHandle)
        }
        val myMemoryState = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myMemoryState)
        // Only in the background: cancelAll clears the progress notification, then a completion
        // notice reuses id 123 and cropData's title.
        if (myMemoryState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            notificationManager.cancelAll()
            notificationManager.notify(
                123,
                buildNotification(
                    cropData.cropFile.title, resources.getString(
                        R.string.crop_service_cropping_complete
                    ), null
                )
            )
        }
        // Shown on every destroy, whether the queue finished or a crop was cut off.
        Toast.makeText(
            this,
            getString(if (conversionStopped) R.string.crop_screen_stop_conversion else R.string.crop_screen_end_crop),
            Toast.LENGTH_LONG
        ).show()
        // The session's output file is removed when the service ends.
        cropSession?.let {
            it.outputFile!!.delete()
        }
        coroutineContext.cancel()
        // The static slots no longer call back into this destroyed service.
        AdCallbackHolder.listener = null
        AudioCombiner.progressListener = null
        super.onDestroy()
    }

    /**
     * Both paths return START_NOT_STICKY, so the system does not restart a killed service. A
     * request without a cropData extra is ignored.
     */
    override fun onStartCommand(intent: Intent, i: Int, i2: Int): Int {
        val requestedCrop = intent.getParcelableExtra<CropData?>("cropData")
        if (requestedCrop != null) {
            this.cropData = requestedCrop
            if(!cropData.isVideo) {
                // The session is built from the crop file. Its timestamp name becomes the ringtone
                // title, and the request's duration is copied onto the file.
                cropSessions[cropData] = RingtoneCache(this.cropData.cropFile)
                cropSessions[cropData]?.let { currentSession ->
                    val timestamp = currentSession.buildTimestampName()
                    this.cropData.titleRingtone = timestamp
                    this.cropData.cropFile.duration = this.cropData.duration
                }
            }
            // Every request is queued, but a crop starts here only for the VIDEO_TO_AUDIO flag or a
            // premium user. Other crops wait until onAdOpened starts the first one, and later ones
            // are then chained from startCrop itself.
            pendingCrops.add(cropData)
            if(intent.getBooleanExtra("VIDEO_TO_AUDIO", false)){
                // Only when nothing else is queued; otherwise the queue starts it in its turn.
                if (idle && pendingCrops.peek() === cropData) startCrop(cropData)
            } else if (licenseBought) {
                // A premium user sees no ad: the crop starts as if the ad had opened.
                onAdOpened()
            }
            return START_NOT_STICKY
        }
        return START_NOT_STICKY
    }

    /**
     * Takes the session out of the map so it belongs to this run; for video requests it is null.
     * The title and duration prepared in onStartCommand move onto the pending song.
     */
    fun startCrop(cropData: CropData) {
        cropSession = cropSessions.remove(cropData)
        cropSession?.pendingSong?.title = cropData.titleRingtone
        cropSession?.pendingSong?.duration = cropData.duration
        // With idle false, onAdOpened and the video-to-audio path start nothing more until the
        // queue drains.
        idle = false
        // The launched coroutine runs on Dispatchers.Main, so the listener callbacks and the queue
        // handling below run on the main thread. The work before them is moved to
        // Dispatchers.Default by withContext. onDestroy stops the render in progress; after its
        // cancel() nothing is registered and the steps below are skipped, but the source is still
        // released.
        launch {
            withContext(Dispatchers.Default) {
                if(cropData.isVideo)
                {
                    val name = cropData.cropFile.title
                    val videoUri = cropData.cropFile.uriFile
                    val duration = cropData.cropFile.duration
                    // A fresh saver, so a failed conversion hands an empty song, not the last one.
                    ringtoneSaver = RingtoneInserter()
                    try{
                        // mkdir creates only the last folder level.
                        if(!ringtoneSaver.ringtonesDir!!.exists())
                        {
                            ringtoneSaver.ringtonesDir!!.mkdir()
                        }
                        FileUtils.ensureStorage()
                        // A private copy of the video, named after its title with path separators
                        // replaced.
                        ringtoneSaver.sourceFile = File(App.instance.filesDir, name.replace(File.separatorChar, '_'))
                        val list = name.split(" ")
                        val first = list.first()
                        var newSoundtitle:String
                        // Names whose first word is "(Video)" keep their title with only the last
                        // extension removed. All other names get the "(Velbevio) " prefix. For
                        // example, "clip.mp4" becomes "(Velbevio) clip", and the mp3 name then
                        // appends a timestamp.
                        if(first.trim() == "(Video)")
                        {
                            // For "(Video) a.b.mp4" the last dot part is "mp4", so this gives
                            // "(Video) a.b". A name with no dot stays unchanged, because the
                            // suffix looked for is the whole name after a dot.
                            newSoundtitle = name.removeSuffix("."+"${name.split(".").last()}")
                        }else {
                            val soundtitle = name.removeSuffix(
                                "." + "${name.split(".").last()}"
                            )
                            newSoundtitle = "(Velbevio) ${soundtitle}"
                        }
                        // A path separator in the title would lead out of the folder.
                        newSoundtitle = newSoundtitle.replace(File.separatorChar, '_')
                        // For "clip.mp4" the file is "(Velbevio) clip <timestamp>.mp3" in the
                        // ringtones folder.
                        ringtoneSaver.soundFile = File(ringtoneSaver.ringtonesDir, "${newSoundtitle} ${FileUtils.timestamp()}.mp3")
                        val inputStream: InputStream?
                        inputStream = App.instance.contentResolver.openInputStream(Uri.parse(videoUri))
                        val fileOutputStream = FileOutputStream(ringtoneSaver.sourceFile!!)
                        try {
                            inputStream?.let { input ->
                                val buffer = ByteArray(8 * 1024)
                                var len: Int
                                // read returns -1 at end of stream, so the loop stops at the first
                                // read that returns no bytes.
                                while (input.read(buffer).also { len = it } > 0) {
                                    fileOutputStream.write(buffer, 0, len)
                                }
                            }
                        } finally {
                            fileOutputStream.close()
                            inputStream?.close()
                        }
                        // Converts the private copy into the MP3 named above.
                        AudioCombiner.convert(ringtoneSaver.sourceFile!!.absolutePath, ringtoneSaver.soundFile!!.absolutePath, -1, -1, true, false)
                        val fileName = ringtoneSaver.soundFile!!.name
                        // Registers the MP3 by file name with the duration read from the crop file
                        // before conversion.
                        ringtoneSaver.registerRingtone(fileName, duration)
                        ringtoneSaver.sourceFile?.delete()
                        // Unlike the title rule above, this check does not trim. For "(Video)"
                        // names the source video file and the MediaStore video rows with that
                        // exact title are deleted.
                        if(name.split(" ").first() == "(Video)"){
                            File(UriPathResolver.resolvePath(App.instance, Uri.parse(videoUri))).delete()
                            App.instance.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title = ?", arrayOf(name))
                        }
                }catch (ex: Exception)
                    {
                        writeDebugLog("ERROR ${ex.toString()}", App.instance)
                    }
                }else {
                    // The duration is divided by 1000, so 95000 is logged as 95; toInt truncates
                    // the volume-up duration.
                    App.analyticsManager.logCropSong(
                        AnalyticsCropData().apply {
                            this.artist = cropData.cropFile.artist
                            this.titleTrack = cropData.cropFile.title
                            this.durationTrack = cropData.duration / 1000
                            this.format = cropData.formatSong
                            this.smoothStart = cropData.volumeUpDuration.toInt()
                            this.startCrop = cropData.startCropPercent
                            this.endCrop = cropData.endCropPercent

                        }
                    )

                    // Only audio crops with a session reach this; without one, only the listener
                    // call follows.
                    cropSession?.let { srcSession ->
                        val arraySongForFx = cropData.arraySongForFx
                        val arraySmoothFx = cropData.arraySmoothFx
                        val arrayChangeSpeed = cropData.arrayChangeSpeed
                        val originalFilename = cropData.fileName
                        // One name for both copies; the combiner writes MP3 whatever the source was.
                        val outputName = srcSession.buildTimestampName().replace(File.separatorChar, '_') + ".mp3"
                        // lastFile in the private files folder is the combiner's target; tempFile
                        // in the ringtones folder is the copy that gets registered.
                        srcSession.lastFile = File(srcSession.filesDir, outputName)
                        srcSession.tempFile = File(srcSession.ringtonesDir, outputName)
                        var rendered = false
                        srcSession.lastFile?.let { lastFile ->
                            val cachedCopies = RingtoneCache.fileUsageCounts.keys
                            val sourceCopy =
                                cachedCopies.find { key -> key.name == originalFilename }
                            sourceCopy?.let {
                                val sourceCopyPath = it.absolutePath
                                try {
                                    // isActive is false after a cancel, so a render cut short by
                                    // onDestroy leaves rendered false.
                                    rendered = AudioCombiner.combineAudio(
                                        arraySongForFx,
                                        arraySmoothFx,
                                        arrayChangeSpeed,
                                        lastFile.absolutePath
                                    ) && isActive
                                    // The copy is made whatever the combiner returned, and
                                    // lastFile is deleted afterwards.
                                    val inputStream = srcSession.contentResolver.openInputStream(
                                        Uri.fromFile(
                                            lastFile
                                        )
                                    )
                                    val fileOutputStream = FileOutputStream(srcSession.tempFile!!)
                                    try {
                                        inputStream?.let { input ->
                                            val buffer = ByteArray(8 * 1024)
                                            var len: Int
                                            while (input.read(buffer).also { len = it } > 0) {
                                                fileOutputStream.write(buffer, 0, len)
                                            }
                                        }
                                    } finally {
                                        fileOutputStream.close()
                                        inputStream?.close()
                                    }
                                    lastFile.delete()
                                    val pathTempFile = srcSession.tempFile!!.absolutePath
                                    try {
                                        // Cover art is read from the source tag and written into
                                        // the copy only when present. A failure here is logged and
                                        // leaves rendered as it was.
                                        val coverImage = CoverImageData()
                                        CoverImageData.readTrackCoverImageFromTag(
                                            sourceCopyPath,
                                            coverImage
                                        )
                                        if (coverImage.imageData != null) {
                                            CoverImageData.writeTrackCoverImageToTag(
                                                pathTempFile,
                                                coverImage.imageData
                                            )
                                        }
                                    } catch (ex: Exception) {
                                            CrashLog.logger.logError("velbevio","Error during move cover",ex)
                                    }
                                } catch (ex: Exception) {
                                    // A copy that broke off is not registered.
                                    rendered = false
                                    writeDebugLog("ERROR ${ex.toString()}", srcSession.app)
                                }
                            }
                        }
                        // The result is registered only when the combiner rendered it whole before
                        // any cancel and the copy holds data; the temp file is deleted otherwise.
                        if (rendered && srcSession.tempFile!!.length() > 0) {
                            val values = ContentValues()

                            values.run {
                                // DATA is the copy's path; the flags below list it as ringtone,
                                // notification, music and alarm sound.
                                this.put(MediaStore.MediaColumns.DATA, srcSession.tempFile!!.absolutePath)
                                this.put(MediaStore.MediaColumns.TITLE, srcSession.pendingSong?.title)
                                this.put(MediaStore.MediaColumns.SIZE, srcSession.tempFile?.length())
                                this.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                                this.put(MediaStore.MediaColumns.ARTIST, srcSession.song.artist)
                                this.put(MediaStore.MediaColumns.DISPLAY_NAME, srcSession.tempFile?.name)
                                this.put(MediaStore.Audio.AudioColumns.DURATION, srcSession.pendingSong?.duration)
                                this.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                                this.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                                this.put(MediaStore.Audio.Media.IS_MUSIC, true)
                                this.put(MediaStore.Audio.Media.IS_ALARM, true)
                            }

                            val uri = srcSession.contentResolver.insert(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                            srcSession.pendingSong?.uriFile = uri.toString()
                            srcSession.pendingSong?.artist = srcSession.song.artist
                            srcSession.pendingSong?.path = srcSession.tempFile!!.absolutePath

                            // Looks up the inserted row's _ID by its path. If several rows match,
                            // the loop keeps the last one; if none match, the id stays 0.
                            val registeredPath = srcSession.pendingSong?.path
                            val mediaResolver = srcSession.app.contentResolver
                            val columns = arrayOf(MediaStore.Audio.AudioColumns._ID)
                            val selection = MediaStore.Audio.Media.DATA + "=?"
                            val sortOrder =
                                MediaStore.Audio.Media.TITLE + " ASC"
                            val cur =
                                mediaResolver.query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    columns,
                                    selection,
                                    arrayOf(
                                        registeredPath
                                    ),
                                    sortOrder
                                )

                            var track: Long = 0

                            cur?.let {
                                while (cur.moveToNext()) {
                                    track =
                                        cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns._ID))
                                            .toLong()
                                }
                                cur.close()
                            }
                            srcSession.pendingSong?.id = track
                            // The album image and bitmap come from the source song, not from the
                            // rendered file.
                            srcSession.pendingSong?.uriAlbumImage = srcSession.song.uriAlbumImage
                            srcSession.pendingSong?.bitmap = srcSession.song.bitmap
                        } else {
                            // An unrendered or empty copy is removed so no partial MP3 stays in
                            // the ringtones folder.
                            srcSession.tempFile?.delete()
                        }
                    }
                }
            }

            // This runs on the main thread once the background work returns, and releases the
            // source's cache entry.
            RingtoneCache.release(cropData.fileName)
            if(!cropData.isVideo) {
                // The pending song is passed on even when rendering failed, without a uri or id
                // set.
                listener?.onSoundReady(cropSession!!.pendingSong!!)
            } else{
                listener?.onSoundReady(ringtoneSaver.song)
            }
            // New requests are appended behind the head, so the head is the crop that just
            // finished. The next one is started from here on the main thread.
            pendingCrops.remove(pendingCrops.peek())
            val nextCrop = pendingCrops.peek()
            if (nextCrop != null) {
                startCrop(nextCrop)
            } else {
                // Detached, the notification outlives the service, so the completion notification
                // that replaces it in onDestroy stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(STOP_FOREGROUND_DETACH) else stopForeground(false)
                idle = true
                // stopSelf leads to onDestroy, which posts the completion notice and the toast.
                stopSelf()
            }
        }.invokeOnCompletion { if (it != null) RingtoneCache.release(cropData.fileName) }
    }

}
