/*
 * Chooses one marketing dialog from a JSON list kept in SharedPreferences and shows it, or shows a
 * session-gated rating dialog when none is chosen. checkIntervalAndShow applies a global delay
 * since the last shown dialog, then loadDialogItems parses the saved JSON on an io thread and
 * hands the list to checkConditions on the main thread. checkConditions walks the items in order,
 * skips already shown ones unless their repeat interval has passed, and asks each item and
 * dataSupplier whether to act. markDialogShown and getShownIds share per-id preference keys that
 * record shown ids, last show time and show count, plus a global last-show time that the interval
 * check reads. Subscriptions from every load go into one lazily created CompositeDisposable.
 */
package app.marketing

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import io.marketing.dialogs.MarketingDialogManagerListener
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * Picks a marketing dialog from the json saved in preferences and shows it,
 * or falls back to the rating dialog when none of them fits.
 */
class MarketingDialogController @JvmOverloads constructor(
        @JvmField val activity: AppCompatActivity,
        @JvmField val prefs: SharedPreferences,
        private val appId: Int,
        @JvmField val dataSupplier: DataSupplier,
        private val sessionTarget: Int = 3,
        private val intervalMillis: Long = 7200,
        private val maxShowCount: Int = 2
) {
    /**
     * Built once at construction, so later changes to dataSupplier.lang do not reach this API
     * object.
     */
    @JvmField val dialogApi = DialogApi(appId,
            dataSupplier.lang)

    @JvmField val handler = Handler()

    /**
     * Nullable and created on demand by loadData or loadDialogItems, whichever runs first, so both
     * can add subscriptions in any order.
     */
    @JvmField var disposables: CompositeDisposable? = null

    @JvmField val appContext: Context = activity.applicationContext

    init {
        // Registers a lifecycle observer for the activity that is given this controller.
        activity.lifecycle.addObserver(MarketingDialogManagerListener(this))
    }

    fun showRatingDialog() {
        val sharedPreferences = appContext.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor
        val showRateDialog: Boolean
        if (sharedPreferences.getBoolean("show_never", false)) {
            showRateDialog = false
        } else {
            // A session target of 1 skips counting and shows the dialog on every call. Otherwise a
            // stored counter, 1 when absent, gates the dialog.
            if (sessionTarget != 1) {
                val count = sharedPreferences.getInt("session_count", 1)
                // With target 3 the counter goes 1→2 and then 2→3 without showing. The third call
                // finds it equal, shows the dialog and resets to 1, so the dialog appears every
                // third call.
                if (sessionTarget != count) {
                    if (sessionTarget > count) {
                        editor = sharedPreferences.edit()
                        editor.putInt("session_count", count + 1)
                        editor.apply()
                        showRateDialog = false
                    } else {
                        // Reached only when the stored count is above the target, for example
                        // after a smaller target is passed in. The counter restarts at 2 rather
                        // than 1.
                        editor = sharedPreferences.edit()
                        editor.putInt("session_count", 2)
                        editor.apply()
                        showRateDialog = false
                    }

                } else {
                    editor = sharedPreferences.edit()
                    editor.putInt("session_count", 1)
                    editor.apply()
                    showRateDialog = true
                }
            } else {
                showRateDialog = true
            }
        }

        if (showRateDialog) {
            val builder = RatingDialog.RatingConfig(activity)
            builder.minRating = 5.0f
            builder.submitListener = object : RatingDialog.RatingConfig.RatingSubmitListener {
                override fun onSubmit(feedback: String, email: String?, rating: Float) {

                    // Feedback is sent on an io thread, and errors go to an empty handler, so a
                    // failed send is silent.
                    Completable.fromAction {
                        dialogApi.sendFeedback(feedback, email, rating, appContext)
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {
                    })
                }
            }


            RatingDialog(builder.context, builder).show()
        } else {
            // When the rating dialog is not shown, dataSupplier still gets onDismiss, so every
            // path through this method ends in either a dialog or that callback.
            dataSupplier.onDismiss()
        }

    }

    /**
     * Fetches the dialogs from the server (DialogDataLoader caches them); unless silent, then
     * checks them, or on failure falls back to the cached ones.
     */
    fun loadData(isSilent: Boolean) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(Observable.fromCallable(DialogDataLoader<Any>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DataLoadedConsumer<Any>(this, isSilent), ErrorLogConsumer<Any>(this, isSilent)))
    }

    fun checkIntervalAndShow() {
        // An interval of 0 disables the throttle. A missing last-show time reads as 0, so a dialog
        // that was never shown always passes. With a last show at 1000 and an interval of 7200,
        // the check passes once the clock exceeds 8200.
        val rightTime = intervalMillis == 0L
                || (prefs.getLong("show_dialog_last_time", 0)
                        + intervalMillis) < System.currentTimeMillis()
        Log.d("marketing_dialog", "checkDialogConditionsFromPref call, rightTime = $rightTime")

        if (rightTime) {
            loadDialogItems { checkConditions(it) }
        }

    }

    @SuppressLint("ApplySharedPref")
    fun loadDialogItems(onLoaded: (ArrayList<MarketingDialogData>) -> Unit) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }

        // The callable runs on an io thread. An empty or missing saved string throws at once,
        // which sends control to the error handler below.
        disposables?.add(Observable.fromCallable {
            val json = prefs.getString("stellio_dialog_json", "")

            Log.d("marketing_dialog", "got marketing dialog json $json")

            if (TextUtils.isEmpty(json)) {
                throw IllegalStateException("json saved string is null")
            }

            try {
                val lang = dataSupplier.lang
                // The saved JSON must be an object with an "items" array. Each entry is built with
                // the language read at load time, keeping the array order that checkConditions
                // relies on.
                val array = JSONObject(json).getJSONArray("items")

                with(ArrayList<MarketingDialogData>(array.length())) {
                    for (i in 0 until array.length()) {
                        val item = array.getJSONObject(i)
                        add(MarketingDialogData(item, lang));
                    }
                    this
                }
            } catch (e: JSONException) {
                // the saved json can't be parsed - erase it
                prefs.edit().remove("stellio_dialog_json").commit()

                // Rethrowing after the synchronous erase routes a parse failure to the same
                // fallback as a missing string, and the next load finds the key gone.
                throw e
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                         {
                             Log.e("marketing_dialog", "checkDialogConditions")
                             onLoaded.invoke(it)
                         }
                        , {
                    // Any load or parse failure falls back to the rating dialog, so the user still
                    // gets a rating prompt, subject to its session gate.
                    showRatingDialog()
                    Log.e("marketing_dialog", "error happened in CheckDialogConditions", it)
                }


                ))
    }

    fun showMarketingDialog(data: MarketingDialogData) {
        Log.d("marketing_dialog", "show vexora dialog id = ${data.id}")

        // The tag lookup keeps a second copy of the fragment from being added while one is already
        // attached.
        val found = activity.supportFragmentManager.findFragmentByTag("MarketingDialog")

        if (found == null) {
            // Counters and timestamps are written before the fragment is shown, so a later
            // interval check sees this show even if the dialog is closed at once.
            markDialogShown(data.id, prefs)

            val dialog = MarketingDialogFragment()
            val args = Bundle()
            args.putParcelable("item", data)
            args.putString("lang", dataSupplier.lang)
            args.putInt("app_id", appId)
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, "MarketingDialog")

            Log.d("marketing_dialog", "show marketing dialog $data")

            dialog.linkHandler = dataSupplier
        }
    }

    fun checkConditions(createdDialogs: ArrayList<MarketingDialogData>): Boolean {
        val shownIds = getShownIds(prefs)

        Log.d("marketing_dialog", "checkDialogConditions call ${createdDialogs.size} shownIds = ${shownIds}");

        var showSmth = false
        for (data in createdDialogs) {
            val dataId = data.id
            var showAgain = false
            // An already shown item is reconsidered only when its interval, counted in days, is
            // non-zero. Otherwise it is skipped for good.
            if (shownIds.contains(dataId)) {
                val shownIntervals = data.interval

                if (shownIntervals != null && shownIntervals != 0) {
                    val shownTime = prefs.getLong("show_dialog_time_" + dataId, 0)
                    var shownCount = prefs.getInt("show_dialog_ones_" + dataId, 0)
                    if (shownCount == 0) {
                        prefs.edit().putInt("show_dialog_ones_" + dataId, 1).apply()
                        shownCount = 1
                    }
                    // The first time a shown item is checked without a stored time, the time is
                    // recorded and the item is not shown that round.
                    if (shownTime == 0L) {
                        prefs.edit().putLong("show_dialog_time_" + dataId, System.currentTimeMillis()).apply()
                    } else {
                        // With an interval of 3 days, a last show 4 days ago and a count of 1
                        // under a limit of 2, the item shows again. A non-zero days-since-install
                        // value from dataSupplier lifts the count limit entirely.
                        if (shownTime + shownIntervals * DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()
                                && (shownCount < maxShowCount || dataSupplier.getDaysSinceInstall() != 0)) {
                            showAgain = true
                        }
                    }
                }
                if (!showAgain) {
                    Log.d("marketing_dialog", "don't show dialog because it was already shown = ${data.id}")
                    continue
                }
            }
            // Long.MAX_VALUE marks "never recorded". That value is never below the current time,
            // so the first check stores now and uses 0 days.
            var firstOpenTime = prefs.getLong("time_on_first_open", Long.MAX_VALUE)
            val time = System.currentTimeMillis()
            var days: Int
            if (firstOpenTime < time) {
                val dif = time - firstOpenTime
                // Integer division already floors the value, so 2.9 days of difference gives 2,
                // and the rounding that follows leaves it unchanged.
                val daysLong = dif / DateUtils.DAY_IN_MILLIS
                days = Math.round(daysLong.toFloat())
            } else {
                prefs.edit().putLong("time_on_first_open", time).apply()
                days = 0;
            }

            if (data.shouldShow(days, dataSupplier, appContext)) {
                // A "select_menu" event ends the search as handled without showing a fragment or
                // calling processUserEvent.
                if ("select_menu" == data.userEvents) {
                    showSmth = true
                    break
                }
                val result = dataSupplier.processUserEvent(data.userEvents)
                Log.d("marketing_dialog", "need to showdialog! processUserEventResult = $result")
                // A result of 1 moves on to the next item. 2 or 3 shows this item's fragment. Any
                // other value stops the search as handled without a fragment, which also
                // suppresses the rating fallback.
                when (result) {
                    1 -> {
                        // keep looking at the next dialog
                    }
                    2, 3 -> {
                        showMarketingDialog(data)
                        showSmth = true
                        break
                    }
                    else -> {
                        showSmth = true
                        break
                    }
                }
            }
        }
        Log.d("marketing_dialog", "checkDialogConditions data.size = ${createdDialogs.size} showSmth = $showSmth");
        // The rating dialog is tried only when no item was handled. The returned flag reports the
        // same outcome to the caller.
        if (!showSmth) {
            showRatingDialog()
        }
        return showSmth
    }

    companion object {
        /**
         * Each call appends the id to a comma-separated list, even if the id is already there;
         * getShownIds collapses repeats into a set. The call also stamps the per-id time,
         * increments the per-id count and updates the global last-show time that
         * checkIntervalAndShow reads.
         */
        fun markDialogShown(id: Int, pref: SharedPreferences) {
            val string = pref.getString("show_dialog_ids_0", null)
            var ids = string
            if (TextUtils.isEmpty(string)) {
                ids = id.toString()
            } else {
                ids += ",$id"
            }
            pref.edit().putString("show_dialog_ids_0", ids)
                    .putLong("show_dialog_time_" + id, System.currentTimeMillis())
                    .putInt("show_dialog_ones_" + id, pref.getInt("show_dialog_ones_" + id, 0) + 1)
                    .putLong("show_dialog_last_time", System.currentTimeMillis())
                    .apply()
        }

        @JvmStatic
        fun getShownIds(pref: SharedPreferences): MutableSet<Int> {
            val ids = HashSet<Int>()
            val idsString = pref.getString("show_dialog_ids_0", null)
            if (!TextUtils.isEmpty(idsString)) {
                // split and drop trailing empty values
                idsString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach { id ->
                    try {
                        ids.add(id.toInt())
                    } catch (ignored: NumberFormatException) {
                    }
                }
            }
            return ids
        }
    }
}
