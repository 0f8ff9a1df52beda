/*
 * Connects Vungle to the mediation: initMain starts the SDK with the adapter itself as listener,
 * and the listener methods report success or failure back. Banners pick a native agent when a
 * native entry is set and a sized banner otherwise. Interstitial and rewarded agents are built
 * from their own entries. initBidding builds a bidding unit that carries the app id and the
 * publisher and endpoint settings.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.vungle.VungleBannerAgent
import com.velvovik.adapters.vungle.VungleBiddingUnit
import com.velvovik.adapters.vungle.VungleInterstitialAgent
import com.velvovik.adapters.vungle.VungleNativeBannerAgent
import com.velvovik.adapters.vungle.VungleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * The Vungle network; a unit's id is its settings' "<format>_Id" entry, a native banner's
 * "banner_native_Id"; a "<format>_BidId" entry bids with the settings' "PublisherId" and "EndPointId".
 */
class VungleAdapter : MediationAdapter("Vungle"), InitializationListener {

    override fun getAdapterVersion() = "7.1.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "7.1.0"

    /**
     * Unlike the required version, this reads the version reported by the running Vungle SDK.
     */
    override fun getVersionAndVerify(): String = VungleAds.getSdkVersion()

    override fun initMain() = VungleAds.init(contextService.context, appID, this)

    override fun onSuccess() = onInitialized()

    /**
     * The Vungle error's message is passed on as the reason initialization failed.
     */
    override fun onError(error: VungleError) = onInitializeFailed(error.errorMessage)

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        val settings = info.getSettings()
        // A null unit name or an empty bid entry means no bidding unit for that format.
        val id = settings.optString(info.createUnitName("BidId", adType, size, false, false) ?: return null)
        return if (id.isEmpty()) null
        else VungleBiddingUnit(adType, info, id, appID, settings.optString("PublisherId"), settings.optString("EndPointId"))
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent {
        val native = info.getSettings().optString(info.createUnitName("Id", 9, null, false, false))
        // Every waterfall agent built here gets null as its second argument.
        return if (native.isNotEmpty()) VungleNativeBannerAgent(native, null)
        else VungleBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)), null)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        VungleInterstitialAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)), null)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        VungleRewardedAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)), null)
}
