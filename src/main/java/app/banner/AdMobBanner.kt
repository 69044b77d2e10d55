/*
 * Wraps an AdMob AdView in a centered FrameLayout, loads ads into it, and builds a promo layout
 * from PromoBanners. load() creates the AdView and its container once and then requests an ad.
 * When an ad loads, the container is passed to showAd. When loading fails, a NetworkErrorState is
 * reported to the listener under this banner's id. show() creates the promo view holder on first
 * use, then showNextPromo fills it and passes its root to hideAd. The pause, resume and destroy
 * calls forward to the AdView.
 */
package app.banner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.ads.AdEventListener
import io.app.ads.data.PromoBanners
import app.banner.model.BannerState.NetworkErrorState
import app.media.ResourceUtils
import io.velbevio.R

class AdMobBanner(
    bannerId: Int,
    context: Context,
    onBannerEventListener: AdEventListener,
    private val bannerSize: AdSize,
    adUnitIdRes: Int
) : BaseBanner<AdView>(bannerId, context, onBannerEventListener, adUnitIdRes) {

    /**
     * Created by show(); while it is null, showNextPromo still advances the promo index but
     * changes no views.
     */
    private var viewHolder: BannerViewHolder? = null
    /**
     * A non-null value means load() has already built the AdView. It also acts as the guard that
     * keeps load() from building a second AdView, and it is the view handed to showAd.
     */
    private var container: FrameLayout? = null

    override fun isAdLoading(): Boolean {
        // Before the first load() bannerView is null, and the == true comparison makes that count
        // as not loading.
        return bannerView?.isLoading == true
    }

    override fun load() {
        // Later calls skip the setup and only request a fresh ad from the existing AdView.
        if (container == null) {
            // Create AdView
            val adView = AdView(appContext)
            adView.adUnitId = ResourceUtils.getString(adUnitIdRes)
            adView.adSize = bannerSize
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // The error code is wrapped in an exception inside NetworkErrorState and
                    // tagged with bannerId, so one listener can serve several banners.
                    this@AdMobBanner.listener.onEvent(
                            bannerId,
                            NetworkErrorState(IllegalArgumentException("Error during load ad: errorCode = $errorCode"))
                    )
                }

                override fun onAdLoaded() {
                    // container is assigned further down in the same load() call, before
                    // requestAd, so it is set by the time a load callback arrives.
                    showAd(container!!)
                }
            }
            bannerView = adView

            // Create wrapper
            val adContainer = FrameLayout(appContext)
            // The wrapper takes the full parent width and only the height of its content.
            adContainer.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Centers the AdView in the full-width wrapper; for example, a 320dp banner in a 400dp
            // container gets 40dp of space on each side.
            lp.gravity = Gravity.CENTER
            adContainer.addView(adView, lp)
            container = adContainer
        }
        requestAd()
    }

    override fun show() {
        if (viewHolder == null) viewHolder = BannerViewHolder()
        showNextPromo()
    }

    override fun onPause() {
        bannerView?.pause()
    }

    override fun destroyAd() {
        // The listener is detached first so that a callback arriving after teardown cannot reach
        // showAd or the event listener.
        bannerView?.adListener = null
        bannerView?.destroy()
    }

    override fun onResume() {
        bannerView?.resume()
    }

    override fun requestAd() {
        // Request a new ad unless one is already loading
        if (!isAdLoading()) {
            try {
                // Any exception from loadAd is printed rather than rethrown, so this path sends no
                // error state to the listener.
                bannerView?.loadAd(AdRequest.Builder().build())
            } catch (ioException: Exception) {
                ioException.printStackTrace()
            }
        }
    }

    override fun showNextPromo() {
        val next = PromoBanners[nextBannerIndex()]
        viewHolder?.apply {
            val title = next.title
            val subtitle = next.message

            titleView.text = title

            // The condition is true for both null and empty subtitles. A missing subtitle lets the
            // title wrap and hides the subtitle row, while a subtitle such as "Sale" keeps the
            // title to one line and shows the subtitle.
            if (subtitle?.isEmpty() != false) {
                titleView.isSingleLine = false
                subtitleView.visibility = View.GONE
            } else {
                titleView.isSingleLine = true
                subtitleView.text = subtitle
                subtitleView.visibility = View.VISIBLE
            }

            iconView.setActualImageResource(next.iconRes)
            iconView.visibility = View.VISIBLE

            actionView.text = next.action

            // A new click listener replaces the old one on each call, so a tap always reaches the
            // purchase handler for this banner.
            root.setOnClickListener(FunctionClickListener(PurchaseClickHandler(this@AdMobBanner)))

            hideAd(root)
        }
    }

    /**
     * Declared inner so it can use the outer banner's inflater and addCloseImage. The layout is
     * inflated without a parent and is not attached here.
     */
    private inner class BannerViewHolder {
        val root: FrameLayout = inflater.inflate(R.layout.admob_default_banner, null, false) as FrameLayout
        val titleView: TextView = root.findViewById(R.id.textTitle)
        val subtitleView: TextView = root.findViewById(R.id.textSubtitle)
        val actionView: TextView = root.findViewById(R.id.textAction)
        val iconView: SimpleDraweeView = root.findViewById(R.id.imageIcon)

        init {
            // Runs once per holder, so repeated showNextPromo calls reuse the same close image.
            addCloseImage(root)
        }
    }
}
