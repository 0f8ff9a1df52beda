/*
 * Runs a waterfall for one ad type over an array of units, tier by tier, from the given priority
 * down to zero. run walks units from unitIndex and skips units below the current priority. It
 * stops the pass at a unit priced under the controller's floor, initializes adapters or creates
 * agents as needed, and keeps at most one request in flight per network. Agent callbacks clear
 * that pending slot and the timeout, then either raise the floor and advance or resume run.
 * advance lowers priority and restarts through startRequest, which posts run to CASHandler; at
 * priority zero the controller checks responses instead.
 */
package com.velvovik.internal.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * priority is mutable because advance decrements it after each pass, and units entries are
 * replaced in place when agents are created.
 */
internal class AdConfig(private val adType: AdType,
                        private val units: Array<MediationUnit>,
                        private var priority: Int,
                        private val controller: MediationController
) : Runnable, MediationInitListener, BidderListener, BidResultListener {

    /**
     * Keyed by network id; holds the agent whose request is in flight, so a second agent of the
     * same network gets an error instead of a parallel request.
     */
    private val pendingAgents = HashMap<String, MediationAgent>()
    /**
     * Starting at units.size makes the waterfall idle and exhausted until startRequest resets it
     * to 0.
     */
    private var unitIndex: Int = units.size

    private val requestTimer = RequestTimeoutJob()

    override fun getAdType(): AdType
        = adType

    override fun getAdSize(): AdSize?
        = controller.adSize

    override fun getTag(): String
        = "${controller.getTypeName()} Waterfall"

    override fun getContext(): Context?
        = controller.getContext()

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        // run returned while this adapter was initializing and left unitIndex on the same unit, so
        // this call retries that unit.
        run()
    }

    override fun onAgentLoaded(agent: MediationAgent) {
        if (pendingAgents.isNotEmpty()) {
            val id = agent.networkInfo.getNetwork()
            val occupyAgent = pendingAgents[id]
            // The entry is removed only if this exact agent holds it, so a callback from an agent
            // that was refused cannot free another agent's slot.
            if (occupyAgent == agent) {
                pendingAgents.remove(id)
            }
        }

        if (requestTimer.canAccept(agent)) {
            requestTimer.cancel()
        }

        controller.applyFloor(agent.cpm)
        // A load while a pass is still running ends the tier early. Jumping unitIndex to
        // units.size makes isExhausted true, and advance starts the next lower priority under the
        // floor just raised; if the pass had already ended, only the controller is reset.
        if (unitIndex < units.size) {
            unitIndex = units.size
            advance(controller)
        } else {
            controller.resetCurrent()
        }
    }

    override fun onAgentFailed(agent: MediationAgent) {
        if (pendingAgents.isNotEmpty()) {
            val id = agent.networkInfo.getNetwork()
            val occupyAgent = pendingAgents[id]
            if (occupyAgent == agent) {
                pendingAgents.remove(id)
            }
        }

        // The loop resumes only for an agent the timer accepts, so a failure it does not accept
        // leaves the waterfall waiting.
        if (requestTimer.canAccept(agent)) {
            requestTimer.cancel()
            // Continue the waterfall with the next unit
            run()
        }
    }

    override fun run() {
        // A postponed request leaves unitIndex untouched, so the next call to run continues at the
        // same unit.
        if (AdServices.postponeRequest(this)) {
            if (AdServices.isDebugMode()) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getTag()}: Request was postponed")
            }
            return
        }
        while (unitIndex < units.size) {
            val unit = units[unitIndex]
            // For example, with priority 2 a unit of priority 1 is skipped; after advance lowers
            // priority to 1, the next pass covers it along with the priority-2 units.
            if (unit.networkInfo.getPriority() < priority) {
                ++unitIndex
                continue
            }
            val requestFloor = controller.getRequestFloor()
            // A unit under a positive floor ends the whole pass, not just that unit: floor 1.5
            // against a cpm of 1.2 sets unitIndex to units.size, and advance runs next.
            if (requestFloor > 0.0 && unit.cpm < requestFloor) {
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "${getTag()} [${unit.networkInfo.getIdentifier()}] Skipped with floor $requestFloor"
                    )
                }

                unitIndex = units.size
                break
            }

            // True when the unit had no error text before this pass, so the controller is notified
            // only when a previously clean unit picks up an error.
            val wasLoaded = unit.error.isEmpty()
            val adapter = AdServices.adapters.findAdapter(unit.networkInfo.getNetwork())
            if (adapter == null) {
                unit.error = "Adapter not found"
                unit.statusCode = 52
                if (wasLoaded) controller.notifyUnitEvent(unit, 2)
            } else if (!adapter.isInitialized()) {
                val error = adapter.errorMessage
                if (error != null) {
                    unit.error = error
                    if (wasLoaded) controller.notifyUnitEvent(unit, 2)
                } else {
                    unit.error = "Initializing"
                    adapter.initialize(this)
                    if (wasLoaded) controller.notifyUnitEvent(unit, 2)
                    // Returning without incrementing unitIndex parks the walk on this unit until
                    // onMediationInitialized calls run again.
                    return
                }
            } else {
                if (unit.statusCode == 1) {
                    // Agent not created yet, create it before request
                    createAgent(unitIndex, adapter)
                }
                // Re-read because createAgent may have stored a new agent at this index; if
                // creation failed the entry stays a plain unit, the cast gives null, and the walk
                // moves on.
                val agent = units[unitIndex] as? MediationAgent
                if (agent != null) {
                    // Agent is still loading
                    if (agent.statusCode == 2) return
                    if (agent.isRequestAllowed()) {
                        try {
                            if (agent.contentListener != null) {
                                agent.error = "Agent still visible"
                            } else {
                                // Set before the cache check so callbacks from onRequestSuccess,
                                // or from a later load, reach this object.
                                agent.loadListener = this
                                if (agent.isAdCached()) {
                                    agent.onRequestSuccess()
                                    return
                                }

                                val id = agent.networkInfo.getNetwork()
                                val occupyAgent = pendingAgents[id]
                                if (occupyAgent != null && occupyAgent != agent) {
                                    agent.error = "Another is already processed"
                                } else {
                                    if (AdServices.isDebugMode()) {
                                        Log.println(
                                            Log.VERBOSE,
                                            "CAS.AI",
                                            "${getTag()} [${agent.networkInfo.getIdentifier()}] Begin request"
                                        )
                                    }
                                    // The return leaves unitIndex on this agent; its load or fail
                                    // callback drives the waterfall from here.
                                    pendingAgents[id] = agent
                                    requestTimer.startRequest(agent)
                                    return
                                }
                            }
                        } catch (e: ActivityNotFoundException) {
                            agent.onRequestFailed("Required Activity context", 0, 5000)
                        } catch (e: Throwable) {
                            agent.onRequestFailed(e.toString(), 0, 360000)
                        } finally {
                            // This finally also runs on the two returns above, so every
                            // attempt notifies, including a request that has only begun.
                            controller.notifyUnitEvent(agent, 2)
                        }
                    }
                }
            }
            // Reached by every unit that did not return above, including skipped, errored and
            // still-visible ones.
            ++unitIndex
        }
        // Reached when the loop runs past the last unit or the floor check breaks it.
        advance(controller)
    }

    /**
     * On success the new agent replaces the unit at index. A missing Activity keeps statusCode 1
     * so a later pass tries again, and other failures set 51.
     */
    private fun createAgent(index: Int, adapter: MediationAdapter?) {
        val unit = units[index]
        if (adapter == null) {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "${getTag()} [${unit.networkInfo.getIdentifier()}] Try create agent with lost adapter"
            )
            return
        }

        try {
            val newAgent = when (adType.flag) {
                // adSize is required only for banners; a null size throws here and lands in the
                // Throwable branch with status 51.
                1 -> adapter.initBanner(unit.networkInfo, controller.adSize!!)
                2 -> adapter.initInterstitial(unit.networkInfo)
                4 -> adapter.initRewarded(unit.networkInfo)
                else -> throw NotImplementedError()
            }
            newAgent.initManager(this, unit.cpm, unit.networkInfo)
            units[index] = newAgent
            if (AdServices.isDebugMode()) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getTag()} [${unit.networkInfo.getIdentifier()}] Agent created")
            }
        } catch (e: NotImplementedError) {
            if (AdServices.isDebugMode()) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getTag()} [${unit.networkInfo.getIdentifier()}] Create for not supported format"
                )
            }
            unit.error = "Format not supported"
            unit.statusCode = 51

        } catch (e: ActivityNotFoundException) {
            if (AdServices.isDebugMode()) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getTag()} [${unit.networkInfo.getIdentifier()}] Init Agent delayed: $e"
                )
            }
            unit.error = "Wait of Activity"
            unit.statusCode = 1

        } catch (e: Throwable) {
            unit.error = e.localizedMessage ?: ""
            Log.println(
                Log.WARN,
                "CAS.AI",
                "${getTag()} [${unit.networkInfo.getIdentifier()}] Create failed: ${unit.error}"
            )
            unit.statusCode = 51
        }

        // Runs after both success and failure; units[index] is the new agent on success and the
        // original unit otherwise.
        unit.networkInfo.onCreateAgent()
        refreshUnit(units[index])
    }

    override fun refreshUnit(unit: MediationUnit) {
        controller.notifyUnitEvent(unit, 2)
    }

    private fun advance(controller: MediationController) {
        // Log the state of each unit, then start the next priority or finish the waterfall
        if (AdServices.isDebugMode()) {
            val builder = StringBuilder(getTag()).append(": ")
            if (units.isNotEmpty()) {
                units.forEach {
                    // One char per unit status
                    val char = when (it.statusCode) {
                        0 -> 42
                        1 -> 95
                        2 -> 126
                        3 -> 43
                        // Several statuses share one character, and any code not listed falls back
                        // to a catch-all character.
                        30, 36, 32, 33, 52 -> 45
                        40 -> 84
                        51 -> 95
                        71, 72, 73 -> 62
                        else -> 63
                    }
                    builder.append(char.toChar())
                }
                Log.println(Log.VERBOSE, "CAS.AI", builder.toString())
            }
        }

        // Example: priority 1 becomes 0 and a new pass starts at index 0 because unitIndex already
        // equals units.size here; after that pass, priority 0 leads to checkResponses.
        if (priority > 0) {
            --priority
            if (getCachedAgent() != null) {
                controller.resetCurrent()
            }
            startRequest(controller)
        } else {
            controller.checkResponses()
        }
    }

    fun onWon(winner: MediationUnit, unit: MediationUnit?) {
        if (AdServices.isDebugMode()) {
            val message = "Won with " + AdServices.formatForPrice.format(winner.cpm)
            Log.println(Log.DEBUG, "CAS.AI", "${getTag()} [${winner.networkInfo.getIdentifier()}] ${message}")
        }
        // The unit argument is not read; only the winner's price is logged before the controller
        // resets.
        controller.resetCurrent()
    }

    fun startRequest(controller: MediationController) {
        // A pass already in progress is not restarted; the first ready agent's cpm is applied as
        // the floor and run resumes at the current unitIndex.
        if (isExhausted()) {
            unitIndex = 0
            if (AdServices.isDebugMode()) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getTag()}: Begin request with priority $priority")
            }
        } else {
            val readyAgent = getReadyAgent()
            if (readyAgent != null) {
                controller.applyFloor(readyAgent.cpm)
            }
        }
        // run executes later through CASHandler, not inside this call.
        CASHandler.post(this)
    }

    /**
     * Only created agents are detached and destroyed; plain units stay as they are, and unitIndex
     * is set so isExhausted reports true.
     */
    fun destroy() {
        requestTimer.cancel()

        units.forEach {
            if (it is MediationAgent) {
                it.setManager(null)
                AdUtils.destroyUnit(it)
            }
        }
        unitIndex = units.size
    }

    fun isExhausted(): Boolean
        = unitIndex >= units.size

    /**
     * Returns the first cached agent in array order; without a connection, only agents with
     * isShowWithoutNetwork qualify, while getCachedAgent ignores connectivity.
     */
    fun getReadyAgent(): MediationAgent? {
        val isInternetAvailable = AdServices.networkState.isConnected()
        units.forEach {
            if (it is MediationAgent && it.isAdCached()) {
                if (isInternetAvailable || it.isShowWithoutNetwork) {
                    return it
                }
                if (AdServices.isDebugMode()) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "${getTag()} [${it.networkInfo.getIdentifier()}] Ready but show are not allowed without network connection"
                    )
                }
            }
        }
        return null
    }

    fun getCachedAgent(): MediationUnit? {
        units.forEach {
            if (it is MediationAgent && it.isAdCached()) {
                return it
            }
        }
        return null
    }

    fun prepareToPresent(agent: MediationAgent) {
        if (AdServices.isDebugMode()) {
            Log.println(Log.VERBOSE, "CAS.AI", "${getTag()} [${agent.networkInfo.getIdentifier()}] Prepare to present")
        }

        // Only banners are refilled: the presented agent's slot gets a fresh agent from
        // createAgent, so the presented one is no longer in units.
        if (adType != AdType.Banner) return
        val index = units.indexOf(agent)
        if (index < 0) {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "${getTag()} [${agent.networkInfo.getIdentifier()}] Try Free detached agent from waterfall"
            )

            return
        }
        val adapter = AdServices.adapters.findAdapter(agent.networkInfo.getNetwork())
        createAgent(index, adapter)
        refreshUnit(units[index])
    }

    fun getUnits(): Array<MediationUnit>
        = units

}
