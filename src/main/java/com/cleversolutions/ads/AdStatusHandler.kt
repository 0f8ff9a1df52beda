package com.cleversolutions.ads

/**
 * What is known about a shown ad: cpm is per thousand impressions, priceAccuracy 0 estimated,
 * 1 exact bid, 2 undisclosed.
 */
interface AdStatusHandler {
    val adType: AdType
    val cpm: Double
    val identifier: String
    val creativeIdentifier: String?
    val priceAccuracy: Int
    val network: String
}
