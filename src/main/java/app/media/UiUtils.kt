/*
 * Static helpers for Android screens: hiding the soft keyboard, checking connectivity, sizing and
 * colouring a custom status bar area, tracking the bottom window inset, and setting a song as a
 * default ringtone. Several methods use App.instance as their context. The status bar helpers
 * expect the activity layout to contain statusBarView and, in the translucent case,
 * actionBarSpace; both are looked up with !!, so a missing view throws.
 */
package app.media

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.marketing.DimensionUtils
import app.model.Song
import io.velbevio.App
import io.velbevio.R

object UiUtils {
    @JvmStatic
    fun hideKeyboard(viewFocused: View) {
        val inputMethodManager = viewFocused.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        inputMethodManager.hideSoftInputFromWindow(viewFocused.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS)
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = App.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun getStatusBarHeight(resources: Resources): Int {
        // getIdentifier returns 0 when the platform dimension is not found, which gives result 0;
        // any non-positive result falls back to 35 dp, converted to pixels by DimensionUtils.
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = if (statusBarHeightId > 0) resources.getDimensionPixelSize(statusBarHeightId) else 0

        if (result <=0)
            result = DimensionUtils.dpToPx(35)

        return result
    }

    /**
     * Leaves the group showing only the given view: nothing happens when it is already the first
     * child; otherwise all children are removed and the view is appended. Because it is declared
     * inside the object, the extension can be called only where UiUtils members are in scope.
     */
    fun ViewGroup.replaceOne(view: View) {
        val current = getChildAt(0)
        if (current == view) return
        if (current != null) {
            removeAllViews()
        }
        addView(view)
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // The assignment replaces any other system UI flags on the decor view. On API 21 and
            // 22, which lack dark status bar icons, the status bar view is painted black instead;
            // older versions are left alone.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.findViewById<View>(R.id.statusBarView)!!.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    @JvmStatic
    fun applyTranslucentStatusBar(
        activity: Activity,
        resources: Resources,
        apiVersionSemanticForTranslucentStatusBar: Int
    ) {
        // Portrait is forced on every API level, before the version check.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (Build.VERSION.SDK_INT >= apiVersionSemanticForTranslucentStatusBar) {
            with(activity) {
                // Lets the window draw under the system bars; statusBarView is then sized to the
                // status bar so that content starts below it.
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                findViewById<View>(R.id.statusBarView)!!.layoutParams.height =
                    UiUtils.getStatusBarHeight(resources)

                UiUtils.applyBottomInset(window.decorView, findViewById<View>(R.id.actionBarSpace)!!)
            }
        }
    }

    @TargetApi(21)
    @JvmStatic
    fun applyBottomInset(rootView: View, bottomView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each inset dispatch sets bottomView's height to the stable bottom inset, then lets
            // the view apply the insets as usual.
            rootView.setOnApplyWindowInsetsListener { v, insets ->
                bottomView.layoutParams.height = insets.stableInsetBottom
                v.onApplyWindowInsets(insets)
            }
        }
    }

    @JvmStatic
    fun setDefaultRingtone(localAudio: Song, ringtoneType: Int) {
        val uri = Uri.parse(localAudio.uriFile)
        // Writing the default ringtone needs the system write-settings permission; any exception
        // from the call is caught and reported with a long toast instead.
        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                App.instance,
                ringtoneType,
                uri
            )
        } catch (e: Exception) {
            Toast.makeText(
                App.instance, App.instance.getString(R.string.crop_screen_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
