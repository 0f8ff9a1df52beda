/*
 * Lets Bigo take part in bidding. startBidding picks an agent by ad type, registers it and starts
 * its request. When that agent loads, onAgentLoaded reads the bid attached to the loaded Bigo ad
 * and reports its price. After the auction, sendAuctionNotice reports a win or a loss to that bid,
 * using the rival network name in Bigo's spelling, and disposes the ad on a loss. createAgent
 * returns the agent stored during bidding, so startBidding must run first.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

internal class BigoBiddingUnit(
    adType: Int,
    info: MediationInfo,
    placementId: String
) : BiddingUnit(adType, info, placementId) {

    // Flag 8 in the source type requests native content for the banner format
    private val useNative = (adType and 8) == 8

    override fun createAgent(): MediationAgent {
        // The non-null assertion throws if no agent has been set yet.
        return getAgent()!!
    }

    override fun startBidding(request: BidRequest) {
        // Type 1 is split by useNative into native or banner. Types 2 and 4 map to interstitial
        // and rewarded, and any other value throws NotImplementedError.
        val agent = when (getAdTypeWithoutNative()) {
            1 -> if (useNative) {
                BigoNativeAgent(placementId)
            } else BigoBannerAgent(placementId)
            2 -> BigoInterstitialAgent(placementId)
            4 -> BigoRewardedAgent(placementId)
            else -> throw NotImplementedError()
        }
        // Both registrations happen before beginRequest, so the agent is known to the unit when
        // its load callback arrives.
        setAgent(agent)
        setAgent(agent, this)
        agent.beginRequest()
    }

    override fun isAdCached(): Boolean {
        return getAgent() != null && super.isAdCached()
    }

    override fun onAgentLoaded(agent: MediationAgent) {
        // Callbacks from an agent that is no longer the current one are ignored.
        if (getAgent() != agent) return
        val ad = (agent as? BigoAdHolder)?.ad ?: run {
            agent.onAdFailedToLoad("Ad is null", 0)
            return
        }
        // A loaded ad with no bid attached is failed with code 6 instead of reporting a price.
        val token = ad.bid ?: run {
            agent.onAdFailedToLoad("Not bidding placement", 6)
            return
        }
        // The bid is set before the base load handling runs.
        setBid(BidResponse(token.price))
        super.onAgentLoaded(agent)
    }


    override fun sendAuctionNotice(notice: AuctionNotice) {
        // Without an agent, ad or bid, the notice is still completed through onWin, carrying an
        // error object.
        val bid = (getAgent() as? BigoAdHolder)?.ad?.bid ?: run {
            notice.onWin(JSONObject().put("error", "Bid client is null"))
            return
        }
        val rivalName = when (notice.network) {
            "IronSource" -> "ironSource"
            "AppLovin" -> "Applovin"
            "Vungle" -> "Liftoff"
            else -> notice.network
        }

        if (notice.isWinner) {
            bid.notifyWin(notice.clearingPrice, rivalName)
            // Both branches end with onWin(null) to complete the notice.
            notice.onWin(null)
        } else {
            // Map the auction loss reason to the Bigo loss code
            val reason = when (notice.type) {
                // For example, type 100 stays 100, types 101 to 103 become 101, and type 5 becomes
                // 1.
                100 -> 100
                101,
                102,
                103 -> 101
                else -> 1
            }
            bid.notifyLoss(notice.clearingPrice, rivalName, reason)
            // Disposal follows notifyLoss, because disposing destroys the ad that owns this bid.
            disposeAd()
            notice.onWin(null)
        }
    }

}
