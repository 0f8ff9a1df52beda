/*
 * Turns Bigo settings entries into agents and bidding units. initMain starts the Bigo SDK and
 * reports readiness from its callback. The init methods read a slot id by ad type flag (1, 2 or 4)
 * and wrap it in the matching agent, while initBidding uses a separate BidId entry.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.bigo.BigoBannerAgent
import com.velvovik.adapters.bigo.BigoBiddingUnit
import com.velvovik.adapters.bigo.BigoInterstitialAgent
import com.velvovik.adapters.bigo.BigoNativeAgent
import com.velvovik.adapters.bigo.BigoRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import sg.bigo.ads.BigoAdSdk

/**
 * The Bigo network; a slot id is its settings' "<format>_Id" entry (a native banner's
 * "banner_native_Id"), a bidding slot's "<format>_BidId".
 */
class BigoAdapter : MediationAdapter("Bigo") {

    override fun getAdapterVersion() = "4.2.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "4.2.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() {
        // onInitialized runs from the SDK's initialization callback, not right after the call.
        BigoAdSdk.initialize(contextService.context) { onInitialized() }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent {
        // A non-empty native entry selects BigoNativeAgent and ignores the size. Otherwise the
        // banner id is read with getString.
        val native = info.getSettings().optString(info.createUnitName("Id", 9, null, false, false))
        return if (native.isNotEmpty()) BigoNativeAgent(native)
        else BigoBannerAgent(info.getSettings().getString(info.createUnitName("Id", 1, size, false, false)))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        BigoInterstitialAgent(info.getSettings().getString(info.createUnitName("Id", 2, null, false, false)))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        BigoRewardedAgent(info.getSettings().getString(info.createUnitName("Id", 4, null, false, false)))

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        // No bidding unit is made when createUnitName returns null or the BidId entry is empty.
        // For example, an empty entry for adType 2 returns null.
        val slotId = info.getSettings().optString(info.createUnitName("BidId", adType, size, false, false) ?: return null)
        return if (slotId.isEmpty()) null else BigoBiddingUnit(adType, info, slotId)
    }
}
