package app.common.util

import app.marketing.DimensionUtils

/** Converts this many dp to pixels of the device's screen. */
fun Int.dpToPx(): Int = DimensionUtils.dpToPx(this)
