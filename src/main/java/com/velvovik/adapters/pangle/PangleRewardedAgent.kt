/*
 * Loads and shows a Pangle rewarded ad through the mediation agent lifecycle. requestAd starts the
 * load. The load callback stores the ad through the shared helper and only then reports loaded;
 * errors go through the shared error mapping. showAd attaches this agent as interaction listener
 * before showing, so show, dismiss and reward events become shown, closed and completed.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.MediationAgent

internal class PangleRewardedAgent(slotId: String) : MediationAgent(slotId),
    PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, PangleAdHolder {

    override var ad: PangleAd? = null

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun requestAd() {
        val request = PAGRewardedRequest()
        PAGRewardedAd.loadAd(placementId, request, this)
    }

    override fun onAdLoaded(rewardedAd: PAGRewardedAd?) {
        if (handleLoadedAd(rewardedAd)) {
            onAdLoaded()
        }
    }

    override fun isAdCached(): Boolean {
        // Also requires the stored ad, so a disposed agent is never reported as cached, whatever
        // the base state says.
        return super.isAdCached() && ad != null
    }

    override fun onError(code: Int, message: String?) {
        handleLoadError(code, message)
    }

    override fun showAd(activity: Activity) {
        // A null or non-rewarded stored ad reports not ready instead of showing.
        val ad = ad as? PAGRewardedAd
        if (ad == null) {
            onAdNotReadyToShow()
        } else {
            ad.setAdInteractionListener(this)
            ad.show(activity)
        }
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    /**
     * A failed reward is ignored and no completion is reported.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String?) {}
}
