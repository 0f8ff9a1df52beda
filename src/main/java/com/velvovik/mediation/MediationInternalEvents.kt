package com.velvovik.mediation

/**
 * Holds only the Handler type; nothing is registered in this object.
 */
object MediationInternalEvents {
    /** Type 1 is a bidding unit event, 2 a waterfall unit event. */
    fun interface Handler {
        fun onUnitEvent(unit: MediationUnit, type: Int)
    }
}
