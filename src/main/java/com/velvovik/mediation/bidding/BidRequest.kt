package com.velvovik.mediation.bidding

import android.content.Context
import com.cleversolutions.ads.AdSize
import org.json.JSONStringer

/** An OpenRTB request being built for one bidding unit. */
interface BidRequest {
    fun getContext(): Context
    fun getAdSize(): AdSize?
    fun getFloor(): Double
    fun getFormattedPrice(): String
    fun buildRequest(maxTimeoutSeconds: Int): JSONStringer
    fun addApp(id: String, publisherId: String, stringer: JSONStringer): JSONStringer
    fun addImp(placementId: String, displayManager: String?, displayManagerVersion: String?, stringer: JSONStringer): JSONStringer
    fun closeImp(stringer: JSONStringer): JSONStringer
    fun addScreenSize(stringer: JSONStringer): JSONStringer
    fun addUser(stringer: JSONStringer, vararg ext: Pair<String, Any?>): JSONStringer
}
