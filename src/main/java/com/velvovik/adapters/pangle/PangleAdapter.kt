/*
 * Creates Pangle agents from slot ids in the mediation settings. Banners choose between a native
 * agent and a classic one, while interstitial and rewarded map straight to their own agents.
 * initBidding adds an auction unit only when a bid slot is configured. Initialization is
 * asynchronous and finishes in the PAGSdk callback.
 */
package com.velvovik.adapters

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.pangle.PangleBannerAgent
import com.velvovik.adapters.pangle.PangleBiddingUnit
import com.velvovik.adapters.pangle.PangleInterstitialAgent
import com.velvovik.adapters.pangle.PangleNativeAgent
import com.velvovik.adapters.pangle.PangleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The Pangle network; a slot id is its settings' "<format>_Id" entry (a native banner's
 * "banner_native_Id"), a bidding slot's "<format>_BidId".
 */
class PangleAdapter : MediationAdapter("Pangle") {

    override fun getAdapterVersion() = "5.7.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "5.7.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() {
        // The adapter counts as initialized only once Pangle's init callback runs, not when
        // PAGSdk.init returns.
        PAGSdk.init(contextService.context) { onInitialized() }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent {
        // A non-empty native entry wins over any banner entry, and because the native name is
        // looked up without a size, one native slot serves every banner size.
        val native = info.getSettings().optString(info.createUnitName("Id", 9, null, false, false))
        return if (native.isNotEmpty()) PangleNativeAgent(native)
        else PangleBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        PangleInterstitialAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        PangleRewardedAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)))

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        // A null unit name and an empty entry both mean no bidding unit.
        val slotId = info.getSettings().optString(info.createUnitName("BidId", adType, size, false, false) ?: return null)
        return if (slotId.isEmpty()) null else PangleBiddingUnit(adType, info, slotId)
    }
}
