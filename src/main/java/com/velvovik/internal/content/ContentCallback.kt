/*
 * Binds one banner agent to an AdContainer. It puts the agent's view into the container, hides or
 * detaches it, and runs a refresh job that counts ticks and asks the container for the next ad
 * once the interval is reached. The object is the agent's content and load listener and also its
 * own AdCallback, so the shown and click events tracked by the base class reach the container's
 * adListener. refreshActive makes sure the refresh job is posted only while the loop is off.
 * cancel clears the flag and removes the job from the attached handler.
 */
package com.velvovik.internal.content

import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.AdUtils
import com.velvovik.internal.WeakProperty
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.bidding.AdLogger
import com.velvovik.internal.impl.AdContainer
import com.velvovik.internal.mediation.BidResultListener
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.nativead.CASNativeView
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import java.util.concurrent.atomic.AtomicBoolean

internal class ContentCallback(
    private val agent: MediationBannerAgent,
    controller: MediationController
) : AdContentController(controller, null), AdPaidCallback, CASJob, BidResultListener {

    /**
     * run treats a null container as lost and destroys the agent.
     */
    var container: AdContainer? by WeakProperty<AdContainer>(null)

    override fun isActive() = refreshActive.get()

    private val refreshActive = AtomicBoolean(false)
    private var handler: Handler? = null
    /**
     * Ticks counted by run since the last onLoadStart. They are compared against the container's
     * refresh interval in run and in hideAd.
     */
    @Volatile
    private var refreshCount = 0

    /**
     * Passing itself to setCallback makes this object the AdCallback that the base-class tracking
     * notifies.
     */
    init {
        agent.contentListener = this
        agent.loadListener = this
        setCallback(this)
    }

    private fun destroyAgent() {
        AdUtils.destroyUnit(agent)
    }

    /**
     * Bans the unit on the controller, then takes the same path as an agent failure, which
     * destroys the container's ad.
     */
    private fun reportLoadError(error: Throwable) {
        getController().onUnitBanned(agent, error)
        onAgentFailed(agent)
    }

    fun showInContainer(container: AdContainer) {
        try {
            val view = agent.getView() ?: throw NullPointerException("Ad View is Null")

            // If the view is already in this container, the code only restarts the refresh loop
            // when it was stopped.
            if (view.parent == container) {
                if (!refreshActive.getAndSet(true)) {
                    agent.log("Refresh loop resumed", true)
                    CASHandler.post(1000, this)
                }
                return
            }
            // Detaches the view from any earlier parent and empties the container, so the
            // container ends up holding only this view.
            AdUtils.removeFromParent(view)
            try {
                container.removeAllViews()
            } catch (e: Throwable) {
                agent.warning("Remove all child: $e")
            }

            if (view is CASNativeView) {
                // Apply the native ad that was waiting for this view
                val ref = view.pendingAd
                if (ref != null) {
                    ref.get()?.let {
                        view.setNativeAd(it)
                        view.pendingAd = null
                    }
                }
            }

            view.visibility = View.VISIBLE
            container.addView(view)

            // A view shown before is only resumed. The first show creates and resumes the agent
            // and records the shown and TryShow events.
            if (isShown()) {
                agent.resume()
                agent.log("Shown ads")
            } else {
                agent.create()
                agent.resume()
                trackShown(agent)
                trackEvent("TryShow", agent)
            }

            if (!refreshActive.getAndSet(true)) {
                agent.log("Refresh loop resumed", true)
                CASHandler.post(1000, this)
            }
        } catch (error: IllegalStateException) {
            agent.onAdFailedToLoad(error.message, 1001, 1000)
        } catch (t: Throwable) {
            CASHandler.post {
                reportLoadError(t)
            }
        }
    }

    fun hideAd(container: AdContainer) {
        // The refresh loop is stopped first, so no tick runs for a hidden view.
        cancel()

        val view = agent.getView()

        if (view != null && view.visibility != View.GONE) {
            try {
                agent.log("Hidden ads", true)
                agent.pause()
            } catch (t: Throwable) {
                agent.warning("Exception on pause: $t")
            }
            view.visibility = View.GONE
        }
        try {
            container.removeAllViewsInLayout()
        } catch (t: Throwable) {
            agent.warning("Remove all child: $t")
        }

        // Only agents with sizeId 2 preload on hide. They do so only when the refresh interval is
        // positive, has been reached by refreshCount (for example, interval 30 and count 30), and
        // the container is not in loaded state.
        if (agent.sizeId == 2
                && agent.refreshable && !container.inLoadedState
                && container.getRefreshInterval() > 0
                && container.getRefreshInterval() <= refreshCount) {
            if (AdServices.isDebugMode())
                AdLogger.log("BannerView" + container.getSize(), ": Try load new ad on hidden", Log.VERBOSE, "CAS.AI")
            // Try loading a new ad for next container show.
            container.loadNextAd()
        }
    }

    fun detachFromContainer(container: AdContainer) {
        hideAd(container)
        this.container = null

        // The agent is destroyed in a later posted task, after hideAd has paused and removed its
        // view.
        CASHandler.post {
            destroyAgent()
        }
    }

    fun getAgent() = agent

    fun onReady() = agent.log("Ready to present", true)

    /** The refresh interval counts from the start of the next load. */
    fun onLoadStart() {
        refreshCount = 0
    }

    override fun onShown(ad: AdStatusHandler) {
        container?.let { it.adListener?.onAdViewPresented(it, ad) }
    }

    override fun onClicked() {
        container?.let { it.adListener?.onAdViewClicked(it) }
    }

    override fun cancel() {
        if (refreshActive.getAndSet(false)) {
            agent.log("Refresh loop canceled", true)
            handler?.removeCallbacks(this)
            handler = null
        }
    }

    override fun onAgentLoaded(agent: MediationAgent) {
        if (this.agent != agent) return

        // A refreshable agent reloads by itself, so the container is not told. Otherwise the
        // container takes over the new load.
        if (this.agent.refreshable) {
            agent.log("The ad was refreshed outside of CAS control")
            return
        }

        agent.log("The ad refresh interval has been reset", true)
        try {
            container?.onAdLoaded(agent, getController())
        } catch (t: Throwable) {
            ErrorLog.log(t, "Banner refresh: ", "CAS.AI", t)
        }
    }

    override fun onAgentFailed(agent: MediationAgent) {
        if (this.agent != agent) return

        agent.log("The ad has ended, the next ad is loading")
        // Dropping the load listener stops further load events from reaching this object, then the
        // container destroys the ad with code 1001.
        agent.loadListener = null
        container?.destroyAd(1001, true)
    }

    /**
     * Replaces the base bookkeeping: no completed bit or counter is touched here, and only the
     * agent is told that the impression is complete.
     */
    override fun markCompleted() {
        try {
            agent.impressionComplete()
        } catch (e: Throwable) {
            agent.warning("Impression complete: $e")
        }
    }

    /**
     * The checks run in order. A lost container destroys the agent once. Being in the background
     * or having refresh paused skips the tick without counting it. A disabled banner manager
     * destroys the ad and stops the loop.
     */
    override fun run() {
        val container = container
        if (container == null) {
            if (refreshActive.getAndSet(false)) {
                agent.log("Ad banner container lost")
                AdUtils.destroyUnit(agent)
            }
            return
        }

        if (AdServices.isAppInBackground()) return

        container.getManager().let { manager ->
            if (manager != null && !manager.isEnabled(AdType.Banner)) {
                agent.log("Refresh ad job canceled: Banner manager is disabled")
                container.destroyAd(1002, true)
                refreshActive.set(false)
                return
            }
        }

        if (agent.refreshPaused.get()) return

        ++refreshCount
        // Example: with a refresh interval of 3, the third counted tick after onLoadStart requests
        // the next ad. This does not happen if the container is in loaded state or the agent's
        // sizeId is 2.
        if (agent.sizeId != 2 && agent.refreshable
                && !container.inLoadedState
                && container.getRefreshInterval() > 0
                && container.getRefreshInterval() <= refreshCount) {
            // We have limit refresh interval and we are not in loaded state
            container.loadNextAd()
        }
    }

    override fun attachHandler(handler: Handler?) {
        this.handler = handler
    }

}
