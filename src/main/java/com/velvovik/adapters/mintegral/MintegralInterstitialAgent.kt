/*
 * Loads and shows one bid-based Mintegral interstitial as a mediation agent. requestAd moves to
 * the main thread, where a new MBBidNewInterstitialHandler is created with this agent as its
 * listener, muted if the ad settings ask for it, and loaded from the bid token. Load success
 * records the creative id and reports the ad as loaded. Failures, show, close and click events are
 * forwarded. disposeAd detaches the listener and drops the handler.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class MintegralInterstitialAgent(private val ids: MBridgeIds) : MediationAgent(ids.unitId),
        NewInterstitialListener {

    private var handler: MBBidNewInterstitialHandler? = null

    /**
     * Also false while no handler exists, as before any request or after disposeAd.
     */
    override fun isAdCached() = super.isAdCached() && handler != null

    override fun onRequestMainThread() {
        val handler = MBBidNewInterstitialHandler(context, ids.placementId, ids.unitId)
        handler.setInterstitialVideoListener(this)
        if (adSettings.isMutedAdSounds()) {
            handler.playVideoMute(1)
        }
        handler.loadFromBid(ids.bidToken)
        this.handler = handler
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun disposeAd() {
        super.disposeAd()
        handler?.setInterstitialVideoListener(null)
        handler = null
    }

    override fun showAd(activity: Activity) {
        val handler = handler
        // Both a handler and isBidReady are required; otherwise onAdNotReadyToShow is reported and
        // nothing is shown.
        if (handler != null && handler.isBidReady) {
            handler.showFromBid()
        } else {
            onAdNotReadyToShow()
        }
    }

    override fun onShowFail(ids: MBridgeIds?, msg: String?) {
        // The SDK message, which may be null, becomes the Exception's message.
        onAdFailedToShow(Exception(msg))
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, msg: String?) {
        MintegralErrorMapper.map(msg).apply {
            onAdFailedToLoad(errorMessage(), errorCode())
        }
    }

    override fun onAdShow(ids: MBridgeIds?) {
        onAdShown()
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        onAdClosed()
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        onAdClicked()
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        creativeIdentifier = handler?.creativeIdWithUnitId
        onAdLoaded()
    }

}
