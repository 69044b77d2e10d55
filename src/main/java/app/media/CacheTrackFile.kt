package app.media

import app.model.Song
import java.io.File

/**
 * A cached track as an ".mp3" file in the app's ringtones folder, copied there once, so that
 * MediaStore and the ringtone settings can take it.
 */
fun Song.cacheTrackFile(): File {
    val dir = StorageDirs.getRingtonesDir()
    dir.mkdirs()
    // The name ends in exactly one ".mp3": "a.mp3" and "a" both give "a.mp3".
    val target = File(dir, File(path).name.removeSuffix(".mp3") + ".mp3")
    if (!target.exists()) File(path).copyTo(target)
    return target
}
