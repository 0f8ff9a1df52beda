/*
 * Hears that an adapter's initialization ended, whether it succeeded or failed.
 */
package com.velvovik.mediation

fun interface MediationInitListener {
    fun onMediationInitialized(adapter: MediationAdapter)
}
