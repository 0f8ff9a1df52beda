/*
 * Bidding unit for cross mediation that maps the placement id to a display network name and logs
 * when bidding starts.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit

class CrossMediationBiddingUnit(
    adTypeFlag: Int, data: NetworkConfig, mediationKey: String
) : BiddingUnit(adTypeFlag, data, mediationKey) {

    val networkName: String

    init {
        // Unknown placement ids are used as the name unchanged.
        networkName = when (placementId) {
            "is" -> "IronSource"
            "max" -> "AppLovin"
            "admob" -> "AdMob"
            else -> placementId
        }
    }
    override fun isAdCached(): Boolean {
        // Because it always reports false, findBestUnit and findBestAgent never select this unit.
        return false
    }

    override fun startBidding(request: BidRequest) {
        printLog("Cross mediation: $placementId")
    }

    override fun createAgent(): MediationAgent {
        throw NotImplementedError()
    }

}
