/*
 * Carries an auction result to bidding units. sendLossNotices forwards this notice to each other
 * unit that holds a cached ad. A send failure or a network response ends in onWin, which asks the
 * controller to load the unit only when isWinner is set and a unit is present. A response without
 * JSON gets a built object holding its error and code before reaching onWin.
 */
package com.velvovik.internal.bidding

import android.util.Log

import com.velvovik.internal.services.NoticeResponse
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit

import org.json.JSONObject

internal class BidNotice(
    private val handler: BiddingController,
    private val unit: BiddingUnit?,
    type: Int,
    price: Double,
    network: String
) : AuctionNotice(type, price, network) {

    override fun onWin(json: JSONObject?) {
        if (!isWinner) return
        val unit = unit ?: return

        if (AdServices.isDebugMode())
            printToLog(unit, "Response Win notice")

        handler.loadWinner(unit)
    }

    fun sendNotice(unit: BiddingUnit) {
        try {
            unit.sendAuctionNotice(this)
        } catch (e: Throwable) {
            printToLog(unit, "Send notice failed: $e", Log.WARN)
            // A failed send is treated like an answered notice, so a winning unit is still loaded
            // even when its network throws.
            onWin(null)
        }
    }

    private fun printToLog(unit: BiddingUnit, message: String, priority: Int = Log.VERBOSE) {
        val identifier = unit.networkInfo.identifier
        Log.println(priority, "CAS.AI", "${handler.title} [$identifier] $message")
    }

    private fun printToLog(message: String) {
        Log.println(Log.VERBOSE, "CAS.AI", "${handler.title}: $message")
    }

    fun sendLossNotices(units: Array<BiddingUnit>) {
        val logMessage = StringBuilder("Send Loss notice, clearing price ")
            .append(AdServices.formatForPrice.format(clearingPrice)).append(":")

        for (unit in units) {
            // Skips the unit this notice belongs to and units without a cached ad, so only the
            // others are told they lost.
            if (unit == this.unit || !unit.isAdCached()) continue
            logMessage.append(" ").append(unit.network)
            sendNotice(unit)
        }
        if (AdServices.isDebugMode()) printToLog(logMessage.toString())
    }

    override fun onResponse(response: NoticeResponse) {
        onWin(response.json ?: JSONObject()
            .put("error", response.error.toString())
            .put("code", response.code)
        )
    }
}
