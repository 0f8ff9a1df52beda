/*
 * Holds a fixed snapshot of one ad impression: type, unit and creative ids, network, price
 * accuracy and a per-impression price derived from CPM. The secondary constructors copy these from
 * another status, converting CPM to price, and getCpm converts back.
 */
package com.velvovik.internal.content

import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import kotlin.math.round

internal class AdStatus : AdStatusHandler {

    private val type: AdType
    private val unitId: String
    private val creativeId: String?
    private val accuracy: Int
    private val networkName: String

    override fun getAdType() = type
    override fun getCpm() = price * 1000.0
    override fun getIdentifier() = unitId
    override fun getCreativeIdentifier() = creativeId
    override fun getPriceAccuracy() = accuracy
    override fun getNetwork() = networkName

    private val price: Double
    private val extraInfo = ""
    private val extraData = ""

    /**
     * Example: CPM 2.5 becomes price 0.0025 before the revenue multiplier is applied in the main
     * constructor.
     */
    constructor(ad: AdStatusHandler) : this(ad, ad.cpm / 1000.0, ad.priceAccuracy)

    constructor(ad: AdStatusHandler, cpm: Double, accuracy: Int) : this(ad.adType, ad.network, ad.identifier,
        ad.creativeIdentifier, accuracy, cpm)

    constructor(type: AdType, network: String, identifier: String, creativeIdentifier: String?, accuracy: Int, price: Double) {
        this.type = type
        this.unitId = identifier
        this.creativeId = creativeIdentifier
        this.accuracy = accuracy

        // No price for accuracy 2, otherwise rounded to 6 decimal places
        this.price =
            if (accuracy == 2) 0.0
            else round(price * AdServices.getAnalytics().getRevenueMultiplier() * 1000000.0) / 1000000.0

        // AdMob unit ids containing a slash are reported under CASExchange.
        this.networkName = if (network == "AdMob" && identifier.contains('/'))
            "CASExchange" else network
    }

    fun getPrice(): Double = price
}
