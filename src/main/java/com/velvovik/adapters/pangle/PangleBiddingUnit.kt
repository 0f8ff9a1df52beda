/*
 * Runs a Pangle bid by loading the ad first and then reading its price from the loaded ad.
 * startBidding creates an agent for the ad type, registers it and starts it loading. onAgentLoaded
 * acts only for the current agent: it takes the price from the ad's mediaExtraInfo and sets the
 * bid before handing on. sendAuctionNotice reports the outcome through PAGClientBidding, mapping
 * network names and loss types to Pangle's strings, and disposes the ad on a loss.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject
import java.util.Locale

class PangleBiddingUnit(type: Int, info: MediationInfo, slotId: String) :
    BiddingUnit(type, info, slotId) {

    /**
     * Bit 8 of the type marks a native request; for format 1 it selects the native agent instead of
     * the banner.
     */
    private val useNative = (8 and type) == 8

    override fun startBidding(request: BidRequest) {
        // Type 4 maps to rewarded and 2 to interstitial; type 1 maps to native or banner by
        // useNative; any other type throws.
        val agent = when (getAdTypeWithoutNative()) {
            4 -> PangleRewardedAgent(placementId)
            2 -> PangleInterstitialAgent(placementId)
            1 -> when (useNative) {
                true -> PangleNativeAgent(placementId)
                else -> PangleBannerAgent(placementId)
            }
            else -> throw NotImplementedError()
        }
        // The agent is registered with the unit and then told to start loading; onAgentLoaded later
        // checks it is still the current agent.
        setAgent(agent)
        setAgent(agent, this)
        agent.beginRequest()
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && getAgent()?.isAdCached() == true
    }

    /**
     * Throws if called before startBidding has created an agent.
     */
    override fun createAgent(): MediationAgent = getAgent()!!

    override fun onAgentLoaded(agent: MediationAgent) {
        // Callbacks from an agent that has since been replaced are ignored.
        if (getAgent() != agent) return
        val pangleAd = (agent as? PangleAdHolder)?.getPangleAd()
        if (pangleAd == null) {
            agent.onAdFailedToLoad("Ad id null", 0)
            return
        }
        val extraInfo = pangleAd.mediaExtraInfo
        // A loaded ad without extra info is treated as a non-bidding placement and fails with code
        // 6.
        if (extraInfo.isNullOrEmpty()) {
            agent.onAdFailedToLoad("Not bidding placement", 6)
            return
        }
        // For example, an Integer 3 under "price" becomes 3.0, while an absent or non-numeric
        // value gives a bid of 0.0.
        val price = (extraInfo["price"] as? Number)?.toDouble() ?: 0.0
        setBid(BidResponse(price))
        super.onAgentLoaded(agent)
    }

    override fun sendAuctionNotice(notice: AuctionNotice) {
        // Both casts must succeed; with no agent, or with an ad that is not a PAGClientBidding,
        // the notice is answered with an error.
        val pangleClientBidding = (getAgent() as? PangleAdHolder)?.getPangleAd() as? PAGClientBidding
        if (pangleClientBidding == null) {
            notice.onWin(JSONObject().put("error", "Bid client is null"))
            return
        }
        if (notice.isWinner) {
            pangleClientBidding.win(notice.clearingPrice)
        } else {
            // Known network names map to Pangle's short codes; any other name is lowercased with
            // the English locale, so "Unity" becomes "unity".
            val sourceName = when (val networkName = notice.network) {
                "AdMob" -> "admob"
                "Facebook" -> "fan"
                "IronSource" -> "is"
                "AppLovin" -> "applovin"
                else -> networkName.lowercase(Locale.ENGLISH)
            }
            // Auction loss reason mapped to the code reported to Pangle
            val lossReason = when (notice.type) {
                2 -> "2"
                100 -> "100"
                // For example, types 102 and 103 both report "102", and an unlisted type such as
                // 101 reports "1".
                102, 103 -> "102"
                else -> "1"
            }
            pangleClientBidding.loss(notice.clearingPrice, lossReason, sourceName)
            // The losing ad is released once the loss has been reported.
            disposeAd()
        }
        // Both winning and losing paths finish by acknowledging the notice with null.
        notice.onWin(null)
    }
}
