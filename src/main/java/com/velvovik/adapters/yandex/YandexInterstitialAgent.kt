/*
 * Loads and shows a Yandex interstitial for the mediation layer. A main-thread request creates a
 * new InterstitialAdLoader with targeting from buildRequestConfiguration. The InterstitialAd
 * stored in onAdLoaded is what isAdCached and showAd depend on, and show callbacks are forwarded
 * as close, show-failure and revenue events.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAgent(unitId: String) : MediationAgent(unitId),
        InterstitialAdEventListener, InterstitialAdLoadListener {

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    private var interstitialLoader: InterstitialAdLoader? = null
    private var interstitialAd: InterstitialAd? = null

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
        interstitialLoader = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        val adLoader = InterstitialAdLoader(context)
        adLoader.setAdLoadListener(this)
        adLoader.loadAd(buildRequestConfiguration(placementId))
        this.interstitialLoader = adLoader
    }

    /**
     * Without a stored ad this reports not-ready instead of showing; the event listener is
     * attached just before show so show-time callbacks reach this agent.
     */
    override fun showAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    /**
     * Counts as cached only when the base state agrees and an ad object is stored.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && interstitialAd != null
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        onAdLoaded()
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        handleLoadError(adRequestError)
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    /**
     * The SDK AdError is turned into an Exception carrying only its description.
     */
    override fun onAdFailedToShow(adError: AdError) {
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        reportRevenue(impressionData)
    }
}
