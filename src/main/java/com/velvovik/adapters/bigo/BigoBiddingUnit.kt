package com.velvovik.adapters.bigo

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

internal class BigoBiddingUnit(
    sourceType: Int,
    data: MediationInfo,
    placementId: String
) : BiddingUnit(sourceType, data, placementId) {

    // Flag 8 in the source type requests native content for the banner format
    private val useNative = (sourceType and 8) == 8

    override fun p(): MediationAgent {
        // Throws if called before an agent has been assigned by a bid request.
        return k()!!
    }

    override fun g(request: BidRequest) {
        // Ad format 1 is banner, with native content when flag 8 is set; 2 is interstitial, 4 is
        // rewarded; any other format throws.
        val agent = when (o()) {
            1 -> if (useNative) {
                BigoNativeAgent(placementId)
            } else BigoBannerAgent(placementId)
            2 -> BigoInterstitialAgent(placementId)
            4 -> BigoRewardedAgent(placementId)
            else -> throw NotImplementedError()
        }
        r(agent)
        F(agent)
        agent.beginRequest()
    }

    override fun isAdCached(): Boolean {
        return k() != null && super.isAdCached()
    }

    override fun d(agent: MediationAgent) {
        // Ignores callbacks from an agent this unit has already replaced.
        if (k() != agent) return
        val ad = (agent as? BigoAdHolder)?.ad ?: run {
            agent.onAdFailedToLoad("Ad is null", 0)
            return
        }
        // A loaded ad without bid data means the slot is not a bidding placement, reported with
        // code 6.
        val token = ad.bid ?: run {
            agent.onAdFailedToLoad("Not bidding placement", 6)
            return
        }
        // The bid price is recorded before the base handler completes the load.
        B(BidResponse(token.price))
        super.d(agent)
    }


    override fun y(notice: AuctionNotice) {
        val bid = (k() as? BigoAdHolder)?.ad?.bid ?: run {
            notice.f(JSONObject().put("error", "Bid client is null"))
            return
        }
        // Rival network names are rewritten to the spelling Bigo expects; unknown names pass
        // through unchanged.
        val rivalName = when (notice.a()) {
            "IronSource" -> "ironSource"
            "AppLovin" -> "Applovin"
            "Vungle" -> "Liftoff"
            else -> notice.a()
        }

        if (notice.e()) {
            bid.notifyWin(notice.b(), rivalName)
            notice.f(null)
        } else {
            // Map the auction loss reason to the Bigo loss code
            val reason = when (notice.d()) {
                // Code 100 passes through, codes 101 to 103 collapse to 101, and every other
                // reason becomes 1.
                100 -> 100
                101,
                102,
                103 -> 101
                else -> 1
            }
            bid.notifyLoss(notice.b(), rivalName, reason)
            // A lost bid releases the loaded ad since it will never be shown.
            disposeAd()
            notice.f(null)
        }
    }

}
