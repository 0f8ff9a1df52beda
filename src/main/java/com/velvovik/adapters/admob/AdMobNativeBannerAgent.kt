/*
 * Loads an AdMob native ad and shows it as a banner. requestAd moves to the main thread, where
 * onRequestMainThread builds muted-video, top-right AdChoices options and starts the load through
 * an AdMobNativeListener that holds this agent. When a native ad arrives, onNativeAdLoaded turns
 * it into a view sized to this banner. disposeAd passes the kept ad to destroyMainThread, whose
 * override releases it, and then clears the view.
 */
package com.velvovik.adapters.admob

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.nativead.NativeAdContent
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class AdMobNativeBannerAgent(adUnit: String) : MediationBannerAgent(adUnit) {

    private val loader = AdMobNativeListener(this)
    private var nativeAd: AdMobNativeAdContent? = null
    private var adView: View? = null

    init {
        // Payment waiting is turned off only when the placement id contains a slash, as
        // AdMobUtils.isOverPrivacyPolicy checks.
        setWaitForPayments(!AdMobUtils.isOverPrivacyPolicy(this))
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
        val options = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions.build())
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .setRequestMultipleImages(sizeId == 2)
        loader.loadNativeAd(placementId, AdMobUtils.createAdRequest(this).build(), options.build())
    }

    override fun onNativeAdLoaded(ad: NativeAdContent) {
        // The cast throws ClassCastException if any other NativeAdContent type arrives here.
        ad as AdMobNativeAdContent
        setAdView(ad.createView(this, this.size))
        // `view` is getView(), so the native ad is kept for later destruction only when
        // createView produced a view.
        if (view != null) nativeAd = ad
    }

    override fun getView(): View? {
        return adView
    }

    fun setAdView(view: View?) {
        adView = view
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeAd)
        nativeAd = null
        setAdView(null)
    }

    /**
     * Only AdMobNativeAdContent targets are released; any other object gets only the base
     * handling.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is AdMobNativeAdContent) target.release()
    }
}
