package com.velvovik.internal.services

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.velvovik.internal.WeakProperty
import com.velvovik.internal.impl.MediationManagerImpl

/** The manager whose ads follow the user's return to the app; the return after an ad is skipped. */
internal class AdEventService(manager: MediationManagerImpl, private val callback: AdCallback) {
    /**
     * Held weakly; once the manager is collected, returns to the app show nothing.
     */
    val manager: MediationManagerImpl? by WeakProperty(manager)
    private var skip = false

    /**
     * Several calls before a return still skip only that one return.
     */
    fun skipNext() {
        skip = true
    }

    /** The user came back to the app: the manager's interstitial is shown, unless skipped once. */
    fun onAppReturned(activity: Activity) {
        if (skip) {
            skip = false
            return
        }
        manager?.showInterstitial(activity, callback)
    }
}

