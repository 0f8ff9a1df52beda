/*
 * Shows a Yandex native ad as a mediation banner by rendering it into a generated view. Each
 * request builds a NativeAdRequestConfiguration with automatic image loading and CAS targeting,
 * then starts a NativeAdLoader on the main thread and keeps it referenced. When an ad arrives,
 * this agent becomes its event listener. A task posted through CASHandler then wraps the ad in
 * YandexNativeAdContent and either rejects it with the size check or creates the view that getView
 * returns.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class YandexNativeBannerAgent(unitId: String) : MediationBannerAgent(unitId), NativeAdLoadListener, NativeAdEventListener {

    init {
        setWaitForPayments(true)
    }

    private var view: View? = null
    override fun getView(): View? = view

    fun setView(view: View?) {
        this.view = view
    }

    private var nativeContent: YandexNativeAdContent? = null
    private var nativeLoader: NativeAdLoader? = null

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        nativeLoader = null
        setView(null)
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        val adRequestConfiguration = NativeAdRequestConfiguration.Builder(
                placementId
        ).setShouldLoadImagesAutomatically(true)

        // Targeting mirrors buildRequestConfiguration: age only when positive, gender 1 as male
        // and 2 as female with other values omitted, and location only when set.
        with(CAS.targetingOptions) {
            if (age > 0) {
                adRequestConfiguration.setAge(age.toString())
            }

            if (gender == 1) {
                adRequestConfiguration.setGender("male")
            } else if (gender == 2) {
                adRequestConfiguration.setGender("female")
            }

            geolocation?.let { adRequestConfiguration.setLocation(it) }
        }

        val adLoader = NativeAdLoader(context)
        adLoader.setNativeAdLoadListener(this)
        adLoader.loadAd(adRequestConfiguration.build())

        nativeLoader = adLoader
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        nativeAd.setNativeAdEventListener(this)

        // The context is read before posting, so the deferred task uses the one current at load
        // time.
        val context = context
        CASHandler.post(10) {
            val content = YandexNativeAdContent(nativeAd, context)

            // Content whose mediaAspectRatio exceeds size.heightPt is reported as a load failure,
            // and no view is created.
            if (content.mediaAspectRatio > this.size.heightPt) {
                onAdFailedToLoad(
                        "An ad has been loaded that does not meet the requirements for display",
                        0, 10000
                )
                return@post
            }

            // The view is assigned either way, so a failed creation leaves getView returning null;
            // the content is kept only when a view was created.
            view = content.createView(this, this.size)
            if (this.view != null) {
                nativeContent = content
            }
        }
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        handleLoadError(adRequestError)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        reportRevenue(impressionData)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
