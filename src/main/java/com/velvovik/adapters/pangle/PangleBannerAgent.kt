/*
 * Loads a Pangle banner for the agent's slot and exposes its view. requestAd picks the size from
 * sizeId and listens for the load. Loaded ads and errors go through PangleHelper, and the
 * interaction listener and onAdLoaded follow only when the helper accepts the ad. The ad sits
 * behind the PangleAdHolder accessors, where a bidding unit can read it. disposeAd passes the ad
 * to destroyMainThread, and onDestroyMainThread destroys it when it is a banner.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.velvovik.mediation.MediationBannerAgent

class PangleBannerAgent(slotId: String) : MediationBannerAgent(slotId),
    PAGBannerAdLoadListener, PAGBannerAdInteractionListener, PangleAdHolder {

    private var adInstance: PangleAd? = null

    override fun setPangleAd(pangleAd: PangleAd?) {
        adInstance = pangleAd
    }

    override fun getPangleAd(): PangleAd? = adInstance

    override fun disposeAd() {
        super.disposeAd()
        // The held ad is passed on before the field is cleared, so it can still be destroyed.
        destroyMainThread(getPangleAd())
        adInstance = null
    }

    override fun requestAd() {
        // A sizeId of 1 gives 728x90 and 2 gives 300x250; any other value, 0 included, gives
        // 320x50.
        val bannerSize = when (sizeId) {
            1 -> PAGBannerSize.BANNER_W_728_H_90
            2 -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
        val request = PAGBannerRequest(bannerSize)
        PAGBannerAd.loadAd(placementId, request, this)
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.handleLoadError(this, code, message)
    }

    override fun onAdLoaded(ad: PAGBannerAd?) {
        if (PangleHelper.handleLoadedAd(this, ad)) {
            ad?.setAdInteractionListener(this)
            onAdLoaded()
        }
    }

    /**
     * Show and dismiss events do nothing for banners.
     */
    override fun onAdShowed() {}

    override fun onAdDismissed() {}

    override fun onDestroyMainThread(ad: Any) {
        super.onDestroyMainThread(ad)
        (ad as? PAGBannerAd)?.destroy()
    }

    override fun getView(): View? {
        // Returns null when no ad is held or when the held ad is not a banner.
        return (getPangleAd() as? PAGBannerAd)?.bannerView
    }
}
