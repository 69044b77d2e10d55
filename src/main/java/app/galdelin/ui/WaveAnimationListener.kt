/*
 * Moves the wave view for each animation frame by handing the animated value to
 * VelbevioWave.scrollWave. When scrollOffset reaches 0 or the picture width less the view width,
 * it cancels the animation. If the picture is wider than the view, it also pulls the edge effect
 * at that end before redrawing.
 */
package app.galdelin.ui

import android.animation.ValueAnimator
import android.widget.EdgeEffect
import io.velbevio.galdeLin.VelbevioWave

class WaveAnimationListener(private val wave: VelbevioWave) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        VelbevioWave.scrollWave(wave, (animation.animatedValue as Int).toFloat())
        if (wave.scrollOffset == 0f || wave.scrollOffset == (wave.wavePicture.width - wave.viewWidth).toFloat()) {
            wave.scrollAnimator.cancel()
        }
        if (wave.wavePicture.width > wave.viewWidth) {
            if (wave.scrollOffset == 0f) {
                // The left edge uses the inverted touch height, mirroring the right edge.
                val yRatio = 1 - wave.touchYRatio
                val edge: EdgeEffect = wave.leftEdgeEffect!!
                wave.pullEdge(wave.viewWidth.toFloat(), yRatio, edge)
            }
            if (wave.scrollOffset == (wave.wavePicture.width - wave.viewWidth).toFloat()) {
                val yRatio = wave.touchYRatio
                val edge: EdgeEffect = wave.rightEdgeEffect!!
                wave.pullEdge(wave.viewWidth.toFloat(), yRatio, edge)
            }
        }
        wave.invalidate()
    }
}
