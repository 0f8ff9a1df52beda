/*
 * Builds a bidding pool and a waterfall for one ad type and optional size, using the remote
 * network list and its floors. It then runs requests, picks the winning agent and reports load
 * success or failure to the callback's listeners. The init block pairs networks with floors and
 * sorts them by descending floor. Bidding gets the first attempt at each network, and any network
 * it claims is re-marked with floor -1 so the waterfall pass skips it. requestAd starts both
 * managers. checkResponses waits until bidding is idle and the waterfall is exhausted, then
 * compares CPMs to send a win or loss, or sets a failure and schedules a retry. One retryJob
 * serves both the delayed-loaded timer and the retry timer, so each new schedule cancels the
 * previous one.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.AdSession
import com.velvovik.internal.AdUtils
import com.velvovik.internal.WeakProperty
import com.velvovik.internal.bidding.BiddingController
import com.velvovik.internal.bidding.CrossMediationBiddingUnit
import com.velvovik.internal.content.ContentUtils
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.Locale

internal open class MediationController(
    val adType: AdType,
    remoteData: AdRequestData,
    floors: FloatArray,
    val adSize: AdSize?
) : AdSession {

    /**
     * The JVM names avoid a platform clash between this property's accessors and the explicit
     * getCallback and setCallback methods below.
     */
    @get:JvmName("callbackRef") @set:JvmName("callbackRef")
    protected var callback: MediationManagerImpl? = null
    var weakContext: Context? by WeakProperty<Context>(null)
    private var eventsHandler: MediationInternalEvents.Handler? by WeakProperty<MediationInternalEvents.Handler>(null)
    /**
     * Reset to 0 when a request starts and when responses are resolved; in between, applyFloor
     * only ever raises it.
     */
    private var requestFloor = 0.0

    /**
     * The single pending timer, whether a delayed loaded notification or an automatic retry; it is
     * cancelled whenever another is scheduled or a request starts.
     */
    private var retryJob: CASJob? = null
    private var retryCount = 0

    private val biddingManager: BiddingController
    protected val waterfallManager: AdConfig

    // 0 idle, 1 loaded, 2 failed, 3 set by onNoAdsAvailable, 4 request waits for initialization
    private var status = 0

    init {
        val logPrefix = if (adSize == null) adType.name else adType.name + adSize
        val agentsList = ArrayList<Pair<NetworkConfig, Float>>()
        if (remoteData.mediationAllowed) {
            val networks = remoteData.networks
            var index = 0
            // Floors map to networks by position, and floors past the end of the network list are
            // ignored. A floor of -0.1 or lower drops the network, so floors [1.5, -1, 0.2] over
            // three networks keep the first and third.
            for (floor in floors) {
                if (index < networks.size && floor > -0.1F) {
                    agentsList.add(networks[index] to floor)
                }
                index++
            }
        }
        // Descending floor order puts higher-floor networks first in both the bidding pass and the
        // waterfall, e.g. [(A,0.2),(B,1.5)] becomes [(B,1.5),(A,0.2)].
        if (agentsList.size > 1) {
            agentsList.sortWith { left, right -> right.second.compareTo(left.second) }
        }
        val biddingList = ArrayList<BiddingUnit>()
        val adTypeFlag = adType.flag
        // Adds bit 8 to the type flag; it is only used for the extra bidding unit tried when the
        // flag is 1.
        val nativeBannerFlag = adTypeFlag or 8
        // A list iterator is used so iterator.set can overwrite an entry's floor with -1 in place,
        // which marks it as claimed by bidding.
        val iterator = agentsList.listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val agentInfo = item.first
            val adapter = AdServices.adapters.findAdapter(agentInfo.getNetwork()) ?: continue
            // These adapters are not given a bidding unit here, but they keep their floor and may
            // still reach the waterfall.
            if (adapter.state == 52 || adapter.supportBidding() == 0) {
                continue
            }
            try {
                // A non-empty "mediation" setting other than "cas" (compared case-insensitively)
                // routes this network through a cross-mediation unit instead of its own bidding.
                val mediationName = agentInfo.getSettings().optString("mediation")
                if (mediationName.isNotEmpty()) {
                    val crossMediation = mediationName.lowercase(Locale.ROOT)
                    if (crossMediation != "cas") {

                        val mediationUnit = CrossMediationBiddingUnit(adTypeFlag, agentInfo, crossMediation)
                        // Migration only happens when the cross-mediation unit resolves to a
                        // different network. Migrate and connect failures are caught separately,
                        // so one does not block the other, and the unit is still added.
                        if (mediationUnit.networkName != agentInfo.getNetwork()) {
                            try {
                                adapter.log("Migrate to '${mediationUnit.placementId.uppercase(Locale.ROOT)}' mediation")
                                adapter.migrateToMediation(
                                    mediationUnit.networkName,
                                    adTypeFlag, agentInfo
                                )
                            } catch (e: Throwable) {
                                adapter.warning("Migrate to mediation: $e")
                            }
                            try {
                                AdServices.adapters.findAdapter(mediationUnit.networkName)
                                    ?.connectToOwnMediation(mediationUnit)
                            } catch (e: Throwable) {
                                adapter.warning("Connect to mediation: $e")
                            }
                            biddingList.add(mediationUnit)
                            iterator.set(agentInfo to -1.0F)
                            continue
                        }
                    }
                }

                AdServices.adapters.prepareNetwork(agentInfo)

                // initBidding can return null; the entry then keeps its floor and can fall through
                // to the waterfall.
                adapter.initBidding(adTypeFlag, agentInfo, adSize)?.let {
                    biddingList.add(it)
                    iterator.set(agentInfo to -1.0F)
                }

                // With flag 1, a second bidding unit with the combined flag and no size is
                // attempted; success of either attempt marks the entry as claimed.
                if (adTypeFlag == 1) {
                    adapter.initBidding(nativeBannerFlag, agentInfo, null)?.let {
                        biddingList.add(it)
                        iterator.set(agentInfo to -1.0F)
                    }
                }
            } catch (e: Throwable) {
                // An exception only skips bidding for this network; its floor is untouched, so it
                // may still be placed in the waterfall.
                Log.println(Log.ERROR, "CAS.AI", "$logPrefix [${agentInfo.getNetwork()}] $e")
            }
        }

        val waterfallList = ArrayList<MediationUnit>()
        var containsEndless = false
        var maxLevel = 0
        for (item in agentsList) {
            // Skips bidding-claimed entries. A kept floor between -0.1 and 0, e.g. -0.05, is also
            // skipped here, so such a network can only ever bid.
            if (item.second < 0.0F) continue
            val agentInfo = item.first
            val adapter = AdServices.adapters.findAdapter(agentInfo.getNetwork()) ?: continue
            // && binds tighter than ||. A network is skipped when its state is 52, or when it
            // disallows waterfall alongside bidding and already has a bidding unit.
            if (adapter.state == 52
                || !adapter.isWaterfallAllowedWithBidding()
                && biddingList.hasNetwork(agentInfo.getNetwork())
            ) continue
            AdServices.adapters.prepareNetwork(agentInfo)
            if (adapter.state == 1) {
                adapter.validateBeforeInit()
            }
            if (agentInfo.getLevel() > maxLevel) {
                maxLevel = agentInfo.getLevel()
            }
            // Records whether a PSVTarget entry made it into the waterfall; the extra Endless unit
            // below depends on this.
            if (!containsEndless && agentInfo.getNetwork() == "PSVTarget") {
                containsEndless = true
            }
            waterfallList.add(NetworkUnit(agentInfo, item.second.toDouble()))
        }

        // The Endless unit goes after all sorted entries at floor 0. It is only added when a
        // PSVTarget entry is already present and endlessFlag is non-zero.
        if (containsEndless && remoteData.endlessFlag != 0) {
            waterfallList.add(
                NetworkUnit(NetworkConfig("PSVTarget", "Endless", "", 0), 0.0)
            )
        }

        // Levels are ignored for Rewarded and for short waterfalls, e.g. five units with levels up
        // to 3 still pass 0 to AdConfig.
        if (adType == AdType.Rewarded || waterfallList.size < 6) {
            maxLevel = 0
        }

        // Cross-mediation units were only connected to their own mediation above and are kept out
        // of the bidding controller.
        val usualBiddingUnits = biddingList.filterNot { it is CrossMediationBiddingUnit }
            .toTypedArray()
        biddingManager = BiddingController(adType, usualBiddingUnits, this)
        waterfallManager = AdConfig(
            adType, waterfallList.toTypedArray(),
            maxLevel, this
        )

        // Managers are assigned after both controllers exist so every unit reports to the pool
        // that owns it.
        biddingManager.getUnits().forEach { it.setManager(biddingManager) }
        waterfallManager.getUnits().forEach { it.setManager(waterfallManager) }

        if ((usualBiddingUnits.isNotEmpty() || waterfallList.isNotEmpty()) && AdServices.isDebugMode()) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logPrefix: Init Bidding[${usualBiddingUnits.size}] and Waterfall[${waterfallList.size}] networks"
            )
        }
    }

    fun getRequestFloor() = requestFloor

    fun getContext() = weakContext

    fun getWaterfall(): AdConfig = waterfallManager

    /**
     * Marks the current load as successful and clears retry state, unless status is 3. Loaded
     * listeners are notified at once or after the banner or interstitial delay.
     */
    fun resetCurrent() {
        retryCount = 0
        retryJob?.cancel()
        retryJob = null
        if (status == 3) return

        if (AdServices.isDebugMode()) Log.println(Log.DEBUG, "CAS.AI", "${getTypeName()}: Ads status: Loaded")
        var timeOutInMilliseconds = 0
        if (adType == AdType.Banner) {
            timeOutInMilliseconds = AdServices.getBannerDelay()
        } else if (adType == AdType.Interstitial) {
            timeOutInMilliseconds = ContentUtils.getDelayMillis()
        }
        // Delays under 100 ms count as none, so listeners are told immediately.
        if (timeOutInMilliseconds < 100) {
            notifyLoaded()
        } else {
            if (AdServices.isDebugMode()) Log.println(
                Log.DEBUG, "CAS.AI",
                "${getTypeName()}: Wait of loaded callback after $timeOutInMilliseconds ms"
            )
            // The posted job captures only a weak reference, so a pending timer does not keep this
            // controller reachable.
            val managerWeakRef = WeakReference(this)
            retryJob = CASHandler.post(timeOutInMilliseconds) { onLoadedTimeout(managerWeakRef) }
        }
    }

    private fun scheduleRetry(timeOutInMilliseconds: Int) {
        if (AdServices.isDebugMode()) Log.println(
            Log.DEBUG, "CAS.AI",
            "${getTypeName()}: Wait of automatic request after $timeOutInMilliseconds ms"
        )
        retryJob?.cancel()
        val managerWeakRef = WeakReference(this)
        retryJob = CASHandler.post(timeOutInMilliseconds) { onRetryTimeout(managerWeakRef) }
    }

    /**
     * Returns true when the request must not start now. A delay of 75000 ms against a 60000 ms
     * regulation schedules a retry in 15000 ms, while 59000 returns false and the request
     * proceeds. With loadingMode 5, no retry is scheduled and a failure is reported instead.
     */
    private fun tryRequest(lastRequestTime: Int, regulation: Int): Boolean {
        if (lastRequestTime < regulation) return false
        if (CAS.settings.loadingMode != 5) {
            scheduleRetry(lastRequestTime - regulation)
        } else {
            if (AdServices.isDebugMode()) Log.println(
                Log.DEBUG, "CAS.AI",
                "${getTypeName()}: Request will be available in ${(lastRequestTime - regulation) / 60000} minutes"
            )
            setStatus(2001, 2)
        }
        return true
    }

    /**
     * Any pending retry is cancelled first. Without a callback nothing happens. An uninitialized
     * callback leaves status 4, which resetStatus preserves and which makes reload request again.
     */
    open fun requestAd() {
        retryJob?.cancel()
        retryJob = null

        val callback = callback ?: return
        if (!callback.isInitialized) {
            status = 4
            return
        }

        if (!callback.isEnabled(adType)) {
            Log.println(
                Log.WARN, "CAS.AI",
                "${getTypeName()}: Request was rejected due to a disabled manager"
            )
            setStatus(1002, 2)
            return
        }

        if (adType == AdType.Banner && tryRequest(AdServices.getBannerDelay(), 60000)) return
        if (adType == AdType.Interstitial && tryRequest(
                ContentUtils.getDelayMillis(),
                180000
            )
        ) return

        // The floor is cleared before either manager starts so raises from the previous round do
        // not carry over.
        requestFloor = 0.0
        biddingManager.startRequest(this)
        waterfallManager.startRequest(this)
    }

    /**
     * Status 4 survives a reset so a request postponed until initialization is not lost.
     */
    fun resetStatus() {
        if (status == 4) return
        status = 0
    }

    open fun onRetry() {
        if (CAS.settings.loadingMode != 5) {
            requestAd()
        }
    }

    /**
     * Called repeatedly as responses arrive; it does nothing until bidding is idle and every
     * waterfall unit has answered.
     */
    fun checkResponses() {
        if (!biddingManager.isIdle()) {
            if (AdServices.isDebugMode()) Log.println(Log.DEBUG, "CAS.AI", "${getTypeName()}: Wait of Bidding response")
            return
        }
        if (!waterfallManager.isExhausted()) {
            if (AdServices.isDebugMode()) Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getTypeName()}: Wait of Waterfall response"
            )
            return
        }

        requestFloor = 0.0

        val biddingAgent = biddingManager.findBestUnit()
        val waterfallAgent = waterfallManager.getCachedAgent()
        // Bidding wins only with a strictly higher CPM, so a tie at 2.0 goes to the waterfall
        // agent.
        if (biddingAgent != null && (waterfallAgent == null || waterfallAgent.cpm < biddingAgent.cpm)) {
            if (waterfallAgent != null && AdServices.isDebugMode()) {
                val price = AdServices.formatForPrice.format(waterfallAgent.cpm)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "${waterfallManager.getTag()} [${waterfallAgent.networkInfo.getIdentifier()}] Loss with $price"
                )
            }
            biddingManager.sendWin(biddingAgent, waterfallAgent)
        } else if (waterfallAgent != null) {
            biddingManager.sendLoss(waterfallAgent, biddingAgent)
            waterfallManager.onWon(waterfallAgent, biddingAgent)
        } else {
            // Picks the highest unit status code strictly between 30 and 40, defaulting to 30.
            // Codes 33, 37 and 45 yield 37.
            var errorCode = 30
            waterfallManager.getUnits().forEach {
                if (errorCode < it.statusCode && it.statusCode < 40) errorCode = it.statusCode
            }
            biddingManager.getUnits().forEach {
                if (errorCode < it.statusCode && it.statusCode < 40) errorCode = it.statusCode
            }
            val code = AdUtils.toAdErrorCode(errorCode)

            val callback = callback
            if (callback != null) {
                // A ready agent left from an earlier round still counts as a load. Otherwise
                // failure is only reported from the idle status, so an existing loaded or failed
                // state is not overwritten.
                if (waterfallManager.getReadyAgent() != null) resetCurrent()
                else if (status == 0) setStatus(code, 2)

                if (CAS.settings.loadingMode != 5 &&
                    (waterfallManager.getUnits().isNotEmpty() || biddingManager.getUnits().isNotEmpty())) {
                    // The retry delay grows linearly with attempts: a base of 10000 gives 1000,
                    // 2000, 3000 ms and so on. The counter wraps after 200 to bound the wait.
                    if (retryCount > 200) retryCount = 0
                    retryCount++
                    scheduleRetry(AdUtils.getRetryDelay(CAS.settings) / 10 * retryCount)
                }
            }
        }
    }

    /**
     * Keeps the maximum of all floors applied since the request started.
     */
    fun applyFloor(value: Double) {
        if (requestFloor < value) {
            requestFloor = value
            if (AdServices.isDebugMode()) Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getTypeName()}: Apply request floor ${AdServices.formatForPrice.format(value)}"
            )
        }
    }

    /**
     * Status 3 blocks everything, even logging. Status 2 logs but is not changed. Banners only
     * record the status; other types notify each listener, and a throwing listener is logged
     * without stopping the rest.
     */
    protected open fun setStatus(statusCode: Int, newStatus: Byte) {
        if (status == 3) return
        if (AdServices.isDebugMode()) Log.println(
            Log.DEBUG, "CAS.AI",
            "${getTypeName()}: Ads status: ${AdUtils.getErrorMessage(statusCode)}"
        )
        if (status == 2) return
        status = newStatus.toInt()
        if (adType == AdType.Banner) return

        val message = AdUtils.getErrorMessage(statusCode)
        callback?.getAdEvents()?.let { event ->
            var handler = event.first
            while (handler != null) {
                val next = handler.next
                try {
                    (handler.value as AdLoadCallback).onAdFailedToLoad(adType, message)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                handler = next
            }
        }
    }

    /**
     * Repeated calls while already loaded do nothing, so listeners hear onAdLoaded once per load.
     */
    protected open fun notifyLoaded() {
        if (status == 1) return
        status = 1
        if (adType == AdType.Banner) return

        callback?.getAdEvents()?.let { event ->
            var handler = event.first
            while (handler != null) {
                val next = handler.next
                try {
                    (handler.value as AdLoadCallback).onAdLoaded(adType)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                handler = next
            }
        }
    }

    fun notifyUnitEvent(unit: MediationUnit, type: Int) {
        eventsHandler?.onUnitEvent(unit, type)
    }

    /**
     * Builds a new controller for the same type and size and hands it the callback. It requests
     * immediately if this one was waiting for initialization or automatic loading is on. This
     * controller is then torn down and should not be used again.
     */
    open fun reload(data: AdRequestData, floors: FloatArray): MediationController {
        val manager = MediationController(adType, data, floors, adSize)
        manager.callback = callback
        if (status == 4 || CAS.settings.loadingMode != 5) {
            manager.requestAd()
        }
        clearRequest()
        return manager
    }

    /**
     * Dropping the callback makes later checkResponses runs skip listener notifications and
     * retries.
     */
    protected fun clearRequest() {
        retryJob?.cancel()
        retryJob = null
        callback = null
        biddingManager.reportRelease()
        waterfallManager.destroy()
    }

    /**
     * Status 3 freezes later setStatus and resetCurrent calls. It is not reached if the status is
     * already 2, because setStatus returns first.
     */
    fun onNoAdsAvailable() {
        if (CAS.settings.loadingMode == 5) {
            setStatus(1001, 3)
        }
    }

    fun setCallback(callback: MediationManagerImpl?) {
        this.callback = callback
    }

    fun getCallback(): MediationManagerImpl? = callback

    override fun getTypeName(): String = adType.name

    fun getBiddingManager(): BiddingController {
        return biddingManager
    }

    fun onLowRevenue(agent: MediationAgent) {
        agent.warning("Revenue is lower than the bid of ${AdServices.formatForPrice.format(agent.cpm)}")
    }

    /**
     * LastPage bans only clear the callback's last page content. For other networks, each matching
     * waterfall slot is detached, destroyed and replaced by a fresh unit carrying status 71 and
     * the error. Matching bidding units are marked in place instead.
     */
    fun onUnitBanned(unit: MediationUnit, error: Throwable) {
        val networkName = unit.networkInfo.getNetwork()
        Log.e(
            "CAS.AI",
            getTypeName() + " The Ad from " + networkName + " was banned with" + ": " + error.javaClass.name,
            error
        )
        if (networkName == "LastPage") {
            callback?.lastPageAdContent = null
            return
        }

        val message = error.message ?: error.toString()

        for (i in 0 until waterfallManager.getUnits().size) {
            val indexedUnit = waterfallManager.getUnits()[i]
            if (indexedUnit.networkInfo.getNetwork() == networkName) {
                indexedUnit.setManager(null)
                AdUtils.destroyUnit(indexedUnit)
                val bannedUnit = NetworkUnit(
                    indexedUnit.networkInfo, indexedUnit.cpm
                )
                bannedUnit.statusCode = 71
                bannedUnit.error = message
                waterfallManager.getUnits()[i] = bannedUnit
            }
        }

        biddingManager.getUnits().forEach {
            if (it.networkInfo.getNetwork() == networkName) {
                it.setManager(null)
                AdUtils.destroyUnit(it)
                it.statusCode = 71
                it.error = message
            }
        }
    }

    /**
     * Applies the same strict-CPM rule as checkResponses, but to currently ready agents, and
     * prepares the chosen one for display.
     */
    fun getBestAgent(): MediationAgent? {
        val waterfallAgent = waterfallManager.getReadyAgent()
        val biddingAgent = biddingManager.findBestAgent()

        if (biddingAgent != null &&
            (waterfallAgent == null || waterfallAgent.cpm < biddingAgent.cpm)
        ) {
            biddingManager.prepareToPresent(biddingAgent)
            return biddingAgent
        }
        waterfallAgent?.let {
            waterfallManager.prepareToPresent(it)
            return it
        }
        return null
    }

    companion object {
        /**
         * If the controller was already collected, the timer does nothing.
         */
        private fun onLoadedTimeout(reference: WeakReference<MediationController>) {
            reference.get()?.notifyLoaded()
        }

        private fun onRetryTimeout(reference: WeakReference<MediationController>) {
            val manager = reference.get() ?: return
            if (AdServices.isDebugMode()) Log.println(
                Log.DEBUG, "CAS.AI",
                "${manager.getTypeName()}: Automatic request retry ${manager.retryCount}"
            )
            manager.onRetry()
        }

        /**
         * Linear scan by network name; used to decide whether a waterfall entry duplicates a
         * bidding network.
         */
        private fun ArrayList<BiddingUnit>.hasNetwork(network: String): Boolean {
            for (unit in this) {
                if (unit.network == network) return true
            }
            return false
        }
    }

}
