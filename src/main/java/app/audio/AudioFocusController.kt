/*
 * Keeps one media audio focus request for a player and reacts to focus changes from the system.
 * applyFocusAction asks for focus or gives it up, and focusHeld records whether a grant is
 * outstanding, so repeated requests and abandons are skipped. The inner listener is attached to
 * the same request and pauses, resumes or changes the player's volume as focus is lost or
 * regained. On a permanent loss it can call back into abandonFocus, which clears the shared flag.
 */
package app.audio

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import io.velbevio.buyActivity.BuyActivity

class AudioFocusController(var context: Context, player: PlaybackControl) {
    enum class AudioFocusType { REQUEST_AUDIO_FOCUS, ABANDON_AUDIO_FOCUS, IGNORE }

    /**
     * True only after a request returned AUDIOFOCUS_REQUEST_GRANTED; a delayed or failed request
     * leaves it false.
     */
    var focusHeld = false
    val audioManager: AudioManager
    /**
     * Built before init, so the listener exists when the request below is assembled; it captures
     * context when it is constructed.
     */
    val focusListener = FocusChangeListener(player)
    val focusRequest: AudioFocusRequestCompat

    init {
        focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(focusListener)
            .setAudioAttributes(
                AudioAttributesCompat.Builder()
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    .build()
            )
            .build()
        audioManager = context.applicationContext.getSystemService(
            Context.AUDIO_SERVICE
        ) as AudioManager
    }

    fun abandonFocus() {
        if (focusHeld) {
            focusHeld = false
            // The flag is cleared first, so a repeated call, including one made from the listener,
            // returns early.
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        }
    }

    /**
     * Every branch ends in Unit, so the function returns Unit. Example: REQUEST twice, with the
     * first call granted, asks the system once; ABANDON then resets focusHeld, and a later REQUEST
     * asks again.
     */
    fun applyFocusAction(audioFocusParam: AudioFocusType) = when (audioFocusParam) {
        AudioFocusType.REQUEST_AUDIO_FOCUS -> {
            if (!focusHeld) {
                focusHeld = AudioManagerCompat.requestAudioFocus(
                    audioManager,
                    focusRequest
                ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
            Unit
        }
        AudioFocusType.ABANDON_AUDIO_FOCUS ->
            abandonFocus()
        AudioFocusType.IGNORE -> {
        }
    }

    inner class FocusChangeListener(private val player: PlaybackControl)
        : AudioManager.OnAudioFocusChangeListener {
        /**
         * Set by a transient loss while playing and consumed by the next gain.
         */
        private var resumeOnGain = false
        private val ownerContext = context
        /**
         * Starts true; once the owner context is BuyActivity it is set false on every callback and
         * is never set back.
         */
        private var keepOnFocusLoss = true

        override fun onAudioFocusChange(focusChange: Int) {
            // Every play or pause call made from this listener passes IGNORE.
            val action =
                AudioFocusType.IGNORE
            // Inside BuyActivity a permanent focus loss pauses playback and releases focus
            if (ownerContext is BuyActivity) keepOnFocusLoss = false
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    if (resumeOnGain) {
                        resumeOnGain = false
                        // Returns before setVolume, so the volume is not reset on this path.
                        player.play(action)
                        return
                    } else if (!player.isPlaying) return
                    player.setVolume(1.0f)
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    // When keepOnFocusLoss stays true, a permanent loss is ignored and playback and
                    // focus are kept.
                    if (!keepOnFocusLoss) {
                        resumeOnGain = false
                        if (player.isPlaying) player.pause(action)
                        abandonFocus()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (player.isPlaying) {
                        resumeOnGain = true
                        player.pause(action)
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    // Ducks to 20% volume unless the request says the player pauses when ducked.
                    if (!focusRequest.willPauseWhenDucked()) player.setVolume(0.2f)
                }
                else -> {
                }
            }
        }
    }
}
