/*
 * Base class for LevelPlay interstitial and rewarded agents. It implements both SDK fullscreen
 * listener interfaces and turns their callbacks into MediationAgent events. It stores the AdInfo
 * that the bidding unit reads after load. Subclasses set themselves as the SDK listener and load.
 * On show, they add the impression-data listener, which is removed here on close or show failure.
 * Disposal clears the stored info.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

internal abstract class LevelPlayFullscreenAgent(id: String) : MediationAgent(id),
    LevelPlayRewardedVideoManualListener, LevelPlayInterstitialListener,
    IronSourceAdInfoHolder, ImpressionDataListener {

    init {
        waitForPayments = true
    }

    override var adInfo: AdInfo? = null

    override var networkName: String? = null

    override var instanceId: String? = null

    override fun getIdentifier(): String = instanceId ?: super.getIdentifier()

    /**
     * Reports the network resolved by the bidding unit, or "IronSource" until that is known.
     */
    override fun getNetwork(): String = networkName ?: "IronSource"

    override fun disposeAd() {
        super.disposeAd()
        adInfo = null
        instanceId = null
        networkName = null
    }

    override fun onAdReady(adInfo: AdInfo?) {
        // AdInfo is stored before onAdLoaded, because the bidding unit reads it synchronously in
        // onAgentLoaded.
        this.adInfo = adInfo
        onAdLoaded()
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        IronSourceHelper.reportLoadError(this, error)
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        // Replaces the stored AdInfo with the one reported when the ad opens.
        this.adInfo = adInfo
        onAdShown()
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        // Removes the impression listener added in showAd, since no impression follows a failed
        // show.
        IronSource.removeImpressionDataListener(this)
        onAdFailedToShow(Exception(error?.errorMessage))
    }

    /**
     * This overload comes from the rewarded listener and the next one from the interstitial
     * listener; both report a click.
     */
    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        onAdClicked()
    }

    /**
     * Rewarded callback; reported as completion to the mediation agent.
     */
    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        onAdCompleted()
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        onAdClicked()
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {}

    override fun onAdClosed(adInfo: AdInfo?) {
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceHelper.reportImpression(this, impressionData)
    }
}
