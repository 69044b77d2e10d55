package io.velbevio

// Stand-in until the crop-service issue brings GaldeLinService.kt into the build: only the members
// RingtonesActivity binds to. Nothing starts it, so a bind with flags 0 never connects. Delete this
// file when GaldeLinService.kt leaves build.excluded.

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.model.Song

class GaldeLinService : Service() {

    class PendingCrop(val cropFile: Song)

    inner class CropBinder : Binder() {
        fun getService(): GaldeLinService = this@GaldeLinService
    }

    interface CropListener {
        fun onSoundReady(song: Song)
        fun onProgress(i: Int)
    }

    var listener: CropListener? = null

    fun getPendingCrops(): Collection<PendingCrop> = emptyList()

    override fun onBind(intent: Intent): IBinder = CropBinder()
}
