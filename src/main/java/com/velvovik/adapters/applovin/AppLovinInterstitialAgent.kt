/*
 * Loads and shows AppLovin interstitials. requestAd loads by interstitial size or by zone id, with
 * this agent as listener, and adReceived stores the ad and reports it loaded. showAd creates an
 * AppLovinInterstitialAd for the given activity, attaches this agent and renders the stored ad.
 * Display, hide and click then become onAdShown, onAdClosed and onAdClicked.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

internal class AppLovinInterstitialAgent(
    zoneId: String,
    private val appLovinSdk: AppLovinSdk
) : MediationAgent(zoneId), AppLovinAdLoadListener,
    AppLovinAdDisplayListener, AppLovinAdClickListener {

    private var currentAd: AppLovinAd? = null

    override fun isAdCached(): Boolean {
        // currentAd is kept after showing, so this stays true until disposeAd clears it.
        return super.isAdCached() && currentAd != null
    }

    override fun requestAd() {
        if (placementId.isEmpty()) {
            appLovinSdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this)
        } else {
            appLovinSdk.adService.loadNextAdForZoneId(placementId, this)
        }
    }


    override fun showAd(activity: Activity) {
        val ad = currentAd
        if (ad == null) {
            // Without a stored ad, showing reports not-ready.
            onAdNotReadyToShow()
        } else {
            // A new interstitial dialog is created on each show call.
            val dialog = AppLovinInterstitialAd.create(appLovinSdk, activity)
            dialog.setAdClickListener(this)
            dialog.setAdDisplayListener(this)
            dialog.showAndRender(ad)
        }
    }

    override fun adReceived(ad: AppLovinAd) {
        currentAd = ad
        onAdLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinUtils.reportAppLovinError(this, errorCode)
    }

    override fun adDisplayed(ad: AppLovinAd) {
        onAdShown()
    }

    override fun adHidden(ad: AppLovinAd) {
        onAdClosed()
    }

    override fun adClicked(ad: AppLovinAd) {
        onAdClicked()
    }

    override fun disposeAd() {
        super.disposeAd()
        currentAd = null
    }
}
