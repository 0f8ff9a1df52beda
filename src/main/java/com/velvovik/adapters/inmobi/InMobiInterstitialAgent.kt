/*
 * Adapts an InMobi interstitial to a mediation agent, for both plain loads and bidding. The
 * interstitial is created lazily with an Activity: preload's context when it is one, otherwise the
 * result of findActivity. Later loads reuse it. With a bidding unit, preload fetches the bid and
 * the load goes through the preload manager; without one, load is called directly. The listener
 * sends fetch results to the bidding unit and forwards load, show, click, dismiss and reward
 * events to the agent.
 */
package com.velvovik.adapters.inmobi

import android.app.Activity
import android.content.Context
import com.velvovik.adapters.inmobi.InMobiBiddingUnit.BiddingAgent
import com.velvovik.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiInterstitialAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationAgent(placementId.toString()), BiddingAgent {

    private val listener: InterstitialListener = InterstitialListener(bidding)
    private var interstitial: InMobiInterstitial? = null

    init {
        setShowWithoutNetwork(false)
    }

    override fun disposeAd() {
        super.disposeAd()
        // Only the reference is cleared, so the next preload or request builds a new interstitial.
        interstitial = null
    }

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        val inter = interstitial
            ?: createInterstitial(context as? Activity ?: findActivity())
        inter.preloadManager.preload()
    }

    fun createInterstitial(activity: Activity): InMobiInterstitial {
        // The listener is given at construction; it holds the bidding unit that routes fetch
        // results.
        val inter = InMobiInterstitial(activity, placementId, listener)
        inter.setExtras(InMobiUtils.createPrivacyExtras(getPrivacySettings()))
        interstitial = inter
        return inter
    }

    override fun isAdCached(): Boolean {
        // After disposeAd clears the reference, the ad counts as not cached even if the base state
        // says otherwise.
        return super.isAdCached() && interstitial != null
    }

    override fun onRequestMainThread() {
        val inter = interstitial ?: createInterstitial(findActivity())
        // A non-null bidding unit means a bid was fetched by preload, so that bid is loaded;
        // otherwise a plain load is made.
        if (listener.getBidding() != null) {
            inter.preloadManager.load()
        } else {
            inter.load()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val inter = interstitial
        // A missing or not-ready interstitial is reported as not ready to show instead of being
        // shown.
        if (inter != null && inter.isReady) {
            inter.show()
        } else onAdNotReadyToShow()
    }

    private inner class InterstitialListener(private val bidding: InMobiBiddingUnit?) :
        InterstitialAdEventListener() {

        override fun onAdFetchSuccessful(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            bidding?.onFetchSuccess(this@InMobiInterstitialAgent, info)
        }

        override fun onAdLoadFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(
                status.message,
                InMobiUtils.mapErrorCode(status)
            )
        }

        override fun onAdClicked(interstitial: InMobiInterstitial, map: Map<Any, Any>) {
            this@InMobiInterstitialAgent.onAdClicked()
        }

        override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            this@InMobiInterstitialAgent.setCreativeIdentifier(info.creativeID)
            this@InMobiInterstitialAgent.onAdLoaded()
        }

        override fun onAdDismissed(interstitial: InMobiInterstitial) {
            this@InMobiInterstitialAgent.onAdClosed()
        }

        override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
            // The callback carries no reason, so a bare Exception is reported.
            this@InMobiInterstitialAgent.onAdFailedToShow(Exception())
        }

        override fun onAdDisplayed(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            this@InMobiInterstitialAgent.onAdShown()
        }

        override fun onAdFetchFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            bidding?.onFetchFailed(this@InMobiInterstitialAgent, status)
        }

        override fun onRewardsUnlocked(interstitial: InMobiInterstitial, map: Map<Any, Any>) {
            // An unlocked reward is reported to the agent as ad completion.
            this@InMobiInterstitialAgent.onAdCompleted()
        }

        fun getBidding() = bidding
    }
}
