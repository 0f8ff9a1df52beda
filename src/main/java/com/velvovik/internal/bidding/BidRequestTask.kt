/*
 * Runs one bidding pass over the controller's units, sorted with the controller as comparator. The
 * task is re-posted to CASHandler on each unit response, bid response or adapter initialization.
 * Each run walks the units in order: it stops at a loading unit, skips blocked or failed ones, and
 * feeds the cpm of cached ones to applyFloor. It either starts an adapter initialization and
 * waits, or sends a bid request to the first unit whose adapter is ready and returns. Only when
 * every unit is passed does it call onRequestFinished.
 */
package com.velvovik.internal.bidding

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log

import com.velvovik.internal.WeakProperty
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler


internal class BidRequestTask(
    manager: BiddingController,
    context: Context
) : Runnable, MediationInitListener {

    private val bidRequest = BidRequestBuilder(context, manager.getAdSize())
    private val logRequest = StringBuilder()
    private val units = manager.getUnits().sortedArrayWith(manager).also {
        for (unit in it) {
            // Units in status 41 get their error delay reset with zero values when the task is
            // built, keeping their current error text.
            if (unit.statusCode == 41) {
                unit.setErrorDelay(unit.error, 0, 0)
            }
        }
    }

    /**
     * Held through a WeakProperty delegate and nulled by clearManager. After that, run returns at
     * once.
     */
    private var manager by WeakProperty(manager)

    private fun logUnitStatus(unit: BiddingUnit, status: String) {
        if (AdServices.isDebugMode()) {
            logRequest.append("├── ").append(unit.networkInfo.identifier)
                .append(": ").append(status).append('\n')
        }
    }

    private fun BiddingController.printToLog(unit: BiddingUnit, message: String) {
        Log.println(Log.VERBOSE, "CAS.AI", "$title [${unit.networkInfo.identifier}] $message")
    }

    private fun BiddingController.printToLog(message: String) {
        Log.println(Log.VERBOSE, "CAS.AI", "$title: $message")
    }

    fun clearManager() {
        manager = null
    }

    fun onUnitResponse(unit: BiddingUnit) {
        // The task is re-posted before the check. canAccept decides only whether the running
        // request's timeout job is cancelled.
        CASHandler.post(this)
        if (bidRequest.canAccept(unit)) {
            bidRequest.cancel()
        } else {
            val manager = manager
            if (manager != null && AdServices.isDebugMode()) {
                manager.printToLog(unit, "Bid response is not actual")
            }
        }
    }

    fun onBidResponse(unit: BiddingUnit) {
        val price = unit.cpm
        // The bid price goes to applyFloor before the task is re-posted, so the next run's
        // getRequestFloor can reflect it.
        manager?.controller?.applyFloor(price)

        CASHandler.post(this)
        if (bidRequest.canAccept(unit)) {
            bidRequest.cancel()
        } else {
            val manager = manager
            if (manager != null && AdServices.isDebugMode()) {
                manager.printToLog(unit, "Bid response is not actual")
            }
        }
    }

    override fun onMediationInitialized(adapter: MediationAdapter) {
        CASHandler.post(this)
    }

    override fun run() {
        val manager = this.manager ?: return
        if (AdServices.postponeRequest(this)) {
            if (AdServices.isDebugMode())
                AdLogger.log(manager.title, ": Flow was postponed", Log.VERBOSE, "CAS.AI")
            return
        }

        // A request still in flight blocks a new pass, so at most one unit is asked at a time by
        // this task.
        if (bidRequest.isActive()) {
            if (AdServices.isDebugMode())
                AdLogger.log(manager.title, ": Flow is already running", Log.VERBOSE, "CAS.AI")
            return
        }

        if (AdServices.isDebugMode()) {
            logRequest.apply {
                clear()
                append("Flow state").append('\n')
            }
        }
        for (unit in units) {
            // If unit is Loading then return
            if (unit.statusCode == 2) {
                if (AdServices.isDebugMode())
                    manager.printToLog(unit, "Loading")
                return
            }

            if (!unit.isRequestAllowed()) {
                var message = unit.error
                if (message.isEmpty()) {
                    message = "Penalty"
                    logUnitStatus(unit, message)
                } else {
                    logUnitStatus(unit, unit.error)
                }
                continue
            }

            // A cached unit is not requested again; its cpm is fed to applyFloor for the units
            // after it.
            if (unit.isAdCached()) {
                logUnitStatus(unit, "Received")
                manager.controller?.applyFloor(unit.cpm)
                continue
            }
            try {
                val adapter = AdServices.adapters.findAdapter(unit.network)
                if (adapter == null) {
                    unit.error = "Adapter not found"
                    logUnitStatus(unit, unit.error)
                    continue
                }

                if (adapter.isInitialized()) {
                    if (AdServices.isDebugMode())
                        manager.printToLog(unit, "Begin request")
                    unit.setManager(manager)
                    // The first ready unit gets the request and the pass ends; the response
                    // callbacks re-post the task to continue.
                    val price = manager.controller.getRequestFloor()
                    bidRequest.sendRequest(unit, price)
                    return
                }

                val errorMessage = adapter.errorMessage
                // A null error on an uninitialized adapter means initialization is pending. The
                // unit is marked status 1, and the pass waits for onMediationInitialized.
                if (errorMessage == null) {
                    // Wait for complete initialization network
                    if (AdServices.isDebugMode())
                        manager.printToLog(unit, "Wait of network initialization")
                    unit.error = "Initialize"
                    unit.statusCode = 1
                    adapter.initialize(this)
                    return
                }

                // Initialization failed
                logUnitStatus(unit, "Init error: $errorMessage")
                unit.error = errorMessage

                // Finish proccess with next
            } catch (e: ActivityNotFoundException) {
                // Failures block the unit with a delay of 5000 for a missing Activity, or 6 *
                // 60000 = 360000 for any other throwable.
                unit.onRequestFailed("Required Activity context", 0, 5000)
            } catch (t: Throwable) {
                // Unknown error
                unit.onRequestFailed(t.toString(), 0, 6 * 60000)
            } finally {
                // The finally block runs on every path in the try, including the returns after
                // sending a request and after starting initialization, so the controller is
                // notified about each unit reached here.
                manager.notifyLoaded(unit)
            }
        }

        if (AdServices.isDebugMode()) {
            manager.printToLog(logRequest.toString())
            logRequest.clear()
        }

        // Reached only when no unit was loading, requested or waiting on initialization.
        manager.onRequestFinished(this)
    }
}
