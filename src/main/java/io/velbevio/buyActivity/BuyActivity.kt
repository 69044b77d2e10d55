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
import k.b.c.h
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import t.b.a.a.d
import t.b.a.a.f0
import t.b.a.a.h0
import t.b.a.a.n0
import t.b.a.a.s_2
import t.b.a.a.x
import unnamed.PlayerWrapper
import java.util.Collections

class BuyActivity : h(), n0<f0> {

    var purchaseChecker: GooglePlayPurchaseChecker? = null
    var musicPlayer: MusicPlayer? = null
    var discountScreen: Boolean = false
    var selectedSku: String = ""
    val screenSize = Point()
    val bindings = PurchaseScreenViews()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.init()
        if (App.requireRemoteConfig().getBoolean("premium_screen_with_video")) {
            setContentView(bindings.purchaseScreenLayoutTikTokBinding.root)
        } else {
            setContentView(bindings.purchaseScreenLayoutBinding.root)
            if ((windowManager.defaultDisplay.height / windowManager.defaultDisplay.width) >= 2) {
                bindings.purchaseScreenConstraintLayout.setPadding(0, 0, 0, 50.dpToPx()) // set bottom padding
            }
        }

        // получаем размеры экрана
        windowManager.defaultDisplay.getSize(screenSize)
        if (App.requireRemoteConfig().getLong("limit_max_ringtones_a_day") != 0L) {
            bindings.allFuturePremiumFeaturesTextView.text = resources.getString(R.string.buy_screen_without_any_limitations)
        }
        // full screen activity
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // portray mode for this activity
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        bindings.emailTextView.highlightColor = Color.TRANSPARENT

        bindings.containerForBanner.setOnClickListener(ClickListener(0, this))

        if (intent.extras?.getString("velbevio_premium_discount_50") == "velbevio_premium_discount_50") {
            selectedSku = "velbevio_premium_discount_50"
            DiscountPeriod.prefs.edit().putLong("start_time_discount", DiscountPeriod.currentTimeMillis()).apply()
        } else {
            if (intent.extras?.getString("showDiscountScreen") == "showDiscountScreen") {
                discountScreen = true
                startDiscountTimer()
                bindings.sizeDiscountTextView.visibility = View.VISIBLE
                bindings.priceTextView.visibility = View.VISIBLE
                bindings.priceTextView.text = "2.99 USD"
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
        Observable
                .create<GooglePlayPurchaseChecker.PurchaseDetailsResult> { emitter ->
                    try {
                        // request prices of the in-app products
                        val request = x.d()
                        request.b.add("inapp")
                        for (sku in skus) {
                            request.a["inapp"]!!.add(sku)
                        }
                        (checker.inventory as d).b(request, PurchaseFlowCallback(emitter))
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                .subscribe(
                        Consumer<GooglePlayPurchaseChecker.PurchaseDetailsResult> { purchaseDetails ->
                            val sku = "velbevio_premium"

                            if (purchaseDetails.getPrice(sku) != null && purchaseDetails.getPrice("velbevio_premium_discount_50") != null) {
                                if (purchaseDetails.getPrice(selectedSku) != null) {
                                    val price = purchaseDetails.getPrice(selectedSku)
                                    // amount is stored in micros
                                    val priceText = if (price != null) {
                                        if (price.a == 0L) "" else "${price.a / 1E06} ${price.b}"
                                    } else {
                                        null
                                    }
                                    bindings.priceTextView.visibility = View.VISIBLE
                                    bindings.priceTextView.text = priceText.toString()
                                    // refresh discount values
                                    if (DiscountPeriod.isDiscountActive()) {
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

        bindings.allFuturePremiumFeaturesTextView.text =
                resources.getString(R.string.buy_screen_no_restrictions_one) +
                    " " + App.requireRemoteConfig().getLong("limit_max_ringtones_a_day") + " " +
                    resources.getString(R.string.buy_screen_no_restrictions_two)

        if (App.requireRemoteConfig().getBoolean("premium_screen_with_video")) {
            musicPlayer = PlayerWrapper(BassPlayer(this))

            bindings.videoView.visibility = View.VISIBLE
            musicPlayer?.load(Uri.parse("android.resource://$packageName/assets/buy_screen_background_music.mp3"))
            bindings.videoView.setVideoURI(
                    Uri.parse("android.resource://$packageName/${R.raw.buy_screen_background_video}")
            )

            bindings.videoView.setOnPreparedListener(LoopingPreparedListener)
        }

        super.onStart()
    }


    override fun onStop() {
        musicPlayer?.release()
        super.onStop()
    }

    class ClickListener(private val id: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (id) {
                0 -> {
                    (target as BuyActivity).musicPlayer?.load(Uri.parse("android.resource://${target.packageName}/assets/buy_screen_background_music.mp3"))
                }
                1 -> {
                    (target as BuyActivity).purchaseChecker?.run {
                        billing.a(InAppQueryCallback(this))
                    }
                }
                else ->
                    throw NullPointerException()
            }
        }
    }

    fun startDiscountTimer() {
        var elapsedTime: Long = 0
        if (DiscountPeriod.isDiscountActive() || discountScreen) {
            lifecycleScope.launch {
                while (coroutineContext[Job]?.isActive != false) {
                    launch(Dispatchers.Main) {
                        if (discountScreen) {
                            elapsedTime += 1000
                        } else {
                            // Считаем количество прошедшего времени
                            elapsedTime = DiscountPeriod.currentTimeMillis() -
                                    DiscountPeriod.prefs.getLong("start_time_discount", 0)
                        }

                        // Вычисляем количество оставшихся секунд, минут и часов
                        val remainingTime = (86400000L -
                                elapsedTime) / 1000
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
                    kotlinx.coroutines.delay(1000)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val checker = purchaseChecker
        if (checker != null) {
            val purchaseFlow: h0? = checker.billing.g.get(requestCode)
            if (purchaseFlow != null) {
                try {
                    if (data == null) {
                        purchaseFlow.c(10003)
                    } else {
                        val responseCode = data.getIntExtra("RESPONSE_CODE", 0)
                        if (resultCode == -1 && responseCode == 0) {
                            val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
                            val signature = data.getStringExtra("INAPP_DATA_SIGNATURE")
                            val purchase = f0(purchaseData, signature)
                            (purchaseFlow.g as s_2).a(Collections.singletonList(purchase), purchaseFlow.b(null))
                        } else {
                            purchaseFlow.c(responseCode)
                        }
                    }
                } catch (e: RuntimeException) {
                    purchaseFlow.d(e)
                } catch (e: JSONException) {
                    purchaseFlow.d(e)
                }
            }
        }
    }

    override fun a(result: f0) {
        PurchaseSuccessHandler.handle()
    }

    override fun x(response: Int, e: Exception) {
    }
}

object ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        CrashLog.logger.logError("velbevio", "ERROR", error)
    }
}

object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
    }
}
