package com.velvovik.mediation.bidding

import com.velvovik.internal.services.NoticeResponse
import org.json.JSONObject

/**
 * Result of an auction sent to a bidder: type 0 win, 2 timeout, 100..103 loss reasons; network
 * is the rival that set the clearing price.
 */
open class AuctionNotice(val type: Int, val clearingPrice: Double, val network: String) {
    /**
     * Only type 0 is a win; a timeout (2) and every loss reason count as not winning.
     */
    val isWinner: Boolean
        get() = type == 0

    /** The bidder's answer; null when all is well. */
    open fun onWin(json: JSONObject?) {}

    open fun onResponse(response: NoticeResponse) {}
}
