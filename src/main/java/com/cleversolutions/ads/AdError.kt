package com.cleversolutions.ads

import com.velvovik.internal.AdUtils

class AdError(val code: Int) {
    val message: String
        get() = AdUtils.getErrorMessage(code)

    override fun toString() = message
}
