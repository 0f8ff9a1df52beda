/*
 * Turns Pangle load callbacks into mediation agent results. Error codes become failure categories.
 * A loaded ad is stored on the agent, with its tag as the creative identifier. PangleHelper only
 * forwards to the extension functions below.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.MediationAgent

internal object PangleHelper {
    fun handleLoadError(agent: MediationAgent, error: Int, errorMessage: String?) = agent.handleLoadError(error, errorMessage)

    fun handleLoadedAd(agent: MediationAgent, ad: PangleAd?) = agent.handleLoadedAd(ad)
}

/**
 * Yields null when the ad or its extra info is absent, or when tag_id is missing or not a string.
 */
internal fun PangleAd?.getTagId(): String? {
    return this?.mediaExtraInfo?.get("tag_id") as? String
}

internal fun MediationAgent.handleLoadError(error: Int, errorMessage: String?) {
    // Example: error 40005 matches no listed code, passes isServerErrorCode and reports category 6
    // with the SDK message; error 500 reports category 0 with the code appended to the message.
    when (error) {
        -16,
        20001
        -> onAdFailedToLoad(errorMessage, 3)
        -11
        -> onAdFailedToLoad(errorMessage, 1001, 0)
        -2
        -> onAdFailedToLoad(2)
        601,
        602
        -> onAdFailedToLoad(2)
        10000
        -> onAdFailedToLoad("Not initialized", 0)
        else -> if (isServerErrorCode(error)) {
            onAdFailedToLoad(errorMessage, 6)
        } else {
            onAdFailedToLoad("$errorMessage Code: $error", 0)
        }
    }
}

internal fun isServerErrorCode(errorCode: Int): Boolean {
    return errorCode in 40000..40034 || errorCode in -10..-3 || errorCode in 101..109
}

/**
 * Returns whether the caller may go on. The receiver must implement PangleAdHolder or the cast
 * throws ClassCastException.
 */
internal fun MediationAgent.handleLoadedAd(ad: PangleAd?): Boolean {
    return if (ad == null) {
        onAdFailedToLoad("Loaded but instance is lost", 0)
        false
    } else {
        creativeIdentifier = ad.getTagId()
        (this as PangleAdHolder).ad = ad
        true
    }
}
