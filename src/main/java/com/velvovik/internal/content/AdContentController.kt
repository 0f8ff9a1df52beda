/*
 * Tracks the display life of one ad unit as bits in stateFlags, so that each event is counted
 * once, and forwards results to the AdCallback through CallbackTask. trackShown, trackImpression
 * and trackRevenue all pass through logImpression. That method sets bit 2 and reports to analytics
 * and to the counter for the controller's ad type. Bit 2 then blocks further impression logging
 * until clearPaidFlag or onError changes it. Subclasses override the open hooks.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdPaidCallback

internal abstract class AdContentController(
        @get:JvmName("controllerRef") protected val controller: MediationController,
        @get:JvmName("callbackRef") @set:JvmName("callbackRef") protected var callback: AdCallback?
) {
    /**
     * Bits: 1 is shown, 2 is impression logged (paid), 4 is completed, 8 is clicked.
     */
    private var stateFlags = 0

    fun getController() = controller
    fun getCallback() = callback
    fun setCallback(value: AdCallback?) {
        callback = value
    }

    /**
     * Skipped in test mode, for agents with an empty network name, or when the controller has no
     * callback profile.
     */
    protected fun trackEvent(eventName: String, agent: MediationAgent) {
        if (!AdServices.isTestMode() && agent.network.isNotEmpty()) {
            val profile = controller.getCallback() ?: return
            val configName = profile.configName
            AdServices.getAnalytics().track(agent, eventName, configName)
        }
    }

    open fun onFailed(agent: MediationAgent) {

    }

    open fun onAdClosed(agent: MediationAgent) {
    }

    fun handleClick(agent: MediationAgent) {
        agent.log("Click")
        // The callback is notified on every click, but analytics and counters only on the first
        // click, guarded by bit 8.
        CallbackTask(callback).post(0, Unit)
        if (stateFlags hasFlag 8) return
        stateFlags += 8
        trackEvent("Click", agent)
        AdServices.getCounters()[controller.adType.ordinal].click(agent)
    }

    fun trackShown(agent: MediationAgent) {
        if (stateFlags hasFlag 1) return
        stateFlags += 1

        val status = AdStatus(agent)
        (status.creativeIdentifier)?.let { creative ->
            agent.log("Shown creative: $creative")
        } ?: agent.log("Shown")
        val task = CallbackTask(callback)

        // If the agent waits for payment data or an impression is already logged, only code 5 is
        // posted. Otherwise the impression is logged here and code 7 is posted.
        if (agent.isWaitForPayments || stateFlags hasFlag 2) {
            task.post(5, status)
            return
        }

        logImpression(agent, status)
        task.post(7, status)
    }

    fun trackImpression(agent: MediationAgent) {
        if (stateFlags hasFlag 2) return

        val status = AdStatus(agent)
        logImpression(agent, status)

        (callback as? AdPaidCallback)?.let { callback ->
            CallbackTask(callback).post(6, status)
        }
    }

    fun trackRevenue(agent: MediationAgent, revenue: Double, precision: Int) {
        if (stateFlags hasFlag 2) return

        val status = if (revenue > 0.0) {
            // Example: cpm 2.0 gives bidCpm 0.002. Revenue 0.0015 leaves 0.0005 lost, which is
            // above 0.0004 (a fifth of bidCpm), so onLowRevenue is called.
            val bidCpm = agent.cpm / 1000.0
            val lostCpm = bidCpm - revenue
            if (lostCpm > bidCpm / 5.0) {
                // Lost cpm > 20%
                agent.log("Revenue fell more than 10%")
                controller.onLowRevenue(agent)
            }
            AdStatus(agent, revenue, precision)
        } else {
            // Set estimated revenue
            controller.onLowRevenue(agent)
            // Non-positive revenue is logged as zero with precision 2, after onLowRevenue is
            // called.
            AdStatus(agent, 0.0, 2)
        }

        logImpression(agent, status)

        (callback as? AdPaidCallback)?.let { callback ->
            CallbackTask(callback).post(6, status)
        }
    }

    /**
     * Sets exactly bits 1 and 2 and drops any completed or clicked bits, so later shown and
     * impression tracking returns early.
     */
    open fun onError(agent: MediationAgent, error: Throwable) {
        // Mark as shown and paid
        stateFlags = 3
    }

    open fun markCompleted() {
        if (stateFlags hasFlag 4) return
        stateFlags += 4
        AdServices.getCounters()[controller.adType.ordinal].complete()
    }

    fun isCompleted(): Boolean = stateFlags hasFlag 4

    fun isShown(): Boolean = stateFlags hasFlag 1

    fun clearPaidFlag() {
        stateFlags = stateFlags and 2.inv()
    }

    private infix fun Int.hasFlag(flag: Int): Boolean = (this and flag) == flag

    private fun logImpression(agent: MediationAgent, status: AdStatus) {
        // The bit is added without a check, so callers test bit 2 first; adding 2 a second time
        // would carry into bit 4.
        stateFlags += 2
        val priceText = AdServices.formatForPrice.format(status.getPrice())
        agent.log("Impression: $priceText")

        val adType = controller.adType
        AdServices.getAnalytics().trackImpression(status, adType.name)
        AdServices.getCounters()[adType.ordinal].impression(status)
    }
}
