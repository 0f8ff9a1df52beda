/*
 * Holds helpers shared by both agents and the bidding unit. They map InMobi status codes to
 * mediation error codes and build the privacy extras set on each ad.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.MediationPrivacy
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode

internal object InMobiUtils {

    // Maps an InMobi status code to the mediation error code.
    fun mapErrorCode(status: InMobiAdRequestStatus?) = when (status?.statusCode) {
        // A null status, or a status with no code, is treated like no fill; for example,
        // mapErrorCode(null) returns 3.
        null, StatusCode.NO_FILL -> 3
        // Network, timeout and call-order problems such as a repeated load map to 2; any code
        // listed nowhere here maps to 0.
        StatusCode.NETWORK_UNREACHABLE,
        StatusCode.REQUEST_TIMED_OUT,
        StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
        StatusCode.REPETITIVE_LOAD,
        StatusCode.EARLY_REFRESH_REQUEST -> 2
        StatusCode.REQUEST_INVALID,
        StatusCode.MISSING_REQUIRED_DEPENDENCIES,
        StatusCode.MONETIZATION_DISABLED,
        StatusCode.CONFIGURATION_ERROR -> 6
        else -> 0
    }

    fun createPrivacyExtras(privacy: MediationPrivacy): HashMap<String, String>? {
        return try {
            val extras = HashMap<String, String>()
            // Only an exact true from getChildDirected gives "1"; both false and null give "0".
            extras["coppa"] = if (privacy.getChildDirected("InMobi") == true) "1" else "0"
            extras
        } catch (e: Throwable) {
            // Any exception yields null instead of a map, and callers pass that null straight to
            // setExtras.
            null
        }
    }
}
