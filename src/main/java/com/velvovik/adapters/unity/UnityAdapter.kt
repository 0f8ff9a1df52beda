/*
 * Maps Unity Ads formats to agents by placement. Banners use UnityBannerAgent with the size in the
 * lookup, while interstitial and rewarded share UnityAdsAgent and differ only in the type passed
 * to placement().
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.unity3d.ads.UnityAds
import com.velvovik.adapters.unity.UnityAdsAgent
import com.velvovik.adapters.unity.UnityBannerAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo

/** The Unity Ads network: the game is the app id, a unit's placement its settings' "<format>_Id" entry. */
class UnityAdapter : MediationAdapter("Unity") {

    private fun placement(info: MediationInfo, adType: Int, size: AdSize? = null) =
        info.getSettings().getString(info.createUnitName("Id", adType, size, false, false))

    override fun getAdapterVersion() = "4.9.2.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "4.9.2"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() {
        // The third argument turns test mode off. onInitialized follows at once rather than
        // waiting for Unity's completion listener, which is not passed here.
        UnityAds.initialize(contextService.context, appID, false)
        onInitialized()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent = UnityBannerAgent(placement(info, 1, size))

    override fun initInterstitial(info: MediationInfo): MediationAgent = UnityAdsAgent(placement(info, 2))

    override fun initRewarded(info: MediationInfo): MediationAgent = UnityAdsAgent(placement(info, 4))
}
