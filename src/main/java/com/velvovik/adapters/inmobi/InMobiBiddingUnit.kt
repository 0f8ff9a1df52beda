/*
 * Runs an InMobi bid for either a banner or an interstitial. startBidding picks the agent and asks
 * it to preload. The agent's listener reports the fetch back through onFetchSuccess or
 * onFetchFailed, and applyResult settles the request on CASHandler. On success it records the
 * source name and bid price, and on failure it passes on the status message and the mapped error
 * code. createAgent returns the same agent afterwards, so the ad is loaded by the instance that
 * fetched the bid.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus

class InMobiBiddingUnit(
    format: Int,
    info: MediationInfo,
    private val placementId: Long
) : BiddingUnit(
    format,
    info,
    placementId.toString()
) {

    /**
     * Both agent types implement this, and startBidding casts the agent to it, so every agent set
     * there must implement it.
     */
    interface BiddingAgent {
        fun preload(context: Context, bidding: InMobiBiddingUnit)
    }

    private fun dispatchResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        // Fetch callbacks may arrive on any thread; results are applied through CASHandler.post.
        CASHandler.post {
            applyResult(info, status)
        }
    }

    private fun applyResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        if (info != null) {
            val jsonBid = info.bidInfo
            // The source name comes from the adSourceName key of the bid JSON and falls back to
            // "InMobi" when that key is absent.
            setSourceName(jsonBid.optString("adSourceName", "InMobi"))
            setBid(BidResponse(info.bid))
            logBidReceived()
            onRequestSuccess()
        } else {
            onRequestFailed(
                status.message ?: "",
                InMobiUtils.mapErrorCode(status),
                -1
            )
        }
    }

    fun onFetchSuccess(agent: MediationAgent, info: AdMetaInfo) {
        // A callback from an agent that a later startBidding has replaced is dropped, so it cannot
        // settle the current request.
        if (getAgent() != agent) return
        // A NO_ERROR status is built only because applyResult takes a status in both cases; the
        // non-null info selects the success branch.
        dispatchResult(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR))
    }

    fun onFetchFailed(agent: MediationAgent, status: InMobiAdRequestStatus) {
        if (getAgent() != agent) return
        dispatchResult(null, status)
    }

    override fun startBidding(request: BidRequest) {
        // An ad type of 1 yields a banner agent; any other value yields an interstitial agent.
        setAgent(
            if (getAdTypeWithoutNative() == 1) InMobiBannerAgent(placementId, this)
            else InMobiInterstitialAgent(placementId, this)
        )
        val context = request.context
        // The preload runs through CASHandler.post; any exception it throws is reported as a failed
        // request through CASHandler.post.
        CASHandler.post {
            try {
                (getAgent() as BiddingAgent).preload(context, this)
            } catch (e: Throwable) {
                CASHandler.post {
                    // A preload exception is reported with error code 0 and the exception text as
                    // its message.
                    onRequestFailed(e.toString(), 0, -1)
                }
            }
        }
    }

    override fun createAgent(): MediationAgent {
        // Requires that startBidding has already set the agent.
        return getAgent()!!
    }
}
