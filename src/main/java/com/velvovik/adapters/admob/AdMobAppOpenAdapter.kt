/*
 * Declares an app-open mediation unit named "AdMob" that calls setPriceAccuracy(2) on creation and
 * reports AdType.None and a CPM of zero.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.AdType

class AdMobAppOpenAdapter(placementId: String): MediationUnit(placementId, "AdMob"), AppOpenAdAdapter {

    init {
        setPriceAccuracy(2)
    }

    override fun getAdType(): AdType {
        return AdType.None
    }

    override fun getCpm(): Double {
        return 0.0
    }

}
