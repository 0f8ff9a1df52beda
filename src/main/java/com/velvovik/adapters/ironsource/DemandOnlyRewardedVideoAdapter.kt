/*
 * Loads and shows IronSource demand-only rewarded videos per placement id. It follows the same
 * pattern as the interstitial adapter. The singleton listener relays SDK callbacks through the
 * dispatcher, and agents register on request and reset the global rewarded listener before each
 * load and show. The reward callback reports completion without unregistering, so the close that
 * follows still reaches the agent and removes it.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyRewardedVideoAdapter : AdEventDispatcher(),
    ISDemandOnlyRewardedVideoListener {

    override fun onRewardedVideoAdLoadSuccess(id: String) = dispatchLoaded(id)

    override fun onRewardedVideoAdLoadFailed(id: String, error: IronSourceError?) {
        dispatchLoadFailed(id, error)
    }

    override fun onRewardedVideoAdOpened(id: String) = dispatchShown(id)

    override fun onRewardedVideoAdClosed(id: String) = dispatchClosed(id)

    override fun onRewardedVideoAdRewarded(id: String) = dispatchRewarded(id)

    override fun onRewardedVideoAdShowFailed(id: String, error: IronSourceError?) {
        dispatchShowFailed(id, error)
    }

    override fun onRewardedVideoAdClicked(id: String) = dispatchClick(id)

    private class DemandOnlyRewardedAgent(id: String) : MediationAgent(id) {

        init {
            showWithoutNetwork = false
        }

        override fun requestAd() {
            if (registerAgent(this)) {
                // If a video is already available for this id, loaded is reported at once.
                // Otherwise the SDK load is started and its result comes back through the
                // dispatcher callbacks.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedVideoAdapter)
                    IronSource.loadISDemandOnlyRewardedVideo(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                // Updates the SDK's current activity to the one passed in, then re-sets the
                // listener before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedVideoAdapter)
                IronSource.showISDemandOnlyRewardedVideo(placementId)
            } else {
                // Taken when the SDK no longer reports the video as available at show time.
                onAdNotReadyToShow()
            }
        }

        override fun disposeAd() {
            super.disposeAd()
            // Identity-checked removal, so an agent that has already been removed by close or show
            // failure is left unaffected.
            removeAgent(this)
        }
    }

    fun createAgent(id: String): MediationAgent = DemandOnlyRewardedAgent(id)
}
