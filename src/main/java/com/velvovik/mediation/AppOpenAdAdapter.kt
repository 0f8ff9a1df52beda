package com.velvovik.mediation

import com.cleversolutions.ads.AdType

/** Marks a unit that shows app-open ads. */
interface AppOpenAdAdapter {
    val adType: AdType
    val cpm: Double
}
