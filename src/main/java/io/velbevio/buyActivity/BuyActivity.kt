/*
 * Shows the premium purchase screen: onCreate picks a layout and a product id from remote config,
 * launch extras and the discount state, loads store prices and wires the buy button. The purchase
 * checker built there is shared with the click listener and onActivityResult, which forward to its
 * checkout. Background music and looping video are set up in onStart and the player is released in
 * onStop. A coroutine timer counts down the discount window while the activity's lifecycle scope
 * lives.
 */
package io.velbevio.buyActivity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.common.util.dpToPx
import app.audio.BassPlayer
import app.audio.MusicPlayer
import app.crash.CrashLog
import app.premium.DiscountPeriod
import app.purchase.InAppQueryCallback
import app.purchase.PurchaseFlowCallback
import app.purchase.PurchaseScreenViews
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.velbevio.App
import io.velbevio.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.solovyev.android.checkout.Inventory
import unnamed.PlayerWrapper

class BuyActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate builds it, so clicks and activity results before then do nothing.
     */
    var purchaseChecker: GooglePlayPurchaseChecker? = null
    /**
     * Created only in video mode in onStart, so it stays null otherwise and the music click does
     * nothing.
     */
    var musicPlayer: MusicPlayer? = null
    var discountScreen: Boolean = false
    /**
     * Chosen once in onCreate, passed to the checker and used to pick which store price to show.
     */
    var selectedSku: String = ""
    val screenSize = Point()
    /**
     * init() must run before either layout root is handed to setContentView.
     */
    val bindings = PurchaseScreenViews()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.init()
        if (App.requireRemoteConfig().getBoolean("premium_screen_with_video")) {
            setContentView(bindings.purchaseScreenLayoutTikTokBinding.root)
        } else {
            setContentView(bindings.purchaseScreenLayoutBinding.root)
            // Integer division, so 2340/1080 gives 2 and adds padding, while 1920/1080 gives 1 and
            // adds none.
            if ((windowManager.defaultDisplay.height / windowManager.defaultDisplay.width) >= 2) {
                bindings.purchaseScreenConstraintLayout.setPadding(0, 0, 0, 50.dpToPx()) // set bottom padding
            }
        }

        // получаем размеры экрана
        windowManager.defaultDisplay.getSize(screenSize)
        // onStart replaces this text each time the screen becomes visible.
        if (App.requireRemoteConfig().getLong("limit_max_ringtones_a_day") != 0L) {
            bindings.allFuturePremiumFeaturesTextView.text = resources.getString(R.string.buy_screen_without_any_limitations)
        }
        // full screen activity
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // portray mode for this activity
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        bindings.emailTextView.highlightColor = Color.TRANSPARENT

        bindings.containerForBanner.setOnClickListener(ClickListener(0, this))

        // The extra's key and value must both be the same product id; the stored start time is
        // what the timer later counts from.
        if (intent.extras?.getString("velbevio_premium_discount_50") == "velbevio_premium_discount_50") {
            selectedSku = "velbevio_premium_discount_50"
            DiscountPeriod.prefs.edit().putLong("start_time_discount", DiscountPeriod.currentTimeMillis()).apply()
        } else {
            // In this mode the countdown runs on a local counter from zero, and the price shows a
            // fixed text until the store answer replaces it.
            if (intent.extras?.getString("showDiscountScreen") == "showDiscountScreen") {
                discountScreen = true
                startDiscountTimer()
                bindings.sizeDiscountTextView.visibility = View.VISIBLE
                bindings.priceTextView.visibility = View.VISIBLE
                bindings.priceTextView.text = "2.99 USD"
                selectedSku = "velbevio_premium_discount_50"
            } else {
                // check if discount is available
                selectedSku = if (DiscountPeriod.isDiscountActive()) {
                    // set selected sku "velbevio_premium_discount_50" if discount is active
                    "velbevio_premium_discount_50"
                } else {
                    "velbevio_premium"
                }

            }
        }

        // START BILLING SETUP
        val checker = GooglePlayPurchaseChecker(this, selectedSku)
        purchaseChecker = checker
        val skus = listOf("velbevio_premium", "velbevio_premium_discount_50")
        // The subscription has no schedulers, so the load is started on the main thread; any
        // exception thrown while building or sending the request goes to ErrorLogger.
        Observable
                .create<GooglePlayPurchaseChecker.ProductInfo> { emitter ->
                    try {
                        // request prices of the in-app products
                        val request = Inventory.Request.create()
                        request.loadPurchases("inapp")
                        for (sku in skus) {
                            request.loadSkus("inapp", sku)
                        }
                        checker.inventory.load(request, InAppQueryCallback(emitter))
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                .subscribe(
                        Consumer<GooglePlayPurchaseChecker.ProductInfo> { purchaseDetails ->
                            val sku = "velbevio_premium"

                            // The price is only shown when the store returns details for both
                            // products.
                            if (purchaseDetails.getSkuDetail(sku) != null && purchaseDetails.getSkuDetail("velbevio_premium_discount_50") != null) {
                                if (purchaseDetails.getSkuDetail(selectedSku) != null) {
                                    val price = purchaseDetails.getSkuDetail(selectedSku)
                                    // amount is stored in micros
                                    val priceText = if (price != null) {
                                        // For example an amount of 2990000 gives "2.99 USD"; a
                                        // zero amount shows an empty text.
                                        if (price.amount == 0L) "" else "${price.amount / 1E06} ${price.currency}"
                                    } else {
                                        null
                                    }
                                    bindings.priceTextView.visibility = View.VISIBLE
                                    bindings.priceTextView.text = priceText.toString()
                                    // refresh discount values
                                    if (DiscountPeriod.isDiscountActive()) {
                                        // A running timer loop is not stopped first, so a second
                                        // loop can update the same view.
                                        startDiscountTimer()
                                        bindings.sizeDiscountTextView.visibility = View.VISIBLE
                                    }
                                }
                            }
                        },
                        ErrorLogger
                )

        // END BILLING SETUP

        // click at button buy license
        bindings.buttonBuyLinearLayout.setOnClickListener(ClickListener(1, this))
    }

    override fun onStart() {

        // The remote limit is put between the two string parts, separated by spaces.
        bindings.allFuturePremiumFeaturesTextView.text =
                resources.getString(R.string.buy_screen_no_restrictions_one) +
                    " " + App.requireRemoteConfig().getLong("limit_max_ringtones_a_day") + " " +
                    resources.getString(R.string.buy_screen_no_restrictions_two)

        if (App.requireRemoteConfig().getBoolean("premium_screen_with_video")) {
            // A new player is made on every start, balanced by the release in onStop.
            musicPlayer = PlayerWrapper(BassPlayer(this))

            bindings.videoView.visibility = View.VISIBLE
            musicPlayer?.load(Uri.parse("android.resource://$packageName/assets/buy_screen_background_music.mp3"))
            // The video is addressed by its raw resource id, while the music uses an assets path.
            bindings.videoView.setVideoURI(
                    Uri.parse("android.resource://$packageName/${R.raw.buy_screen_background_video}")
            )

            bindings.videoView.setOnPreparedListener(LoopingPreparedListener)
        }

        super.onStart()
    }


    override fun onStop() {
        // Releases the player from the last onStart; when video mode is off it is null and nothing
        // happens.
        musicPlayer?.release()
        super.onStop()
    }

    /**
     * Id 0 reloads the background music and id 1 starts the purchase flow once checkout is ready.
     * Any other id throws, and a target that is not a BuyActivity fails the cast.
     */
    class ClickListener(private val id: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (id) {
                0 -> {
                    (target as BuyActivity).musicPlayer?.load(Uri.parse("android.resource://${target.packageName}/assets/buy_screen_background_music.mp3"))
                }
                1 -> {
                    (target as BuyActivity).purchaseChecker?.run {
                        checkout.whenReady(PurchaseFlowCallback(this))
                    }
                }
                else ->
                    throw NullPointerException()
            }
        }
    }

    /**
     * Runs only when a discount is active or the discount screen was requested. Each loop pass
     * launches a main-thread update and then waits one second, until the lifecycle scope is
     * cancelled.
     */
    fun startDiscountTimer() {
        var elapsedTime: Long = 0
        if (DiscountPeriod.isDiscountActive() || discountScreen) {
            lifecycleScope.launch {
                while (coroutineContext[Job]?.isActive != false) {
                    launch(Dispatchers.Main) {
                        if (discountScreen) {
                            // On the discount screen time is counted per tick, not read from the
                            // stored start time.
                            elapsedTime += 1000
                        } else {
                            // Считаем количество прошедшего времени
                            elapsedTime = DiscountPeriod.currentTimeMillis() -
                                    DiscountPeriod.prefs.getLong("start_time_discount", 0)
                        }

                        // Вычисляем количество оставшихся секунд, минут и часов
                        val remainingTime = (86400000L -
                                elapsedTime) / 1000
                        // With 3,725,000 ms elapsed, (86,400,000 − 3,725,000) / 1000 gives 82,675
                        // s, which splits into 22 hours, 57 minutes and 55 seconds.
                        val remainingSeconds = remainingTime % 60
                        val remainingMinutes = (remainingTime / 60) % 60
                        val remainingHours = (remainingTime / 60 / 60)

                        // Форматируем строку, чтобы она всегда имела два символа
                        val formattedSeconds =
                                if (remainingSeconds < 10) "0" + (remainingTime % 10) else remainingSeconds.toString()
                        val formattedMinutes =
                                if (remainingMinutes < 10) "0$remainingMinutes" else remainingMinutes.toString()
                        val formattedHours =
                                if (remainingHours < 10) "0$remainingHours" else remainingHours.toString()
                        // Обновление текста
                        bindings.discountEndTextView.text = resources
                                .getString(R.string.buy_screen_discount_end_time_text_view) + " " +
                                (formattedHours + App.instance.resources
                                        .getString(R.string.buy_screen_discount_hours) + " " + formattedMinutes + App.instance.resources
                                        .getString(R.string.buy_screen_discount_minutes) + " " + formattedSeconds + " " + App.instance
                                        .resources.getString(R.string.buy_screen_discount_seconds))
                    }
                    // Keeps the loop at one pass per second and lets cancellation stop it between
                    // passes.
                    kotlinx.coroutines.delay(1000)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val checker = purchaseChecker
        if (checker != null) {
            // the purchase flow of this request code reads the store's answer (NULL_INTENT when
            // there is no data) and hands the purchase to the verifier
            checker.checkout.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/**
 * Receives errors from the price request and logs them with the app tag.
 */
object ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        CrashLog.logger.logError("velbevio", "ERROR", error)
    }
}

/**
 * Makes the background video repeat once it is ready to play.
 */
object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
    }
}
