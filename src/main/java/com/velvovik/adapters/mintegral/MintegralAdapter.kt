package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.adapters.mintegral.MintegralBiddingUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The Mintegral network, whose ads all load from a bid token: a unit id is its settings'
 * "<format>_Id" entry (a native banner's "banner_native_Id"), its placement id "<format>_PlacementId".
 */
class MintegralAdapter : MediationAdapter("Mintegral") {

    override fun getAdapterVersion() = "16.6.0.0"

    override fun getVerifyError(): String? = null

    override fun getRequiredVersion() = "16.6.0"

    override fun getVersionAndVerify() = getRequiredVersion()

    override fun initMain() = onInitialized()

    override fun supportBidding() = 1

    override fun initBidding(adType: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        val settings = info.getSettings()
        // A null unit name or an empty Id entry gives no bidding unit.
        val unitId = settings.optString(info.createUnitName("Id", adType, size, false, false) ?: return null)
        if (unitId.isEmpty()) return null
        // MBridgeIds takes the placement id first, then the unit id. A missing PlacementId entry
        // passes as an empty string.
        val ids = MBridgeIds(settings.optString(info.createUnitName("PlacementId", adType, size, false, false)), unitId)
        // Only a banner with a size gets a BannerSize, built from that width and height. Every
        // other type passes null.
        return MintegralBiddingUnit(adType, info, ids, if (adType == 1 && size != null) BannerSize(0, size.width, size.height) else null)
    }
}
