package com.velvovik.mediation.bidding

import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.bidding.BiddingController
import com.velvovik.internal.mediation.BidResultListener
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit

/**
 * A network in the auction. startBidding asks for a bid, which the adapter hands to setBid
 * before onRequestSuccess; the winner then creates its agent to load the ad.
 */
abstract class BiddingUnit(
    protected val adTypeFlag: Int,
    info: MediationInfo,
    placementId: String
) : MediationUnit(placementId, info), BidResultListener {

    private var agent: MediationAgent? = null
    private var bid: BidResponse? = null
    private var requestId = ""
    private var floorApplied = false

    /** Sort key of the auction order, highest first. */
    val bestPrice: Double
        get() = cpm

    abstract fun startBidding(request: BidRequest)

    abstract fun createAgent(): MediationAgent

    open fun isAdCached() = bid != null && statusCode == 0

    fun requestBid(request: BidRequest) {
        bid = null
        startBidding(request)
    }

    fun setBid(response: BidResponse) {
        bid = response
        price = response.price
    }

    fun setFloorApplied(applied: Boolean) {
        floorApplied = applied
    }

    fun setRequestId(id: String) {
        requestId = id
    }

    fun getAgent() = agent

    fun setAgent(agent: MediationAgent?) {
        this.agent = agent
    }

    fun setAgent(agent: MediationAgent, listener: BidResultListener) {
        manager?.let { agent.initManager(it, cpm, networkInfo) }
        agent.loadListener = listener
        this.agent = agent
    }

    fun destroyObjects() {
        agent?.let { AdUtils.destroyUnit(it) }
        agent = null
    }

    fun disposeAd() {
        destroyObjects()
        bid = null
    }

    /** A server-side winner gets no win notice; it goes straight to loading. */
    fun isServerSide() = false

    /** The default bidder needs no notice and answers at once. */
    open fun sendAuctionNotice(notice: AuctionNotice) {
        notice.onWin(null)
    }

    override fun onRequestFinished(loaded: Boolean) {
        if (!loaded) bid = null
        val controller = manager as? BiddingController ?: return
        if (loaded) controller.onUnitReady(this) else controller.onUnitFailed(this)
    }

    fun printLog(message: String) {
        Log.println(Log.DEBUG, "CAS.AI", "Bidding [$identifier] $message")
    }
}
