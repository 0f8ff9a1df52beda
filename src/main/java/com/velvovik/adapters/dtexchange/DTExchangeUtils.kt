/*
 * Extension helpers that turn DT Exchange impression pricing and error codes into the mediation
 * agent's revenue and load-failure callbacks.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

fun MediationAgent.reportImpressionRevenue(data: ImpressionData) {
    // The amount is passed only when the currency is exactly "USD". Any other currency reports
    // revenue with no amount.
    if (data.pricing.currency == "USD") {
        onAdRevenuePaid(data.pricing.value, 0)
    } else {
        onAdRevenuePaid()
    }
}

// Maps DT Exchange error codes to mediation error codes
fun MediationAgent.reportErrorCode(code: InneractiveErrorCode?) {
    // Null is grouped with NO_FILL. Every branch that matches an enum constant has a non-null
    // code, so toString gives the constant's name.
    when (code) {
        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.CONNECTION_ERROR,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> {
            onAdFailedToLoad(code.toString(), 2)
        }
        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.INVALID_INPUT,
        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
        InneractiveErrorCode.UNSUPPORTED_SPOT -> {
            onAdFailedToLoad(code.toString(), 6)
        }
        InneractiveErrorCode.SDK_NOT_INITIALIZED,
        InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR -> {
            // Both not-initialized codes use one fixed message instead of the code name.
            onAdFailedToLoad("Not initialized", 0)
        }
        InneractiveErrorCode.NO_FILL, null -> {
            onAdFailedToLoad(3)
        }
        else -> {
            // Any code not listed above reports its name with 0.
            onAdFailedToLoad(code.toString(), 0)
        }
    }
}
