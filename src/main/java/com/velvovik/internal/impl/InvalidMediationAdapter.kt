/*
 * Adapter for a network that cannot be used. Construction sets state 52 and the given error
 * message, version queries return "Invalid" or an empty required version, prepareSettings does
 * nothing and initMain throws NotImplementedError.
 */
package com.velvovik.internal.impl

import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo

class InvalidMediationAdapter(net: String, message: String)
    : MediationAdapter(net) {

    init {
        state = 52
        errorMessage = message
    }

    override fun getAdapterVersion(): String {
        return "Invalid"
    }

    override fun getVerifyError(): String {
        return "Invalid"
    }

    override fun getRequiredVersion(): String {
        return ""
    }

    override fun getVersionAndVerify(): String {
        return "Invalid"
    }

    override fun prepareSettings(info: MediationInfo) {
    }

    override fun initMain() {
        throw NotImplementedError("Invalid")
    }

}
