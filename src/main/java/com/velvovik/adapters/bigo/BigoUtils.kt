/*
 * Builds a JSON description of the mediation layer for Bigo and turns Bigo load errors into
 * failure callbacks on a mediation agent. The object only forwards to the top-level functions of
 * the same names.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer
import sg.bigo.ads.api.AdError

internal object BigoUtils {
    /**
     * The fully qualified name is required here, because an unqualified call would resolve to this
     * member and recurse forever.
     */
    fun buildMediationInfo() = com.velvovik.adapters.bigo.buildMediationInfo()

    fun reportAdError(agent: MediationAgent, error: AdError) = agent.reportAdError(error)
}

private var cachedInfo = ""

fun buildMediationInfo(): String {
    // The JSON is built on the first call only, and every later call returns the same stored
    // string.
    if (cachedInfo.isEmpty()) {
        cachedInfo = JSONStringer().`object`().apply {
            key("mediationName").value("cas")
            key("mediationVersion").value(CAS.getSDKVersion())
            key("adapterVersion").value("4.2.0.0")
        }.endObject().toString()
    }
    return cachedInfo
}

// Maps Bigo error codes to mediation error codes
fun MediationAgent.reportAdError(error: AdError) {
    when (error.code) {
        // Code 2000 passes a fixed message and two extra numbers. Codes 1001, 1002 and 1007 share
        // one branch that keeps the SDK message.
        2000 -> {
            onAdFailedToLoad("Ad expired", 1001, 0)
        }
        1001, 1002, 1007 -> {
            onAdFailedToLoad(error.message, 6)
        }
        1003 -> {
            onAdFailedToLoad(2)
        }
        1004 -> {
            onAdFailedToLoad(3)
        }
        else -> {
            onAdFailedToLoad(error.message, 0)
        }
    }
}
