package app.common.util

import android.content.res.Resources

/** Converts this many dp to pixels of the device's screen. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
