/*
 * Stands for a network slot by a fixed floor CPM only; it starts at statusCode 1 and never allows
 * a request.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit

internal class CpmPlaceholderUnit(info: MediationInfo, private val floorCpm: Double)
    : MediationUnit("", info) {

    init {
        statusCode = 1
    }

    override fun getCpm(): Double = floorCpm

    override fun isRequestAllowed(): Boolean {
        return false
    }
}
