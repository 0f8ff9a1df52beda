/*
 * Loads one AdMob native ad for a MediationAgent and relays its events. The listener registers
 * itself with AdLoader for native loads and ad events, forwards clicks and load errors to the
 * agent, and reports paid revenue through AdMobUtils.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdMobNativeListener(private val agent: MediationAgent) : AdListener(),
    NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {

    fun loadNativeAd(adUnit: String, request: AdRequest, options: NativeAdOptions) {
        val adLoader: AdLoader = AdLoader.Builder(agent.context, adUnit)
            .withNativeAdOptions(options)
            .forNativeAd(this)
            .withAdListener(this)
            .build()
        adLoader.loadAd(request)
    }

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdMobUtils.reportLoadError(agent, error)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Posted through CASHandler with 10 as the argument; inside, the paid listener is
        // attached, the response id is recorded and the ad is wrapped in AdMobNativeAdContent
        // before the agent is notified.
        CASHandler.post(10) {
            nativeAd.onPaidEventListener = this
            agent.setCreativeIdentifier(nativeAd.getResponseInfo()?.responseId)
            agent.onNativeAdLoaded(AdMobNativeAdContent(nativeAd))
        }
    }

    override fun onPaidEvent(value: AdValue) {
        AdMobUtils.reportAdRevenue(agent, value)
    }
}
