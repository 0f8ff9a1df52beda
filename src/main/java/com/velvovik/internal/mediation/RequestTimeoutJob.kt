/*
 * Tracks one mediation unit's request by weak reference and calls its onRequestTimeout after a
 * fifth of the configured timeout, unless cancelled or restarted first.
 */
package com.velvovik.internal.mediation

import android.os.Handler
import com.velvovik.internal.AdUtils
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal open class RequestTimeoutJob : CASJob {

    private var unitRef: WeakReference<MediationUnit>? = null

    private var handler: Handler? = null

    override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    override fun isActive(): Boolean {
        return unitRef?.get() != null
    }

    override fun attachHandler(handler: Handler?) {
        this.handler = handler
    }

    fun getUnit(): MediationUnit? {
        return unitRef?.get()
    }

    fun startRequest(unit: MediationUnit) {
        // Cancelling first clears any earlier unit and removes its pending run from the attached
        // handler.
        cancel()
        unitRef = WeakReference(unit)
        unit.beginRequest()
        // Skips the timeout if the reference was cleared while beginRequest ran.
        if (unitRef != null) {
            CASHandler.post(AdUtils.getTimeoutMillis(CAS.settings) / 5, this)
        }
    }

    fun canAccept(unit: MediationUnit): Boolean {
        return unitRef?.get().let {
            it == null || it == unit
        }
    }

    override fun run() {
        // Clearing the reference makes isActive false, so the handler does not run this job again.
        handler = null
        unitRef?.get()?.onRequestTimeout()
        unitRef = null
    }
}
