/*
 * Loads and shows a Mintegral rewarded video from the bid token carried in MBridgeIds. requestAd
 * defers to requestMainThread, and onRequestMainThread creates an MBBidRewardVideoHandler, listens
 * to it and loads from bridgeIds.bidToken. The SDK callbacks are then mapped onto the agent's
 * loaded, failed, shown, clicked, completed and closed events. disposeAd detaches the listener and
 * drops the handler.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardedAgent(
    private val bridgeIds: MBridgeIds
) : MediationAgent(bridgeIds.unitId), RewardVideoListener {

    private var rewardedHandler: MBBidRewardVideoHandler? = null

    init {
        isShowWithoutNetwork = false
    }

    override fun disposeAd() {
        super.disposeAd()
        // The listener is detached before the handler is dropped, so later SDK callbacks no longer
        // reach this agent.
        rewardedHandler?.setRewardVideoListener(null)
        rewardedHandler = null
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && rewardedHandler != null
    }

    override fun onRequestMainThread() {
        val rewardedHandler = MBBidRewardVideoHandler(
            context,
            bridgeIds.placementId,
            bridgeIds.unitId
        )
        rewardedHandler.setRewardVideoListener(this)
        // The video plays muted only when the ad settings ask for muted sounds.
        if (adSettings.isMutedAdSounds()) {
            rewardedHandler.playVideoMute(1)
        }
        rewardedHandler.loadFromBid(bridgeIds.bidToken)
        // The handler is stored after loading starts; isAdCached and showAd both depend on it.
        this.rewardedHandler = rewardedHandler
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val rewardedHandler = rewardedHandler
        // Showing needs both a handler and the SDK's isBidReady; otherwise the agent reports it is
        // not ready.
        if (rewardedHandler != null && rewardedHandler.isBidReady) {
            rewardedHandler.showFromBid()
        } else {
            onAdNotReadyToShow()
        }
    }

    /**
     * Left empty; the agent reports loaded from onVideoLoadSuccess instead.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, message: String?) {
        val error = MintegralErrorMapper.mapError(message)
        onAdFailedToLoad(error.errorMessage(), error.errorCode())
    }

    override fun onAdShow(ids: MBridgeIds?) {
        onAdShown()
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        onAdClicked()
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo) {
        // The reward goes out only for a completed view, and it is reported before the close.
        if (rewardInfo.isCompleteView) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        // The creative id is read from the current handler, or null if the agent was disposed.
        setCreativeIdentifier(rewardedHandler?.creativeIdWithUnitId)
        onAdLoaded()
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        // The SDK message is wrapped in an Exception for the failure callback.
        onAdFailedToShow(Exception(message))
    }
}
