/*
 * Routes IronSource demand-only callbacks, which carry only a placement id, to the mediation agent
 * registered under that id. Agents are kept in one concurrent map per dispatcher. Load failure,
 * close and show failure remove the entry, so later callbacks for that id are dropped. Loaded,
 * click, shown, reward and revenue events leave the entry in place. An agent has to be registered
 * before its SDK request so that the callbacks find it.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ConcurrentHashMap

internal abstract class AdEventDispatcher {

    /**
     * Keyed by placementId, so at most one agent per placement id can receive callbacks at a time.
     */
    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun dispatchLoaded(id: String) {
        agents[id]?.onAdLoaded()
    }

    fun dispatchLoadFailed(id: String, error: IronSourceError?) {
        agents.remove(id)?.let {
            IronSourceHelper.reportLoadError(it, error)
        }
    }

    fun dispatchClick(id: String) {
        agents[id]?.onAdClicked()
    }

    fun dispatchShown(id: String) {
        agents[id]?.onAdShown()
    }

    fun dispatchClosed(id: String) {
        agents.remove(id)?.onAdClosed()
    }

    fun dispatchRewarded(id: String) {
        agents[id]?.onAdCompleted()
    }

    fun dispatchShowFailed(id: String, error: IronSourceError?) {
        agents.remove(id)
            ?.onAdFailedToShow(Exception(error?.errorMessage))
    }

    fun dispatchRevenuePaid(id: String) {
        agents[id]?.onAdRevenuePaid()
    }

    /**
     * When the id is already held, the new agent is failed at once and not stored, so the existing
     * agent keeps receiving that id's callbacks.
     */
    fun registerAgent(agent: MediationAgent): Boolean {
        if (!agents.containsKey(agent.placementId)) {
            agents[agent.placementId] = agent
            return true
        }
        agent.onAdFailedToLoad("The instance ID is already used", 0, 5)
        return false
    }

    fun removeAgent(agent: MediationAgent): Boolean {
        // The two-argument remove only deletes the entry if it still maps to this exact agent, so
        // a stale agent cannot unregister a newer one with the same id.
        return agents.remove(agent.placementId, agent)
    }
}
