/*
 * Loads and shows an AdMob interstitial for the mediation layer. requestAd delegates to
 * requestMainThread, and onRequestMainThread calls the open loadInterstitial, whose callback
 * stores the ad, records its response id and reports the load. showAd attaches a new
 * AdMobFullScreenListener as both the content and paid-event callback before showing. disposeAd
 * detaches that listener and drops the ad.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

@Suppress("MemberVisibilityCanBePrivate")
open class AdMobInterstitialAgent(adUnit: String) : MediationAgent(adUnit) {

    private var interstitialAd: InterstitialAd? = null
    private var fullScreenListener: AdMobFullScreenListener? = null

    init {
        // Payments are always waited for here, while the banner agent checks isOverPrivacyPolicy
        // first.
        setWaitForPayments(true)
    }

    final override fun disposeAd() {
        super.disposeAd()
        fullScreenListener = null
        // Clearing the callback keeps a disposed ad from reporting further content events to this
        // agent.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }

    protected open fun loadInterstitial(context: Context, adUnit: String, request: AdRequest.Builder) {
        InterstitialAd.load(context, adUnit, request.build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                setInterstitialAd(ad)
                setCreativeIdentifier(ad.responseInfo.responseId)
                this@AdMobInterstitialAgent.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AdMobUtils.reportLoadError(this@AdMobInterstitialAgent, error)
            }
        })
    }

    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    final override fun isAdCached(): Boolean {
        // Returns true only when the base check passes and an ad is stored, so it is false before
        // a load and after disposeAd.
        return super.isAdCached() && interstitialAd != null
    }

    final override fun onRequestMainThread() {
        loadInterstitial(contextService.context, placementId, AdMobUtils.createAdRequest(this))
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun showAd(activity: Activity) {
        // The local copy lets the null check smart-cast the mutable property.
        val interstitialAd = interstitialAd
        if (interstitialAd == null) {
            onAdNotReadyToShow()
            return
        }
        val listener = AdMobFullScreenListener(this)
        fullScreenListener = listener
        interstitialAd.fullScreenContentCallback = listener
        interstitialAd.onPaidEventListener = listener
        interstitialAd.show(activity)
    }

}
