/*
 * Implemented by whatever owns units. The unit callbacks default to doing nothing.
 */
package com.velvovik.internal.mediation

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit

/** The owner of a unit: the waterfall or the auction. */
interface BidderListener {
    fun getAdType(): AdType
    fun getAdSize(): AdSize?
    fun getContext(): Context?
    fun getTag(): String = title
    /**
     * getTag and title each default to the other, so an implementation must override at least one
     * of them.
     */
    val title: String
        get() = getTag()

    fun refreshUnit(unit: MediationUnit) {}
    fun notifyLoaded(unit: MediationUnit) {}
    fun onAgentReleased(agent: MediationAgent) {}
}
