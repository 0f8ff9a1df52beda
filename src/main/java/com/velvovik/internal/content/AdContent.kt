/*
 * Presents one full-screen ad for a mediation controller and tracks the visible presentation
 * through a companion-held current instance that all instances share. show picks an activity,
 * refuses a second show within ten seconds of the visible one, then picks an agent: the
 * controller's best agent, an integration agent, a redirect to the interstitial controller for
 * rewarded ads, or a last-page agent; otherwise it reports a failure code. tryShow makes this
 * instance the agent's content listener and posts the real show. onError and onAdClosed act only
 * while this instance is current; they release the shared state, then destroy the agent and
 * request a new load.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.util.Log
import com.velvovik.internal.AdUtils
import com.velvovik.internal.bidding.AdLogger
import com.velvovik.internal.integration.ActivityIntegration
import com.velvovik.internal.integration.IntegrationAgent
import com.velvovik.internal.lastpagead.LastPageAdAgent
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.mediation.NetworkConfig
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.util.concurrent.atomic.AtomicLong

internal class AdContent(
    controller: MediationController,
    callback: AdCallback?
) : AdContentController(controller, callback) {

    /**
     * Agent being presented; set by tryShow, cleared by release, read by show to name the network
     * of a blocking presentation.
     */
    private var agent: MediationAgent? = null
    /**
     * Stamped at the start of every show, even one that later fails; a later show compares it
     * against the current instance's value.
     */
    private var lastShowTime = 0L
    /**
     * Key for the posted show; copied to each replacement instance created after a failure or a
     * redirect.
     */
    private var requestId = 0
    /**
     * Queue of pending actions; release runs and empties it.
     */
    private val event = CASEvent<Runnable>()

    /**
     * Sets the shared current to null even when another instance is current, and cancels the
     * shared job.
     */
    private fun release() {
        current = null
        agent = null
        currentJob?.cancel()
        currentJob = null
        // Run and drop every pending event action
        var node = event.first
        // The head is taken before clear so queued actions still run; a throwing action is logged
        // and the walk goes on with the next node, read before the action runs.
        event.clear()
        while (node != null) {
            val next = node.next
            try {
                node.value.run()
            } catch (e: Throwable) {
                Log.e("CAS", "From event", e)
            }
            node = next
        }
        // Called on every release, including after a normal close.
        controller.onNoAdsAvailable()
    }

    fun setRequestId(value: Int) {
        requestId = value
    }

    private fun tryShow(agent: MediationAgent, display: Activity) {
        // Set before the show is posted so callbacks raised during showAd pass the
        // current-instance check in onError and onAdClosed.
        current = this
        this.agent = agent

        trackEvent("TryShow", agent)
        agent.log("Try show", true)
        agent.statusCode = 0
        agent.contentListener = this
        // The show runs later on the handler; any throw from showAd is passed to
        // agent.onAdFailedToShow by showAdSafely.
        CASHandler.post(requestId) {
            showAdSafely(agent, display)
        }
    }

    /**
     * agent is null when show found nothing to present; the reload still happens unless loading
     * mode is 5.
     */
    private fun onAgentFinished(agent: MediationAgent?) {
        if (agent != null) {
            AdUtils.destroyUnit(agent)
            agent.manager?.onAgentReleased(agent)
        }
        // Loading mode 5 does not reload automatically
        if (CAS.settings.loadingMode != 5) {
            controller.resetStatus()
            controller.requestAd()
        }
    }

    /**
     * NO_ERROR_CODE skips the debug log but still posts a show-failed callback; analytics are
     * tracked only when extraInfo is non-null, so forced dismissals pass null.
     */
    private fun reportFailure(error: Int, extraInfo: String?) {
        val errorMessage = AdUtils.getErrorMessage(error)

        if (error != NO_ERROR_CODE && AdServices.isDebugMode())
            Log.println(Log.DEBUG, "CAS.AI", controller.getTypeName() + ": " + "Show Failed: " + errorMessage)
        // 3: show failed
        CallbackTask(callback).post(3, errorMessage)

        if (extraInfo != null) AdServices.getAnalytics().trackShowFailed(controller.adType.name, extraInfo)
    }

    override fun onError(agent: MediationAgent, error: Throwable) {
        super.onError(agent, error)

        // Errors from a superseded presentation are ignored.
        if (this != current) return
        agent.warning("Show failed: $error")
        agent.setErrorDelay(error.message.toString(), 30, -1)

        release()
        trackEvent("Fail:$error", agent)
        // Only Exception subclasses ban the unit; other Throwables just finish the agent.
        if (error is Exception) controller.onUnitBanned(agent, error)
        onAgentFinished(agent)

        // Retries with a fresh instance and a null activity, so the retry takes the activity from
        // the controller's context or the context service.
        AdContent(controller, callback).let {
            it.setRequestId(requestId)
            it.show(null)
        }
    }

    override fun onAdClosed(agent: MediationAgent) {
        if (this != current) return
        AdServices.getAdEventService()?.skipNext()
        if (controller.adType == AdType.Interstitial)
            lastDismissTime.set(System.currentTimeMillis())

        release()
        // Interstitials always report completion on close; other types only when isCompleted is
        // true.
        if (isCompleted() || controller.adType == AdType.Interstitial) {
            agent.log("Completed")
            callback?.let {
                // 1: completed
                CallbackTask(it).post(1, Unit)
            }
        }
        agent.log("Closed")
        trackEvent("Closed", agent)
        callback?.let {
            // 2: closed
            CallbackTask(it).post(2, Unit)
        }
        onAgentFinished(agent)
    }

    fun show(requestedActivity: Activity?) {
        // Without a manager show returns with no callback at all.
        val manager = controller.getCallback() ?: return
        // A passed activity is also stored as the controller's weak context; otherwise the
        // controller's context, then the context service's current activity.
        val activity = requestedActivity?.also { controller.weakContext = it }
            ?: controller.getContext() as? Activity
            ?: AdServices.getContextService().getCurrent()
            ?: run {
                AdLogger.log(controller.getTypeName(), ": Activity to present ads are lost", Log.ERROR, "CAS.AI")
                reportFailure(NO_ERROR_CODE, "NoContext")
                return
            }

        val currentShowTime = System.currentTimeMillis()
        lastShowTime = currentShowTime
        current?.let {
            // Example: visible ad shown at 1000 ms, new show at 9000 ms: 11000 >= 9000, so refused
            // with 2002; at 12000 ms the old instance is failed with code 0 and this show
            // continues.
            if (it.lastShowTime + 10000L >= currentShowTime) {
                reportFailure(2002, "Displayed:${it.agent?.network}")
                return
            }
            Log.println(
                Log.ERROR, "CAS.AI",
                controller.getTypeName() + ": " + "Visible ads skipped after timeout: ${lastShowTime - it.lastShowTime}"
            )
            // Reports through the old instance's callback; current itself is replaced later by
            // tryShow.
            it.reportFailure(NO_ERROR_CODE, null)
        }

        if (AdServices.isAppInBackground()) {
            reportFailure(2003, "AppPaused")
            return
        }

        controller.getBestAgent()?.let {
            tryShow(it, activity)
            return
        }

        if (AdServices.isIntegrationMode()) {
            val integration = ActivityIntegration(activity, manager)
            tryShow(
                IntegrationAgent(
                    integration, controller.getWaterfall(),
                    NetworkConfig("LastPage", if (!AdServices.networkState.isConnected()) "NoNet" else "WithNet", 12)
                ),
                activity
            )
            return
        }

        // The redirect keeps this callback and request id but shows through the interstitial
        // controller.
        if (controller.adType == AdType.Rewarded && CAS.settings.isInterstitialFallbackAllowed) {
            if (AdServices.isDebugMode())
                AdLogger.log(
                    controller.getTypeName(),
                    ": Ad not ready. But impression redirected to Interstitial Ad", Log.DEBUG, "CAS.AI"
                )
            AdContent(manager.interstitialMediation, callback).let {
                it.setRequestId(requestId)
                it.show(activity)
            }
            return
        }

        val waterfall = controller.getWaterfall()
        val biddingController = controller.getBiddingManager()
        val lastPageContent = manager.lastPageAdContent
        if (lastPageContent != null) {
            tryShow(
                LastPageAdAgent(
                    lastPageContent, waterfall,
                    NetworkConfig("LastPage", if (!AdServices.networkState.isConnected()) "NoNet" else "WithNet", 12)
                ),
                activity
            )
            return
        }

        // Released before reporting so current is cleared and queued actions run.
        release()
        // Example: no units anywhere gives 6; waterfall exhausted with bidding idle gives 2
        // offline or 1001 online; anything else is still loading and gives 1001.
        if (waterfall.getUnits().isEmpty() && biddingController.getUnits().isEmpty()) {
            reportFailure(6, "NoConfig")
        } else if (waterfall.isExhausted() && biddingController.isIdle()) {
            if (!AdServices.networkState.isConnected()) reportFailure(2, "NoNet")
            else reportFailure(1001, "NoFill")
        } else {
            reportFailure(1001, "Loading")
        }
        onAgentFinished(null)
    }

    companion object {

        const val NO_ERROR_CODE = 0
        private var currentJob: CASJob? = null

        /**
         * One slot shared by every instance and every ad type, so only one presentation counts as
         * visible.
         */
        private var current: AdContent? = null
        /**
         * Written only when an interstitial closes.
         */
        private val lastDismissTime = AtomicLong(0L)

        private fun showAdSafely(agent: MediationAgent, activity: Activity) {
            try {
                agent.showAd(activity)
            } catch (e: Throwable) {
                agent.onAdFailedToShow(e)
            }
        }

        /**
         * Sends a show-failed callback to the visible instance without releasing it or clearing
         * current.
         */
        fun dismissCurrent() {
            current?.reportFailure(NO_ERROR_CODE, null)
        }

        fun getCurrent(): AdContent? = current

        fun getAgent(ad: AdContent) = ad.agent

        fun resetCurrent(ad: AdContent) = ad.release()

        fun dismissCurrent(ad: AdContent) = ad.reportFailure(NO_ERROR_CODE, null)

        fun applyAgent(ad: AdContent, agent: MediationAgent?) {
            ad.agent = agent
        }

        fun getLastDismissTime() = lastDismissTime

        fun getCurrentJob() = currentJob

        fun setCurrentJob(value: CASJob?) {
            currentJob = value
        }
    }
}
