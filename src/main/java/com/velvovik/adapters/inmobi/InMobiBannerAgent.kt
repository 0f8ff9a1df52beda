/*
 * Adapts an InMobi banner to the mediation banner agent, for both plain waterfall loads and
 * bidding rounds. One InMobiBanner is created lazily by preload or onRequestMainThread. It is
 * wrapped in a FrameLayout that getView returns, and it is reused until disposeAd. When a bidding
 * unit is attached, preload fetches a bid, the listener sends the fetch results to that unit, and
 * the later load goes through the preload manager. Load, click and failure events from the SDK are
 * forwarded to the agent's own event methods.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.adapters.inmobi.InMobiBiddingUnit.BiddingAgent
import com.velvovik.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

class InMobiBannerAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationBannerAgent(placementId.toString()), BiddingAgent {

    /**
     * The listener keeps the bidding unit; whether that unit is null decides which load path
     * onRequestMainThread takes.
     */
    private val listener: BannerListener = BannerListener(bidding)
    private var bannerLayout: FrameLayout? = null
    private var banner: InMobiBanner? = null

    override fun disposeAd() {
        super.disposeAd()
        // The banner is handed over for destruction before the field is cleared;
        // onDestroyMainThread then calls destroy on it when it is an InMobiBanner.
        destroyMainThread(banner)
        setView(null)
        banner = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is InMobiBanner) target.destroy()
    }

    override fun getView() = bannerLayout

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        // An existing banner is reused, so a request after preload loads the same instance whose
        // bid was fetched.
        val banner = banner ?: createBanner(context.applicationContext)
        banner.preloadManager.preload()
    }

    fun createBanner(context: Context): InMobiBanner {
        try {
            // A failure to destroy the previous banner is only logged, so a new banner is still
            // built.
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        val banner = InMobiBanner(context, placementId)
        banner.setExtras(InMobiUtils.createPrivacyExtras(getPrivacySettings()))
        // With auto refresh off, a new ad appears only through an explicit load.
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(listener)
        val params: ViewGroup.LayoutParams = createLayoutParams()
        // The banner gets FrameLayout params with the same width and height as the container,
        // because it is that container's child.
        banner.layoutParams = FrameLayout.LayoutParams(params.width, params.height)
        val container = FrameLayout(context.applicationContext)
        container.layoutParams = params
        container.addView(banner)
        this.banner = banner
        setView(container)
        return banner
    }

    fun setView(view: FrameLayout?) {
        bannerLayout = view
    }

    override fun onRequestMainThread() {
        val banner = banner ?: createBanner(context.applicationContext)
        // With a bidding unit, the already fetched bid is loaded through preloadManager.load;
        // otherwise a fresh load is requested.
        if (listener.getBidding() != null) {
            banner.preloadManager.load()
        } else {
            banner.load()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    private inner class BannerListener(private val bidding: InMobiBiddingUnit?) :
        BannerAdEventListener() {

        override fun onAdFetchSuccessful(banner: InMobiBanner, info: AdMetaInfo) {
            // Fetch results matter only in bidding; without a unit they are ignored.
            bidding?.onFetchSuccess(this@InMobiBannerAgent, info)
        }

        override fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(
                status.message,
                InMobiUtils.mapErrorCode(status)
            )
        }

        override fun onAdClicked(banner: InMobiBanner, map: MutableMap<Any, Any>) {
            this@InMobiBannerAgent.onAdClicked()
        }

        override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
            this@InMobiBannerAgent.setCreativeIdentifier(info.creativeID)
            this@InMobiBannerAgent.onAdLoaded()
        }

        override fun onAdFetchFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            bidding?.onFetchFailed(this@InMobiBannerAgent, status)
        }

        fun getBidding() = bidding
    }

}
