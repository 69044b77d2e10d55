package io.velbevio

import android.app.Dialog
import android.content.ComponentName
import android.os.IBinder
import app.main.AdOpenedListener
import app.model.Song
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import io.velbevio.ringtonesScreen.RingtonesActivity

/**
 * The crop progress screen: the ringtones list of RingtonesActivity, opened by the crop screen
 * while the crop service runs. Once the service is bound (the crop is queued), a free user is
 * shown the rewarded ad (loaded, then shown), whose opening starts the crop.
 */
class PruningProcessActivity : RingtonesActivity() {

    /**
     * Exposes the inherited dialog to callers.
     */
    fun getOptionsDialog(): Dialog = dialog

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        super.onServiceConnected(name, service)
        // Premium users get no ad. The flag is read again at each bind.
        if (!App.sharedPref.getBoolean("velbevio_license_bought", false)) {
            // A new ad is made and loaded on each bind.
            val ad = RewardedAd(this, getString(R.string.crop_rewarded_ad_unit))
            ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    // Only the loaded callback is overridden, so a failed load shows nothing.
                    ad.show(this@PruningProcessActivity, AdOpenedListener())
                }
            })
        }
    }

    companion object {
        /**
         * Static entry for Java callers.
         */
        @JvmStatic
        fun deleteSong(activity: PruningProcessActivity, song: Song) = activity.deleteSong(song)
    }
}
