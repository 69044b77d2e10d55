package io.app.ads.data

import app.banner.model.ActionButton
import io.velbevio.App
import io.velbevio.R

/**
 * The app's own promo banners, shown in place of an ad. The banner's rotating index runs up to
 * 1000, so it is taken modulo the number of entries.
 */
object PromoBanners {
    /**
     * Built on first use, so App.instance and its resources must exist by then.
     */
    private val entries: List<ActionButton> by lazy {
        val res = App.instance.resources
        listOf(
            ActionButton(res.getString(R.string.promo_banner_no_ads_title),
                res.getString(R.string.promo_banner_action), R.drawable.promo_banner_ic_no_ads,
                res.getString(R.string.promo_banner_no_ads_message)),
            ActionButton(res.getString(R.string.promo_banner_unlimited_title),
                res.getString(R.string.promo_banner_action), R.drawable.promo_banner_ic_unlimited,
                res.getString(R.string.promo_banner_unlimited_message)),
            ActionButton(res.getString(R.string.promo_banner_future_title),
                res.getString(R.string.promo_banner_action), R.drawable.promo_banner_ic_future, null)
        )
    }

    /**
     * The modulo maps any index onto an entry. With 3 entries, index 1000 gives 1000 % 3 = 1, the
     * second banner.
     */
    operator fun get(index: Int): ActionButton = entries[index % entries.size]
}
