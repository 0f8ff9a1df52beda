/*
 * Loads a Unity Ads banner view for a mediation banner slot. The view is built and loaded on the
 * main thread with a fresh random object id as the creative identifier. Its listener turns load,
 * click and shown callbacks into agent events. On dispose or load failure the view is destroyed
 * through destroyMainThread and the field cleared, so getView then returns null.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

internal class UnityBannerAgent(placement: String) : MediationBannerAgent(placement),
    BannerView.IListener {

    init {
        // Unity banners ads should to wait until a payment are complete.
        waitForPayments = true
    }

    private var view: BannerView? = null

    override fun getView() = view

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onRequestMainThread() {
        // sizeId 1 selects leaderboard, 2 a 300 by 250 rectangle and any other value standard.
        val size = when (sizeId) {
            1 -> UnityBannerSize.leaderboard
            2 -> UnityBannerSize(300, 250) // Medium Rectangle
            else -> UnityBannerSize.standard
        }
        // The view is stored before loading, so a failure or dispose can destroy it even when the
        // load never finishes.
        val banner = BannerView(findActivity(), placementId, size)
        view = banner
        banner.listener = this

        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        banner.load(options)
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only BannerView targets get the SDK destroy; other targets get just the base handling.
        if (target is BannerView) {
            target.destroy()
        }
    }

    override fun onBannerClick(banner: BannerView?) {
        onAdClicked()
    }

    override fun onBannerFailedToLoad(banner: BannerView?, errorInfo: BannerErrorInfo?) {
        destroyMainThread(view)
        view = null

        // No fill reports category 3, and any other or missing error info reports category 0.
        if (errorInfo == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else {
            if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
                onAdFailedToLoad(3)
            } else {
                onAdFailedToLoad(errorInfo.errorMessage, 0)
            }
        }
    }

    override fun onBannerLeftApplication(banner: BannerView?) {}

    override fun onBannerLoaded(banner: BannerView?) {
        onAdLoaded()
    }

    /**
     * Revenue is reported when the banner is shown, not when it loads.
     */
    override fun onBannerShown(banner: BannerView?) {
        onAdRevenuePaid()
    }
}
