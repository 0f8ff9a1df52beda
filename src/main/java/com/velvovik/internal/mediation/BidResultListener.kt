package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationAgent

/** Hears how an agent's load ended. */
interface BidResultListener {
    /**
     * Both callbacks do nothing by default, so a listener overrides only the outcomes it needs.
     */
    fun onAgentLoaded(agent: MediationAgent) {}
    fun onAgentFailed(agent: MediationAgent) {}
}
