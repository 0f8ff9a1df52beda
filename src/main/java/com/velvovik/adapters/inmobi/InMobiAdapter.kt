/*
 * Builds InMobi agents and bidding units from numeric placement ids in the settings. initMain
 * reports readiness at once, without any SDK call. Interstitial and rewarded both use
 * InMobiInterstitialAgent, with the placement read under flag 2 or 4.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.inmobi.InMobiBannerAgent
import com.velvovik.adapters.inmobi.InMobiBiddingUnit
import com.velvovik.adapters.inmobi.InMobiInterstitialAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The InMobi network; a unit's placement is its settings' "<format>_Id" entry, a number. Rewarded
 * ads are interstitials whose reward counts as completion; a "<format>_BidId" entry bids.
 */
class InMobiAdapter : MediationAdapter("InMobi") {

    override fun getAdapterVersion() = "10.6.2.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "10.6.2"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() = onInitialized()

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        // The flag is masked with 8. For example, adType 9 gives 8, so no unit is made, while
        // adType 4 gives 0 and continues.
        if (adType and 8 != 0) return null
        // A null unit name or an empty BidId entry means no bidding. A non-numeric id throws a
        // NumberFormatException from toLong.
        val id = info.getSettings().optString(info.createUnitName("BidId", adType, size, false, false) ?: return null)
        return if (id.isEmpty()) null else InMobiBiddingUnit(adType, info, id.toLong())
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent =
        InMobiBannerAgent(placement(info, 1, size), null)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        InMobiInterstitialAgent(placement(info, 2, null), null)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        InMobiInterstitialAgent(placement(info, 4, null), null)

    /**
     * The required entry is read with getString and then parsed to a Long.
     */
    private fun placement(info: MediationInfo, adType: Int, size: AdSize?) =
        info.getSettings().getString(info.createUnitName("Id", adType, size, false, false)).toLong()
}
