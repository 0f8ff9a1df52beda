package com.velvovik.mediation.bidding

import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.bidding.BiddingController
import com.velvovik.internal.mediation.BidResultListener
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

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
    private var sourceName: String? = null

    /** Sort key of the auction order, highest first. */
    val bestPrice: Double
        get() = cpm

    /** Asks the network for a bid. */
    open fun startBidding(request: BidRequest) {}

    /** The agent that loads the won bid. */
    open fun createAgent(): MediationAgent = throw NotImplementedError("No agent for this bid")

    /**
     * An ad counts as cached only while a bid is held and the last request ended ready (0).
     */
    open fun isAdCached() = bid != null && statusCode == 0

    fun requestBid(request: BidRequest) {
        // The old bid is dropped first, so a failing new request can never leave a stale bid
        // behind.
        clearBid()
        startBidding(request)
    }

    /** Drops the bid before a new request or once the ad is disposed. */
    open fun clearBid() {
        bid = null
    }

    /**
     * Clears only the bit of value 8; e.g. 12 gives 4, while 5 stays 5.
     */
    fun getAdTypeWithoutNative() = adTypeFlag and 8.inv()

    /** The bid took part in the auction, so a loss is to be reported for it. */
    fun hasBid() = bid != null

    /** The markup of the bid, which the agent loads. */
    fun getBidMarkup() = bid?.bidToken

    /** The ad source that gave the bid, the unit's network until one is named. */
    fun setSourceName(name: String) {
        sourceName = name
    }

    fun getSourceName() = sourceName ?: network

    /** The fallback price for a network's ad of the given format: the unit's last price. */
    fun getFallbackPrice(network: String, format: Int) = cpm

    /**
     * Posts an OpenRTB bid request; the first bid of the answer becomes this unit's bid, with its
     * adm as the markup that getBidMarkup() gives.
     */
    fun postBidRequest(url: String, body: String) {
        // The HTTP call runs on the pool; every outcome is posted back to the main looper, so bid
        // and status change only there.
        CASHandler.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                val code = connection.responseCode
                if (code == HttpURLConnection.HTTP_OK) {
                    val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    // Only the first bid of the first seatbid is taken; a missing or empty array
                    // throws and ends up as an internal failure.
                    val item = json.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0)
                    // optString gives an empty string, not null, when adm, id or cur is missing.
                    val response = BidResponse(item.getDouble("price"), item.optString("adm"), item.optString("id"), json.optString("cur"))
                    CASHandler.post {
                        // setBid runs before onRequestSuccess, so the controller already sees the
                        // new price when told the unit is ready.
                        setBid(response)
                        onRequestSuccess()
                    }
                } else {
                    // HTTP 204 is reported as no fill (3), any other code as internal (0), both
                    // with the default 10 s delay.
                    CASHandler.post { onRequestFailed("No bid, response code $code", if (code == 204) 3 else 0, -1) }
                }
            } catch (e: Throwable) {
                // Catching Throwable ends the request as failed on any error, including bad JSON,
                // instead of leaving it loading.
                CASHandler.post { onRequestFailed(e.toString(), 0, -1) }
            }
        }
    }

    fun logBidReceived() = printLog("Bid received: ${AdServices.formatForPrice.format(cpm)}")

    fun setBid(response: BidResponse) {
        bid = response
        price = response.price
        // The agent gets the new price only when both a manager and an agent are present.
        manager?.let { agent?.initManager(it, price, networkInfo) }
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

    override fun onAgentLoaded(agent: MediationAgent) = onRequestSuccess()

    /**
     * The agent's status code is turned into an error type, and the unit waits the default 10 s.
     */
    override fun onAgentFailed(agent: MediationAgent) = onRequestFailed(agent.error, AdUtils.getErrorType(agent.statusCode), -1)

    /** With a listener, the agent loads the bid itself and reports to it (the unit, for networks). */
    fun setAgent(agent: MediationAgent, listener: BidResultListener) {
        // cpm is the current bid's price, as set by setBid.
        manager?.let { agent.initManager(it, cpm, networkInfo) }
        agent.loadListener = listener
        this.agent = agent
    }

    fun destroyObjects() {
        agent?.let { AdUtils.destroyUnit(it) }
        agent = null
    }

    fun disposeAd() {
        // The agent is destroyed before the bid is dropped, so isAdCached and hasBid are false
        // afterwards.
        destroyObjects()
        clearBid()
    }

    /** A server-side winner gets no win notice; it goes straight to loading. */
    fun isServerSide() = false

    /** The default bidder needs no notice and answers at once. */
    open fun sendAuctionNotice(notice: AuctionNotice) {
        // A null answer tells the notice that all is well.
        notice.onWin(null)
    }

    override fun onRequestFinished(loaded: Boolean) {
        // A failed request drops its bid, so no loss notice or cached ad is left for it.
        if (!loaded) bid = null
        // Without a BiddingController as manager, the result goes no further.
        val controller = manager as? BiddingController ?: return
        if (loaded) controller.onUnitReady(this) else controller.onUnitFailed(this)
    }

    fun printLog(message: String) {
        Log.println(Log.DEBUG, "CAS.AI", "Bidding [$identifier] $message")
    }
}
