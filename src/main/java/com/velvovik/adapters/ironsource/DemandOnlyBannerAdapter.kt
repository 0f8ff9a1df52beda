/*
 * Loads IronSource demand-only banners and forwards their events to mediation agents. The
 * singleton object is set as the listener on every layout it creates, and it relays SDK events
 * through the shared dispatcher by placement id. Each agent registers itself before it creates and
 * loads its layout. It unregisters when the banner is destroyed, either after an impression or on
 * dispose. The SDK's banner-shown event is reported as revenue paid, and no shown event is
 * dispatched for banners.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyBannerAdapter : AdEventDispatcher(), ISDemandOnlyBannerListener {

    override fun onBannerAdLoaded(id: String) = dispatchLoaded(id)

    override fun onBannerAdLoadFailed(id: String, error: IronSourceError?) {
        dispatchLoadFailed(id, error)
    }

    override fun onBannerAdClicked(id: String) = dispatchClick(id)

    override fun onBannerAdShown(id: String) = dispatchRevenuePaid(id)

    override fun onBannerAdLeftApplication(id: String) {}

    private class DemandOnlyBannerAgent(id: String) : MediationBannerAgent(id) {

        init {
            waitForPayments = true
        }

        private var view: ISDemandOnlyBannerLayout? = null

        override fun getView() = view

        override fun impressionComplete() {
            destroyBanner()
            // Tears down the banner after its impression, then reports that impression through the
            // load-failure path with the arguments shown.
            onAdFailedToLoad("Impression done", 1001, 0)
        }

        override fun requestAd() {
            // If another agent holds this placement id, registerAgent has already failed this
            // load, and no banner is created.
            if (registerAgent(this)) {
                val activity = findActivity()
                val view = IronSource.createBannerForDemandOnly(
                    activity,
                    IronSourceHelper.getBannerSize(this)
                )
                view.layoutParams = createLayoutParams()
                // The listener is attached before loading so that load results for this placement
                // reach the dispatcher.
                view.setBannerDemandOnlyListener(DemandOnlyBannerAdapter)
                IronSource.loadISDemandOnlyBanner(
                    activity, view, placementId
                )
                this.view = view
            }
        }

        /**
         * The base disposal runs first, then the SDK banner is destroyed and the reference is
         * dropped, so a later destroyBanner call returns early.
         */
        override fun disposeAd() {
            super.disposeAd()
            destroyBanner()
            view = null
        }

        private fun destroyBanner() {
            val view = view ?: return
            // The SDK banner is destroyed only if this agent was still registered and the layout
            // exists and is not yet destroyed. Because removeAgent also unregisters, a second call
            // skips the SDK destroy.
            if (removeAgent(this) && view.bannerView != null && !view.isDestroyed) {
                IronSource.destroyISDemandOnlyBanner(placementId)
            }
        }
    }

    fun createAgent(id: String): MediationAgent = DemandOnlyBannerAgent(id)
}
