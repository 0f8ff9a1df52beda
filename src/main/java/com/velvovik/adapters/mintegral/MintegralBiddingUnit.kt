/*
 * Runs a Mintegral client-side bid for one ad unit and turns the answer into a mediation bid.
 * startBidding builds a BidManager, with banner parameters when a banner size is given, and
 * listens to it. The SDK callbacks are posted through CASHandler to handleResponse, which either
 * fails the request or stores the token in the shared MBridgeIds and records the bid. That same
 * MBridgeIds object is handed to every agent createAgent builds. sendAuctionNotice reports a win
 * or a loss back to Mintegral, and awaitingNotice guards it.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import org.json.JSONObject

class MintegralBiddingUnit(
    type: Int,
    info: MediationInfo,
    mbIds: MBridgeIds,
    private val bannerSize: BannerSize?
) : BiddingUnit(type, info, mbIds.unitId), BidListennning {

    /**
     * Shared with each agent built by createAgent; handleResponse writes its bidToken, and the
     * rewarded agent reads that token when it loads.
     */
    private val unitIds = mbIds
    /**
     * Kept from a successful response so that win and loss notices can be sent later; clearBid
     * resets it, and isAdCached requires it.
     */
    private var bidResponse: BidResponsed? = null
    private var context: Context? = null
    /**
     * Set by every startBidding and cleared by the first win or loss notice, so a repeated winner
     * notice only gets a warning back.
     */
    private var awaitingNotice = false

    override fun createAgent(): MediationAgent {
        // Type 4 maps to rewarded and 2 to interstitial; type 1 maps to banner when a size is
        // given and to native otherwise; any other type throws.
        return when (getAdTypeWithoutNative()) {
            4 -> MintegralRewardedAgent(unitIds)
            2 -> MintegralInterstitialAgent(unitIds)
            1 -> when {
                bannerSize != null -> MintegralBannerAgent(
                    unitIds,
                    bannerSize
                )
                else -> MintegralNativeAgent(unitIds)
            }
            else -> throw NotImplementedError()
        }
    }

    override fun startBidding(request: BidRequest) {
        // Drops the previous bid's token so that an agent built while this bid is pending cannot
        // load an older bid.
        unitIds.bidToken = ""
        awaitingNotice = true
        // Later win and loss notices are sent with this application context rather than with the
        // request's own context.
        context = request.context.applicationContext
        // The floor is sent only when it is positive; for example, a floor of 0.0 becomes null and
        // no floor is passed.
        val floor = if (request.floor > 0.0) request.formattedPrice else null
        val bidManager = when {
            bannerSize != null -> BidManager(
                BannerBidRequestParams(
                    unitIds.placementId,
                    unitIds.unitId,
                    floor,
                    bannerSize.width,
                    bannerSize.height
                )
            )
            else -> BidManager(unitIds.placementId, unitIds.unitId, floor)
        }
        // The listener has to be set before bid() so that the result reaches onFailed or
        // onSuccessed.
        bidManager.setBidListener(this)
        bidManager.bid()
    }

    override fun clearBid() {
        super.clearBid()
        bidResponse = null
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && bidResponse != null
    }


    override fun onFailed(message: String?) {
        postResponse(null, message)
    }

    override fun onSuccessed(bidResponsed: BidResponsed?) {
        // A null response still takes the failure path in handleResponse, reported with this
        // message.
        postResponse(bidResponsed, "Loaded empty bid")
    }

    private fun postResponse(
        responsed: BidResponsed?,
        message: String?
    ) {
        // Both callbacks are reposted here, so every change to the bid state runs from the
        // CASHandler queue.
        CASHandler.post {
            handleResponse(responsed, message)
        }
    }

    private fun handleResponse(
        responsed: BidResponsed?,
        message: String?
    ) {
        if (responsed == null) {
            // A failure message is mapped to a mediation error code; -1 is passed as the third
            // argument on every failure path here.
            val error = MintegralErrorMapper.mapError(message)
            onRequestFailed(error.errorMessage(), error.errorCode(), -1)
            return
        }
        // The price string is parsed, so "1.25" becomes 1.25, while an empty or non-numeric price
        // gives null, sends a loss notice and fails the request.
        val price = responsed.getPrice().toDoubleOrNull()
        if (price == null) {
            responsed.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            onRequestFailed("Price is empty or not Double: " + responsed.price, 0, -1)
        } else {
            val token = responsed.bidToken
            if (token == null) {
                responsed.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
                onRequestFailed("AdMarkup is empty with price: $price", 0, -1)
                return
            }
            // The token is stored in the shared ids before setBid, so the agent created for this
            // unit loads this exact bid.
            unitIds.bidToken = token
            setBid(
                BidResponse(
                    price = price,
                    bidToken = token,
                    bidId = responsed.bidId,
                    currency = responsed.cur
                )
            )
            // Stored only on success, which makes isAdCached possible from this point on.
            bidResponse = responsed
            logBidReceived()
            onRequestSuccess()
        }
    }


    override fun sendAuctionNotice(notice: AuctionNotice) {
        when {
            notice.isWinner -> {
                // Only the first winner notice after startBidding sends Mintegral a win notice.
                if (awaitingNotice) {
                    awaitingNotice = false
                    val bidResponsed = bidResponse
                    if (bidResponsed != null) {
                        bidResponsed.sendWinNotice(context)
                        notice.onWin(null)
                    } else {
                        notice.onWin(JSONObject().put("error", "Bid is null"))
                    }
                } else {
                    notice.onWin(JSONObject().put("warning", "Notice already send"))
                }
            }
            // A losing unit that holds a bid reports timeout for notice type 2 and not-highest for
            // any other type, then disposes its ad.
            hasBid() -> {
                awaitingNotice = false
                bidResponse?.sendLossNotice(
                    context, when (notice.type) {
                        2 -> BidLossCode.bidTimeOut()
                        else -> BidLossCode.bidPriceNotHighest()
                    }
                )
                disposeAd()
                notice.onWin(null)
            }
            else -> notice.onWin(null)
        }
    }
}
