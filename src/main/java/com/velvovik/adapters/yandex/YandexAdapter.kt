/*
 * Builds Yandex agents from the unit ids in the settings. initMain reports success at once,
 * without any SDK call.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.yandex.YandexBannerAgent
import com.velvovik.adapters.yandex.YandexInterstitialAgent
import com.velvovik.adapters.yandex.YandexNativeBannerAgent
import com.velvovik.adapters.yandex.YandexRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo

/** The Yandex network; a unit's id is its settings' "<format>_Id" entry, a native banner's "banner_native_Id". */
class YandexAdapter : MediationAdapter("Yandex") {

    override fun getAdapterVersion() = "26.1.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "6.1.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() = onInitialized()

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent {
        // Type 9 is looked up without a size, so a non-empty native entry serves every banner
        // size; the sized banner entry applies only when that entry is empty.
        val native = info.getSettings().optString(info.createUnitName("Id", 9, null, false, false))
        return if (native.isNotEmpty()) YandexNativeBannerAgent(native)
        else YandexBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        YandexInterstitialAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        YandexRewardedAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)))
}
