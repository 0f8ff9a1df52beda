/*
 * Runs bidding for one ad type on behalf of a MediationController. startRequest posts a
 * BidRequestTask; units report back through onUnitReady and onUnitFailed, and the task ends
 * through onRequestFinished, after which the controller rechecks responses. Once a winner is
 * chosen, sendWin either loads a server-side winner through loadWinner or sends a win notice with
 * a computed clearing price. loadWinner shares the loadTimeout job with onAgentLoaded and
 * onAgentFailed, which cancel it and send notices or trigger a new request. While either a request
 * task or that timeout is active, the controller is not idle.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.mediation.BidResultListener
import com.velvovik.internal.mediation.BidderListener
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.mediation.RequestTimeoutJob
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

internal class BiddingController(
    private val adType: AdType,
    private val units: Array<BiddingUnit>,
    val controller: MediationController
) : BidderListener, BidResultListener, Comparator<BiddingUnit> {

    override fun getAdType() = adType

    override fun getAdSize(): AdSize? = controller.adSize

    override val title: String
        get() = "${controller.getTypeName()} Bidding"

    /**
     * Non-null only while a bid round runs; it is replaced in startRequest and cleared by
     * onRequestFinished or reportRelease.
     */
    var requestTask: BidRequestTask? = null
        private set

    /**
     * Tracks the pending content load of a winner agent; its activity also keeps isIdle false.
     */
    private var loadTimeout = RequestTimeoutJob()

    override fun getContext(): Context? {
        return controller.getContext()
    }

    fun getUnits(): Array<out BiddingUnit> = units

    /**
     * Picks the cached unit with the highest cpm; because only a strictly higher current best is
     * kept, ties go to the later unit, e.g. two cached units at 2.0 return the second.
     */
    fun findBestUnit(): MediationUnit? {
        var bestAgent: BiddingUnit? = null
        for (agent in units) {
            if (!agent.isAdCached()) continue
            if (bestAgent == null || !(bestAgent.cpm > agent.cpm)) {
                bestAgent = agent
            }
        }
        return bestAgent
    }

    override fun compare(o1: BiddingUnit, o2: BiddingUnit): Int {
        // Arguments are swapped so that sorting puts the highest bestPrice first.
        return o2.bestPrice.compareTo(o1.bestPrice)
    }

    fun startRequest(controller: MediationController) {
        // A new task is created only when idle; otherwise the running task is re-posted after the
        // floor is raised to the best cached cpm.
        if (isIdle()) {
            if (units.isEmpty()) {
                if (AdServices.isDebugMode()) {
                    AdLogger.log(title, ": Skip empty request", Log.VERBOSE, "CAS.AI")
                }
                return
            }
            if (AdServices.isDebugMode()) {
                AdLogger.log(title, ": Begin request", Log.VERBOSE, "CAS.AI")
            }
            // Falls back to the service context when the controller has none.
            val request = BidRequestTask(this, controller.getContext() ?: AdServices.getContextService().getContext())
            requestTask = request
        } else {
            findBestUnit()?.let {
                controller.applyFloor(it.cpm)
            }
        }
        // When not idle because only the load timeout is active, requestTask is null and nothing
        // is posted.
        requestTask?.let {
            CASHandler.post(it)
        }
    }

    override fun notifyLoaded(unit: MediationUnit) {
        controller.notifyUnitEvent(unit, 1)
    }

    fun onUnitReady(unit: BiddingUnit) {
        notifyLoaded(unit)
        requestTask?.onBidResponse(unit)
    }

    fun onUnitFailed(unit: BiddingUnit) {
        controller.notifyUnitEvent(unit, 1)
        // Without a running task, the failure is folded straight into the controller's floor and
        // response check.
        requestTask?.onUnitResponse(unit) ?: run {
            controller.applyFloor(unit.cpm)
            controller.checkResponses()
        }
    }

    fun onRequestFinished(request: BidRequestTask) {
        // Finish reports from a task that is no longer current are ignored and only logged.
        if (request == requestTask) {
            requestTask = null
            controller.checkResponses()
        } else if (AdServices.isDebugMode()) {
            AdLogger.log(title, ": Request Task mismatch", Log.VERBOSE, "CAS.AI")
        }
    }

    fun prepareToPresent(agent: MediationAgent) {
        if (AdServices.isDebugMode()) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "$title [${agent.networkInfo.identifier}] Prepare to present"
            )
        }
        val unit = units.firstOrNull {
            it.getAgent() == agent
        }
        // Detaching the agent before destroying the unit's objects leaves the unit without a
        // reference to the agent being presented.
        if (unit != null) {
            unit.setAgent(null)
            unit.destroyObjects()
        }
    }

    fun sendLoss(winAgent: MediationUnit, unit: MediationUnit?) {
        if (unit != null && AdServices.isDebugMode()) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$title [${unit.networkInfo.identifier}] Loss with ${AdServices.formatForPrice.format(unit.cpm)}"
            )
        }
        // Loss notices go to all units with code 103, carrying the winner's cpm and network.
        BidNotice(this, null, 103, winAgent.cpm, winAgent.network).sendLossNotices(units)
    }

    fun loadWinner(cacheUnit: BiddingUnit) {
        val agent: MediationAgent
        try {
            // Reuses the unit's existing agent or creates one; a failure in any step below is
            // handled by the catch.
            agent = cacheUnit.getAgent() ?: cacheUnit.createAgent()
            agent.loadListener = this
            // An agent already in status 2 only waits; no new load or timeout is started.
            if (agent.statusCode == 2) {
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "$title [${cacheUnit.networkInfo.identifier}] Wait of Ad content loaded"
                    )
                }
            } else if (agent.isAdCached()) {
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "$title [${cacheUnit.networkInfo.identifier}] Ready to present Ad content"
                    )
                }
                // Already cached content completes at once through the same path as an
                // asynchronous load.
                onAgentLoaded(agent)
            } else {
                cacheUnit.setAgent(agent, this)
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "$title [${cacheUnit.networkInfo.identifier}] Begin load Ad content"
                    )
                }
                // The timeout starts only for a fresh load, so isIdle stays false until
                // onAgentLoaded or onAgentFailed cancels it.
                loadTimeout.startRequest(agent)
            }
        } catch (error: Throwable) {
            loadTimeout.cancel()
            // A throwing unit is banned and a new ad request follows, so one bad unit does not
            // stop mediation.
            controller.onUnitBanned(cacheUnit, error)
            controller.requestAd()
        }
    }

    fun sendWin(winAgent: MediationUnit, unit: MediationUnit?) {
        val winPrice = winAgent.cpm
        if (AdServices.isDebugMode()) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$title [${winAgent.networkInfo.identifier}] Won with ${AdServices.formatForPrice.format(winPrice)}"
            )
        }

        val winUnit = winAgent as BiddingUnit
        // Server-side winners skip the clearing-price notice and go straight to content loading.
        if (winUnit.isServerSide()) {
            loadWinner(winUnit)
            return
        }

        // Clearing price: the highest other bid below the win price,
        // or 80% of the win price when no such bid is known
        var refValue: Double
        var refNetwork: String
        when (unit) {
            null -> {
                refValue = 0.0
                refNetwork = ""
            }
            else -> {
                refNetwork = unit.network
                val startingPrice = unit.cpm
                // The reference starts 10% of the way from the given bid to the win price, e.g.
                // bid 2.0 and win 3.0 give 2.1.
                refValue = startingPrice + 0.1 * (winAgent.cpm - startingPrice)
            }
        }
        for (agent in units) {
            if (agent == winAgent) {
                continue
            }
            val price = agent.cpm
            // Any other unit bidding above the current reference but below the win price raises
            // it, e.g. 2.5 replaces 2.1.
            if (refValue < price && price < winPrice) {
                refValue = price
                refNetwork = agent.network
            }
        }
        if (refValue < 0.0001) {
            // With no reference found, e.g. a win of 5.0 and no other bids, the price becomes 4.0.
            refValue = winPrice * 0.8
        }

        if (AdServices.isDebugMode()) {
            Log.println(
                Log.VERBOSE, "CAS.AI",
                "$title [${winAgent.networkInfo.identifier}] Send Win notice, clearing price: ${AdServices.formatForPrice.format(refValue)}"
            )
        }

        BidNotice(this, winUnit, 0, refValue, refNetwork)
            .sendNotice(winUnit)
    }

    fun findBestAgent(): MediationAgent? {
        val networkAvailable = AdServices.networkState.isConnected()
        var winAgent: MediationAgent? = null
        for (unit in units) {
            if (!unit.isAdCached()) continue
            // Like findBestUnit, but a unit counts only if its agent holds cached content and may
            // show offline when there is no network.
            if (winAgent == null || !(winAgent.cpm > unit.cpm)) {
                val agent = unit.getAgent()
                if (agent != null && agent.isAdCached()) {
                    if (networkAvailable || agent.isShowWithoutNetwork) {
                        winAgent = agent
                    } else if (AdServices.isDebugMode()) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "$title [${unit.networkInfo.identifier}] Ready but show are not allowed without network connection"
                        )
                    }
                }
            }
        }
        return winAgent
    }

    fun isIdle(): Boolean {
        // Idle means no bid round and no winner load in progress.
        return requestTask == null
                && !loadTimeout.isActive()
    }

    override fun onAgentLoaded(ad: MediationAgent) {
        if (AdServices.isDebugMode()) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$title [${ad.networkInfo.identifier}] Winner content loaded"
            )
        }
        loadTimeout.cancel()
        // The listener is cleared so later callbacks from this agent no longer reach the
        // controller.
        ad.loadListener = null
        units.firstOrNull {
            it.getAgent() == ad
        }?.let { unit ->
            BidNotice(
                this, unit, 102, unit.cpm, unit.network
            ).sendLossNotices(units)
        }
        controller.resetCurrent()
    }

    override fun onAgentFailed(ad: MediationAgent) {
        if (AdServices.isDebugMode()) {
            Log.println(
                Log.DEBUG, "CAS.AI", "$title [${ad.networkInfo.identifier}] " +
                        "Winner content failed to load: ${ad.error}"
            )
        }

        loadTimeout.cancel()
        ad.loadListener = null

        units.firstOrNull {
            it.getAgent() == ad
        }?.let { unit ->
            if (ad.statusCode == 40) {
                ad.loadListener = unit
                unit.onRequestTimeout()
            } else {
                unit.onRequestFailed(
                    ad.error, AdUtils.getErrorType(ad.statusCode),
                    360000
                )
            }
        }
        // A new ad request follows any winner load failure.
        controller.requestAd()
    }

    fun reportRelease() {
        loadTimeout.cancel()
        requestTask?.clearManager()
        requestTask = null
        // Every unit disposes its ad, whatever state it is in.
        for (agent in units) {
            agent.disposeAd()
        }
    }
}
