/*
 * Adapts an AppLovin incentivized interstitial to the mediation agent contract and forwards the
 * SDK's load, display, click and reward callbacks to the base agent hooks. requestAd creates the
 * interstitial for the zone, stores it in incentivizedAd and preloads it with this object as the
 * load listener. The stored instance is shared state: disposeAd clears it, and isAdCached and
 * showAd check it, so showAd can display only after requestAd has run.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

internal class AppLovinIncentivizedAgent(zone: String, private val sdk: AppLovinSdk) :
    MediationAgent(zone), AppLovinAdLoadListener,
    AppLovinAdDisplayListener, AppLovinAdClickListener,
    AppLovinAdRewardListener {

    /**
     * Non-null from requestAd until disposeAd, including while the preload is still running.
     */
    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinUtils.reportAppLovinError(this, errorCode)
    }

    override fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        onAdShown()
    }

    override fun adHidden(ad: AppLovinAd?) {
        onAdClosed()
    }

    /**
     * Quota, validation failure and rejected reward are ignored, so none of them reaches
     * onAdCompleted; only userRewardVerified does.
     */
    override fun userOverQuota(ad: AppLovinAd?, response: Map<String, String>?) {
    }

    override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
    }

    override fun userRewardRejected(ad: AppLovinAd?, response: Map<String, String>?) {
    }

    override fun userRewardVerified(ad: AppLovinAd?, response: Map<String, String>?) {
        onAdCompleted()
    }

    override fun adReceived(ad: AppLovinAd?) {
        onAdLoaded()
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && incentivizedAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        incentivizedAd = null
    }

    override fun requestAd() {
        // An empty placementId uses the SDK's default-zone factory; any other value is passed as
        // the zone id.
        val ad = if (placementId.isEmpty())
            AppLovinIncentivizedInterstitial.create(sdk)
        else AppLovinIncentivizedInterstitial.create(placementId, sdk)

        // Stored before preload starts, so the instance is already set whenever the load callback
        // arrives.
        incentivizedAd = ad
        ad.preload(this)
    }

    override fun showAd(activity: Activity) {
        val ad = incentivizedAd
        // Needs both a stored instance and the SDK's ready flag. This object is passed as the
        // reward, display and click listener, and null fills the playback listener slot.
        if (ad != null && ad.isAdReadyToDisplay) {
            ad.show(activity, this, null, this, this)
        } else {
            onAdNotReadyToShow()
        }
    }

}
