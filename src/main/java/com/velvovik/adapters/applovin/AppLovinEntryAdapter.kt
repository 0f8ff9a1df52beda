/*
 * Builds AppLovin agents from zone ids read by ad type flag, and passes the superclass's sdk to
 * every agent. The superclass is named in full because it shares this class's simple name.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.applovin.AppLovinBannerAgent
import com.velvovik.adapters.applovin.AppLovinIncentivizedAgent
import com.velvovik.adapters.applovin.AppLovinInterstitialAgent
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo

/** The AppLovin network: a unit's zone is its settings' "<format>_Id" entry, none for the default zone. */
internal class AppLovinAdapter : com.velvovik.adapters.applovin.AppLovinAdapter("AppLovin") {

    /**
     * Unlike the other adapters' ids, this one is read with optString. The size defaults to null
     * and is given only for banners.
     */
    private fun zone(info: MediationInfo, adType: Int, size: AdSize? = null) =
        info.getSettings().optString(info.createUnitName("Id", adType, size, false, false))

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent =
        AppLovinBannerAgent(zone(info, 1, size), sdk)

    override fun initInterstitial(info: MediationInfo): MediationAgent = AppLovinInterstitialAgent(zone(info, 2), sdk)

    override fun initRewarded(info: MediationInfo): MediationAgent = AppLovinIncentivizedAgent(zone(info, 4), sdk)
}
