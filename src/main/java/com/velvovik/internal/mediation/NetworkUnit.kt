package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit

/** A waterfall entry whose agent is created before its first request (status 1). */
internal class NetworkUnit(info: MediationInfo, cpm: Double) : MediationUnit("", info) {
    init {
        // The floor the controller passes becomes the price; the Endless entry gets 0.0.
        price = cpm
        statusCode = 1
    }
}
