package com.velvovik.internal.content

import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import kotlin.math.round

internal class AdStatus : AdStatusHandler {

    override val adType: AdType
    override val cpm: Double
        get() = price * 1000.0
    override val identifier: String
    override val creativeIdentifier: String?
    override val priceAccuracy: Int
    override val network: String

    private val price: Double
    private val extraInfo = ""
    private val extraData = ""

    /**
     * The handler's cpm is turned back into a per-impression price, e.g. 2.5 becomes 0.0025.
     */
    constructor(ad: AdStatusHandler) : this(ad, ad.cpm / 1000.0, ad.priceAccuracy)

    constructor(ad: AdStatusHandler, cpm: Double, accuracy: Int) : this(ad.adType, ad.network, ad.identifier,
        ad.creativeIdentifier, accuracy, cpm)

    constructor(type: AdType, network: String, identifier: String, creativeIdentifier: String?, accuracy: Int, price: Double) {
        this.adType = type
        this.identifier = identifier
        this.creativeIdentifier = creativeIdentifier
        this.priceAccuracy = accuracy

        // No price for accuracy 2, otherwise rounded to 6 decimal places
        this.price =
            if (accuracy == 2) 0.0
            else round(price * AdServices.getAnalytics().getRevenueMultiplier() * 1000000.0) / 1000000.0

        // AdMob identifiers containing a slash are reported under CASExchange.
        this.network = if (network == "AdMob" && identifier.contains('/'))
            "CASExchange" else network
    }

    fun getPrice(): Double = price
}
