/*
 * Builds IronSource agents for the mediation. Each waterfall format resolves its instance id
 * through instance() and wraps it in a demand-only agent. initBidding adds a bidding unit only
 * where a LevelPlay entry is set. Banner, interstitial and rewarded pass types 1, 2 and 4, and
 * only the banner passes its size into the unit name.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.ironsource.mediationsdk.IronSource
import com.velvovik.adapters.ironsource.DemandOnlyBannerAdapter
import com.velvovik.adapters.ironsource.DemandOnlyInterstitialAdapter
import com.velvovik.adapters.ironsource.DemandOnlyRewardedVideoAdapter
import com.velvovik.adapters.ironsource.IronSourceBiddingUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The IronSource network: the app key is the app id. A waterfall unit is the demand-only instance
 * of the settings' "<format>_Id" entry; one with a "<format>_LevelPlay" entry bids through LevelPlay.
 */
class IronSourceAdapter : MediationAdapter("IronSource") {

    /**
     * Only banners pass a size; interstitial and rewarded keep the default null, so one entry
     * serves each of them.
     */
    private fun instance(info: MediationInfo, adType: Int, size: AdSize? = null) =
        info.getSettings().getString(info.createUnitName("Id", adType, size, false, false))

    override fun getAdapterVersion() = "7.7.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "7.7.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() {
        // Initialization is reported as soon as IronSource.init returns, without waiting for an
        // SDK callback, and it uses the current activity from the context service.
        IronSource.init(contextService.current, appID)
        onInitialized()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent =
        DemandOnlyBannerAdapter.createAgent(instance(info, 1, size))

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        DemandOnlyInterstitialAdapter.createAgent(instance(info, 2))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        DemandOnlyRewardedVideoAdapter.createAgent(instance(info, 4))

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        val levelPlay = info.getSettings().optString(info.createUnitName("LevelPlay", adType, size, false, false))
        // An empty LevelPlay entry means no bidding unit, so that format loads only through its
        // demand-only waterfall instance.
        return if (levelPlay.isEmpty()) null else IronSourceBiddingUnit(adType, info, levelPlay)
    }
}
