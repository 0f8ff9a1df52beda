/*
 * Loads and shows a Pangle interstitial for the agent's slot. requestAd starts the load with this
 * as listener. Load errors and loaded ads go through PangleHelper, and onAdLoaded is reported only
 * when the helper accepts the ad. The ad is held behind the PangleAdHolder accessors, which
 * isAdCached and showAd read and which disposeAd clears.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.velvovik.mediation.MediationAgent

class PangleInterstitialAgent(slotId: String) : MediationAgent(slotId),
    PAGInterstitialAdLoadListener,
    PAGInterstitialAdInteractionListener, PangleAdHolder {

    private var adInstance: PangleAd? = null

    override fun setPangleAd(pangleAd: PangleAd?) {
        adInstance = pangleAd
    }

    override fun getPangleAd(): PangleAd? = adInstance

    override fun disposeAd() {
        super.disposeAd()
        adInstance = null
    }

    override fun isAdCached(): Boolean {
        // Cached only while an ad is held.
        return super.isAdCached() && getPangleAd() != null
    }

    override fun requestAd() {
        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(placementId, request, this)
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.handleLoadError(this, code, message)
    }

    override fun onAdLoaded(ad: PAGInterstitialAd?) {
        if (PangleHelper.handleLoadedAd(this, ad)) {
            onAdLoaded()
        }
    }

    override fun showAd(activity: Activity) {
        // A missing ad, or one that is not an interstitial, cannot be shown.
        val interstitialAd = getPangleAd() as? PAGInterstitialAd
        if (interstitialAd == null) {
            onAdNotReadyToShow()
            return
        }
        // The listener is attached just before showing, so shown and dismissed map to onAdShown
        // and onAdClosed.
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show(activity)
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }
}
