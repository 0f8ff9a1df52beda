/*
 * Maps mediation requests to AdMob agents. Each init method reads a unit id from the info's
 * settings under a name built from the ad type flag, where 1, 2 and 4 match AdType's Banner,
 * Interstitial and Rewarded, and wraps that id in an agent.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.velvovik.adapters.admob.AdMobBannerAgent
import com.velvovik.adapters.admob.AdMobNativeBannerAgent
import com.velvovik.adapters.admob.AdMobInterstitialAgent
import com.velvovik.adapters.admob.AdMobRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo

/** The AdMob network; a unit's id is its settings' "<format>_Id" entry, a native banner's "banner_native_Id". */
class AdMobAdapter : MediationAdapter("AdMob") {

    override fun getAdapterVersion() = "22.6.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "22.6.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    /**
     * Reports initialization straight after MobileAds.initialize, without passing or waiting for a
     * completion listener.
     */
    override fun initMain() {
        MobileAds.initialize(contextService.context)
        onInitialized()
    }

    /**
     * A non-empty native entry wins, and then the size is not used. Otherwise the sized banner id
     * is read with getString and becomes an AdMobBannerAgent.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent {
        val native = info.getSettings().optString(info.createUnitName("Id", 9, null, false, false))
        return if (native.isNotEmpty()) AdMobNativeBannerAgent(native)
        else AdMobBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        AdMobInterstitialAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        AdMobRewardedAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)))
}
