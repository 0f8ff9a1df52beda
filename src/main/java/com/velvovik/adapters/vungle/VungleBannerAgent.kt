/*
 * Loads a Vungle banner for the mediation layer and exposes it as this agent's view. A request
 * runs on the main thread: it builds a BannerAd sized by sizeId, loads it with the bid markup and
 * keeps it. When the SDK reports a load, the ad's BannerView is centered, laid out and stored
 * before the load is reported. Disposal hands the BannerAd to destroyMainThread, which finishes it
 * in onDestroyMainThread, and then drops the view.
 */
package com.velvovik.adapters.vungle

import android.view.Gravity
import com.velvovik.mediation.MediationBannerAgent
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BannerView
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError

class VungleBannerAgent(id: String, private val adMarkup: String?) : MediationBannerAgent(id),
    BaseAdListener {

    init {
        waitForPayments = true
    }

    private var bannerAd: BannerAd? = null
    private var banner: BannerView? = null

    override fun disposeAd() {
        super.disposeAd()

        // Only the BannerAd is passed on, so onDestroyMainThread finishes just that type and
        // ignores any other target.
        destroyMainThread(bannerAd)
        bannerAd = null

        setBanner(null)
    }

    override fun onDestroyMainThread(target: Any) {
        if (target is BannerAd) {
            target.finishAd()
        }
    }

    override fun getView(): BannerView? {
        return banner
    }

    fun setBanner(banner: BannerView?) {
        this.banner = banner
    }

    override fun isAdCached(): Boolean {
        // Both conditions must hold, so after disposeAd clears bannerAd the agent never reports a
        // cached ad.
        return bannerAd != null && super.isAdCached()
    }

    override fun onRequestMainThread() {
        // For example, sizeId 2 gives an MREC, and any value other than 1 or 2, including 0, falls
        // back to the standard banner.
        val adSize = when (sizeId) {
            1 -> BannerAdSize.BANNER_LEADERBOARD
            2 -> BannerAdSize.VUNGLE_MREC
            else -> BannerAdSize.BANNER
        }
        val bannerAd = BannerAd(context, placementId, adSize)
        bannerAd.setAdListener(this)
        bannerAd.load(adMarkup)
        this.bannerAd = bannerAd
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // If the SDK gives no bannerView, nothing is stored and onAdLoaded() is not reported, so
        // the agent stays unloaded.
        bannerAd?.bannerView?.let { banner ->
            banner.layoutParams = createLayoutParams()
            banner.gravity = Gravity.CENTER
            setBanner(banner)
            setCreativeIdentifier(baseAd.creativeId)
            onAdLoaded()
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Unused
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Unused
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        VungleErrorHandler.handleLoadFailure(this, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Play failures go through the same load-failure handler, because a banner has no separate
        // show step here.
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Unused
    }
}
