/*
 * Runs one IronSource LevelPlay bid. startBidding creates the agent for the ad type, passes the
 * request floor to the SDK's waterfall configuration and starts the request. When that agent
 * loads, onAgentLoaded converts the AdInfo revenue into a CPM bid and names the source network.
 * Without a positive revenue, a fallback price is used, raised to the floor. createAgent returns
 * the agent made in startBidding, so startBidding has to run first.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration

internal class IronSourceBiddingUnit(adType: Int, info: MediationInfo, placementId: String) :
    BiddingUnit(adType, info, placementId) {

    /**
     * The floor from the latest bid request; it stays 0.0 until startBidding has run.
     */
    private var bidFloor = 0.0

    override fun onAgentLoaded(agent: MediationAgent) {
        // Ignores load results from any agent other than the one getAgent() returns.
        if (getAgent() != agent) return
        val infoAgent = agent as? IronSourceAdInfoHolder
        val adInfo = infoAgent?.adInfo
        // Agents that do not implement IronSourceAdInfoHolder, or that loaded without AdInfo, fail
        // here and no bid is set.
        if (adInfo == null || infoAgent == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        setSourceName(IronSourceHelper.getNetworkName(adInfo.adNetwork))
        infoAgent.networkName = getSourceName()
        infoAgent.instanceId = adInfo.instanceId
        var price: Double = adInfo.revenue ?: 0.0
        // Example: a revenue of 0.0025 per impression becomes a CPM of 2.5.
        if (price > 0.0) {
            setPriceAccuracy(IronSourceHelper.getPrecisionCode(adInfo.precision))
            // Revenue per impression to CPM
            price *= 1000.0
        } else {
            // Revenue is null or not positive
            agent.warning("Loaded with unknown price from ${adInfo.adNetwork} with encrypted CPM ${adInfo.encryptedCPM}")
            setPriceAccuracy(2)
            // Fallback order: the Facebook-specific value, then cpm if positive, otherwise 0.001.
            price = when {
                getSourceName() == "Facebook" -> getFallbackPrice("Facebook", getAdTypeWithoutNative())
                cpm > 0.0 -> cpm
                else -> 0.001
            }
            // The floor applies only to fallback prices. For example, a floor of 1.2 with a
            // fallback of 0.001 gives 1.2, while a positive revenue below the floor is kept as is.
            if (bidFloor > price) {
                price = bidFloor
            }
        }
        setBid(BidResponse(price))
        logBidReceived()
        super.onAgentLoaded(agent)
    }

    override fun startBidding(request: BidRequest) {
        setSourceName("IronSource")
        // Ad type codes 1, 2 and 4 map to banner, interstitial and rewarded agents; any other type
        // throws NotImplementedError.
        val agent = when (getAdTypeWithoutNative()) {
            1 -> LevelPlayBannerAgent(this.placementId)
            2 -> LevelPlayInterstitialAgent(this.placementId)
            4 -> LevelPlayRewardedAgent(this.placementId)
            else -> throw NotImplementedError()
        }
        setAgent(agent)
        setAgent(agent, this)
        bidFloor = request.floor
        // A floor of zero or less sends an empty configuration instead of a floor setting for this
        // ad unit.
        IronSource.setWaterfallConfiguration(
            if (bidFloor > 0.0) {
                WaterfallConfiguration.builder().setFloor(bidFloor).build()
            } else {
                WaterfallConfiguration.empty()
            }, IronSourceHelper.toAdUnit(getAdTypeWithoutNative())
        )
        agent.beginRequest()
    }

    /**
     * Throws if called before startBidding has set the agent.
     */
    override fun createAgent(): MediationAgent = getAgent()!!

    override fun isAdCached(): Boolean {
        // Cached only when both the base state and the agent report cached. With no agent, this is
        // false.
        return super.isAdCached() && getAgent()?.isAdCached() == true
    }
}
