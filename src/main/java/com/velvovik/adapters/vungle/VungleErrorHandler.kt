/*
 * Translates Vungle SDK failures into MediationAgent callbacks. Load errors are grouped by Vungle
 * code into a CAS load error code, and show errors pass on either as the Vungle error itself or
 * wrapped in a plain Error.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.vungle.ads.VungleError

internal object VungleErrorHandler {
    /**
     * Delegates to the top-level extension of the same name, so callers can use a plain function
     * instead of the extension.
     */
    fun handleLoadFailure(agent: MediationAgent, error: VungleError) = agent.handleLoadFailure(error)

    fun handleShowFailure(agent: MediationAgent, error: VungleError) = agent.handleShowFailure(error)
}

// Maps Vungle error codes to CAS load error codes
internal fun MediationAgent.handleLoadFailure(error: VungleError) {
    when (error.code) {
        2, 201, 207, 222, 500,
        10003, 10013, 10019, 10028,
        10034, 10035 ->
            onAdFailedToLoad(error.errorMessage, 6)

        // Code 304 reports a fixed "Ad Expired" message with two numeric arguments instead of the
        // SDK message.
        304 ->
            onAdFailedToLoad("Ad Expired", 1001, 0)

        10001 ->
            onAdFailedToLoad(3)

        10011, 10020, 10024, 10033, 10038 ->
            onAdFailedToLoad(error.errorMessage, 2)

        else -> onAdFailedToLoad(error.errorMessage, 0)
    }
}

internal fun MediationAgent.handleShowFailure(error: VungleError) {
    when (error.code) {
        // These three codes are rewrapped as a plain Error carrying only the message; every other
        // code passes the VungleError object through unchanged.
        307, 10015, 10038 ->
            onAdFailedToShow(Error(error.errorMessage))

        else -> onAdFailedToShow(error)
    }
}
