/*
 * Builds a JSON bid request for one Vungle placement and posts it to the Vungle bidder.
 * startBidding first checks configuration, network, SDK state and, when the SDK knows the
 * placement, its format and bidding flag. It then fetches a bid token and writes the impression
 * with a native, banner or video object, followed by the app and user data. When a bid wins,
 * createAgent turns the returned markup into the agent that matches the format.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.internal.ConfigManager

class VungleBiddingUnit(
    format: Int,
    info: MediationInfo,
    placementId: String,
    private val appId: String,
    private val publisherId: String,
    private val endPointId: String
) : BiddingUnit(format, info, placementId) {

    /**
     * Bit 8 of format marks native; for example, format 9 (binary 1001) is native and format 1 is
     * not.
     */
    private val isNative = (format and 8) == 8

    /**
     * The checks run in order and the first one that fails reports onRequestFailed and returns, so
     * an empty endpoint is reported even when the network is also down.
     */
    override fun startBidding(request: BidRequest) {
        if (endPointId.isEmpty()) {
            onRequestFailed("Endpoint is not configured properly", 6, -1)
            return
        } else if (publisherId.isEmpty()) {
            onRequestFailed("PublisherId is not configured properly", 6, -1)
            return
        } else if (!AdServices.networkState.isConnected()) {
            onRequestFailed("Not connection", 2, -1)
            return
        } else if (!VungleAds.isInitialized()) {
            onRequestFailed("Not initialized", 0, -1)
            return
        }

        val configPlacement = ConfigManager.getPlacement(placementId)
        // A placement the SDK's config does not know skips the format and header-bidding checks
        // and is still bid on.
        if (configPlacement != null) {
            val isCorrect = when (getAdTypeWithoutNative()) {
                4 -> configPlacement.isRewardedVideo()
                2 -> configPlacement.isInterstitial()
                // For a banner, the native flag wins. Otherwise AdSize.MEDIUM_RECTANGLE requires an
                // MREC placement, and any other size needs a non-MREC banner placement.
                1 -> if (isNative) configPlacement.isNative()
                else if (request.adSize == AdSize.MEDIUM_RECTANGLE) configPlacement.isMREC()
                else configPlacement.isBannerNonMREC()
                else -> false
            }
            if (!isCorrect) {
                onRequestFailed("Invalid placement format", 6, -1)
                return
            } else if (!configPlacement.headerBidding) {
                onRequestFailed("Placement is not bidding", 6, -1)
                return
            }
        }

        val token = VungleAds.getBiddingToken(request.getContext())
        // A token shorter than 10 characters is treated as empty; for example, a 9-character token
        // fails here.
        if (token.isNullOrEmpty() || token.length < 10) {
            onRequestFailed("Bid token is empty", 2, -1)
            return
        }

        // The writer is a streaming JSON builder, so every object() or array() opened below must
        // be closed by its matching endObject() or endArray(), in order.
        val writer = request.buildRequest(1)
        request.addImp(placementId, "Vungle", VungleAds.getSdkVersion(), writer)

        // Create JSONObject for: "/ext/vungle"
        writer.key("ext").`object`().key("vungle").`object`().key("bid_token").value(token)
            .endObject().endObject()

        // The native object is written when the native flag is set or when the type is 8, and it
        // takes priority over the banner and video objects.
        if (isNative || getAdTypeWithoutNative() == 8) {
            // Create JSONObject for: imp.native
            writer.key("native").`object`().endObject()
        } else if (getAdTypeWithoutNative() == 1) {
            // Only type 1 reaches this branch; the banner object gets the screen size from the
            // request plus fixed position, frame, ext, btype and battr fields.
            writer.key("instl").value(1L)
            // Create JSONObject for: imp.banner
            writer.key("banner").`object`().let {
                request.addScreenSize(it)
                it.key("pos").value(7L)
                it.key("topframe").value(1L)
                it.key("ext").`object`().let { ext ->
                    ext.key("placementtype").value("interstitial")
                    ext.key("playableonly").value(false)
                    ext.key("allowscustomclosebutton").value(false)
                }.endObject()
                it.key("btype").array().value(4L).endArray()
                it.key("battr").array().value(1L).value(2L).endArray()
            }.endObject()
        } else {
            // Create JSONObject for: imp.video
            writer.key("video").`object`().let {
                request.addScreenSize(it)
                it.key("mimes").array().value("video/mp4").endArray()
                it.key("protocols").array().value(2L).value(5L).endArray()
                it.key("skip").value(1L)
                it.key("skipmin").value(6L)
                it.key("skipafter").value(5L)
                it.key("minduration").value(0L)
                it.key("maxduration").value(60L)
                it.key("linearity").value(1L)
                it.key("minbitrate").value(250L)
                it.key("maxbitrate").value(9999L)
                it.key("boxingallowed").value(1L)
                it.key("playbackmethod").array().value(1L).value(2L).value(3L).value(4L).endArray()
                it.key("delivery").array().value(2L).endArray()
                it.key("pos").value(7L)
            }.endObject()
        }

        // Impression, app and user are closed in this order, and the last endObject() closes the
        // root object so that writer.toString() yields complete JSON.
        request.closeImp(writer)
        request.addApp(appId, publisherId, writer)
            .endObject()
        request.addUser(writer)
            .endObject()

        writer.endObject()

        // The endpoint id becomes the last path segment; it was checked as non-empty above. The
        // "vungleBidUrl" property points the request at another bidder.
        val url = (AdServices.getProperty("vungleBidUrl") ?: "https://rtb.ads.vungle.com/bid/t/") + endPointId
        val body = writer.toString()
        postBidRequest(url, body)
    }

    override fun createAgent(): MediationAgent {
        // Throws if no bid markup is stored, so this is only valid after a bid has returned
        // markup; type 1 picks the native or plain banner agent by the native flag, and any other
        // type throws NotImplementedError.
        val adMarkup = getBidMarkup()!!
        return when (getAdTypeWithoutNative()) {

            2 ->
                VungleInterstitialAgent(placementId, adMarkup)

            4 ->
                VungleRewardedAgent(placementId, adMarkup)

            1 -> if (isNative) {
                VungleNativeBannerAgent(placementId, adMarkup)
            } else {
                VungleBannerAgent(placementId, adMarkup)
            }

            else -> throw NotImplementedError()
        }
    }

}
