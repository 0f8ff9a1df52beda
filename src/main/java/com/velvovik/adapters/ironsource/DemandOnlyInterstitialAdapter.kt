/*
 * Loads and shows IronSource demand-only interstitials per placement id. The singleton listener
 * forwards SDK callbacks through the dispatcher to the agent registered for that id. Close and
 * show failure unregister the agent. Each agent registers on request and sets the global
 * demand-only interstitial listener again before every load and every show, so callbacks always
 * reach this adapter.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyInterstitialAdapter : AdEventDispatcher(), ISDemandOnlyInterstitialListener {

    override fun onInterstitialAdReady(id: String) = dispatchLoaded(id)

    override fun onInterstitialAdLoadFailed(id: String, error: IronSourceError?) {
        dispatchLoadFailed(id, error)
    }

    override fun onInterstitialAdOpened(id: String) = dispatchShown(id)

    override fun onInterstitialAdClosed(id: String) = dispatchClosed(id)

    override fun onInterstitialAdShowFailed(id: String, error: IronSourceError?) {
        dispatchShowFailed(id, error)
    }

    override fun onInterstitialAdClicked(id: String) = dispatchClick(id)

    private class DemandOnlyInterstitialAgent(id: String) : MediationAgent(id) {

        init {
            showWithoutNetwork = false
        }

        override fun requestAd() {
            if (registerAgent(this)) {
                // An interstitial already ready for this id is reported as loaded immediately,
                // without a new SDK load. Otherwise the result arrives later through
                // onInterstitialAdReady or onInterstitialAdLoadFailed.
                if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                // Gives the SDK the showing activity before the show call, since it may differ
                // from the activity used for loading.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                IronSource.showISDemandOnlyInterstitial(placementId)
            } else {
                // Readiness is checked again at show time, because a loaded ad may no longer be
                // ready.
                onAdNotReadyToShow()
            }
        }

        override fun disposeAd() {
            super.disposeAd()
            // Unregisters only if the map still holds this instance for the id, so a dispose after
            // close, which already removed it, does nothing.
            removeAgent(this)
        }
    }

    fun createAgent(id: String): MediationAgent = DemandOnlyInterstitialAgent(id)
}
