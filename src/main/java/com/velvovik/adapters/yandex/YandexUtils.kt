/*
 * Shared helpers for the Yandex agents: two request builders that apply CAS targeting and the same
 * adapter parameters, an error-code mapper and a revenue reporter. buildRequestConfiguration
 * serves the loader-based interstitial and rewarded agents, while buildAdRequest serves the banner
 * view.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject
import java.util.HashMap

internal fun buildRequestConfiguration(unitId: String): AdRequestConfiguration {
    val builder = AdRequestConfiguration.Builder(unitId)
    with(CAS.targetingOptions) {
        // Age is sent only when positive; gender 1 maps to male and 2 to female, and any other
        // value leaves gender unset.
        if (age > 0) {
            builder.setAge(age.toString())
        }

        if (gender == 1) {
            builder.setGender("male")
        } else if (gender == 2) {
            builder.setGender("female")
        }

        geolocation?.let { builder.setLocation(it) }
    }
    builder.setParameters(createRequestParameters())
    return builder.build()
}

internal fun buildAdRequest(): AdRequest {
    val builder = AdRequest.Builder()
    with(CAS.targetingOptions) {
        if (age > 0) {
            builder.setAge(age.toString())
        }

        if (gender == 1) {
            builder.setGender("male")
        } else if (gender == 2) {
            builder.setGender("female")
        }

        geolocation?.let { builder.setLocation(it) }
    }
    builder.setParameters(createRequestParameters())
    return builder.build()
}

/**
 * Each call returns a new map that sends the adapter's name and version and the CAS SDK version to
 * the Yandex SDK.
 */
private fun createRequestParameters(): HashMap<String, String> {
    val requestParameters = HashMap<String, String>()
    requestParameters["adapter_network_name"] = "cas"
    requestParameters["adapter_version"] = "26.1.0.0"
    requestParameters["adapter_network_sdk_version"] = CAS.getSDKVersion()
    return requestParameters
}

// Maps Yandex request error codes to CAS load error codes
internal fun MediationAgent.handleLoadError(error: AdRequestError) {
    // Only codes 2, 3 and 4 get specific CAS codes, with 3 and 4 reported without the description;
    // every other code becomes 0 with the SDK description.
    when (error.code) {
        2 -> onAdFailedToLoad(error.description, 6)

        3 -> onAdFailedToLoad(2)

        4 -> onAdFailedToLoad(3)

        else -> onAdFailedToLoad(error.description, 0)
    }
}

internal fun MediationAgent.reportRevenue(impressionData: ImpressionData?) {
    try {
        // Revenue is read from the revenueUSD field of the raw JSON; optDouble yields NaN when the
        // field is missing or not numeric.
        if (impressionData != null && impressionData.rawData.isNotEmpty()) {
            val jsObject = JSONObject(impressionData.rawData)
            val revenue = jsObject.optDouble("revenueUSD")
            if (!revenue.isNaN()) {
                onAdRevenuePaid(revenue, 0)
                return
            }
        }
    } catch (t: Throwable) {
        // A JSON parse failure is logged, then reporting falls through to the call below.
        warning(t.toString())
    }
    // Null or empty data, a missing value or a parse error all end here, reporting revenue with no
    // amount.
    onAdRevenuePaid()
}
