/*
 * Loads a Bigo banner and exposes its view to the banner mediation base. requestAd builds a slot
 * request sized by selectAdSize and a loader carrying mediation info. The load callback stores the
 * ad, view and creative id, attaches the interaction listener and then reports onAdLoaded.
 * Impressions are reported through onAdRevenuePaid, and load and ad errors go to BigoUtils.
 * disposeAd passes the ad to destroyMainThread before clearing the view and ad references.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

class BigoBannerAgent(id: String) : MediationBannerAgent(id),
    BigoAdHolder, AdLoadListener<BannerAd>, AdInteractionListener {

    init {
        isWaitForPayments = true
    }

    override var ad: Ad? = null

    private var view: View? = null

    override fun getView() = view

    override fun onAdLoaded(ad: BannerAd) = handleBannerAd(ad)
    override fun onError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdError(error: AdError) = BigoUtils.reportAdError(this, error)
    override fun onAdImpression() = onAdRevenuePaid()
    override fun onAdOpened() {}

    override fun requestAd() {
        val request = BannerAdRequest.Builder()
            .withSlotId(placementId)
            .withAdSizes(selectAdSize())
            .build()

        val loader = BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.buildMediationInfo())
            .build()

        loader.loadAd(request)
    }

    /**
     * Checks the largest size first. A requested height at or above MEDIUM_RECTANGLE's height gets
     * that size, a height between LARGE_BANNER's and it gets LARGE_BANNER, and anything smaller
     * gets BANNER.
     */
    private fun selectAdSize() = when {
        size.height >= AdSize.MEDIUM_RECTANGLE.height -> AdSize.MEDIUM_RECTANGLE
        size.height >= AdSize.LARGE_BANNER.height -> AdSize.LARGE_BANNER
        else -> AdSize.BANNER
    }

    override fun onDestroyMainThread(target: Any) {
        // Targets that are not Bigo Ads are ignored.
        if (target is Ad) {
            target.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(ad)
        view = null
        ad = null
    }

    override fun resume() {
        // With no ad loaded, ad?.isExpired is null rather than true, so a failure is reported only
        // for a loaded ad that has expired.
        if (ad?.isExpired == true) {
            onAdFailedToLoad("Ad is expired", 1001)
        }
    }

    private fun handleBannerAd(bannerAd: BannerAd) {
        val adView = bannerAd.adView()
        // Layout params are set before the view is published through getView.
        adView.layoutParams = createLayoutParams()

        creativeIdentifier = bannerAd.creativeId
        ad = bannerAd
        view = adView

        // The listener is attached before onAdLoaded, so impressions from the shown view reach
        // onAdRevenuePaid.
        bannerAd.setAdInteractionListener(this)
        onAdLoaded()
    }
}
