package app.premium

import android.content.SharedPreferences
import io.velbevio.App

/**
 * The 24-hour discount on premium: it runs from the time stored under start_time_discount, which
 * the purchase screen writes when it is opened for the discounted product.
 */
object DiscountPeriod {
    /**
     * 24 hours: 24 × 60 × 60 × 1000 ms.
     */
    const val DURATION_MS = 86400000L

    val prefs: SharedPreferences
        get() = App.getSharedPref()

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun isDiscountActive(): Boolean {
        val elapsed = currentTimeMillis() - prefs.getLong("start_time_discount", 0)
        // With no start time stored, the default 0 makes elapsed the whole clock, so the discount
        // is inactive. A start time in the future also reads as inactive.
        return elapsed in 0 until DURATION_MS
    }
}
