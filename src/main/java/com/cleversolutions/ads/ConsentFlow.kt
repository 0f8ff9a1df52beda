package com.cleversolutions.ads

import android.app.Activity

/**
 * What the app asks of the consent flow; the flow manager copies it and calls reset once it has
 * taken the values, which stay readable after the reset.
 */
class ConsentFlow(val needAutoStart: Boolean = true) {
    var activity: Activity? = null
    var adTag: String? = null
    var dismissListener: OnDismissListener? = null

    /**
     * The body is empty, so activity, adTag and dismissListener stay set after a reset.
     */
    fun reset() {}

    fun interface OnDismissListener {
        fun onConsentFlowDismissed(status: Int)
    }
}
