package com.velvovik.internal

import com.velvovik.internal.mediation.NetworkConfig

/**
 * The remote configuration of one manager, read from JSON with Gson. Intervals of -1 are not set;
 * rates hold one floor per network, and gdpr 0 means no consent is asked, 2 prefers Google UMP.
 */
class AdRequestData {
    var name = ""
    var countryCode: String? = null
    var mediationAllowed = true
    var networks: Array<NetworkConfig> = emptyArray()
    var bannerRates = FloatArray(0)
    var interstitialRates = FloatArray(0)
    var rewardedRates = FloatArray(0)
    var endlessFlag = 0
    var admobAppId: String? = null
    var bannerRefreshInterval = -1
    var interstitialInterval = -1
    var trialAdFreeInterval = -1L
    var gdpr = 1
    /**
     * RemoteConfigRequest sets this when the server answers. merge never copies it.
     */
    var ready = false

    /** Takes the other's settings and keeps these networks and rates. */
    fun merge(other: AdRequestData) {
        // An empty name, null strings and intervals of -1 keep the current values; gdpr is always
        // taken. Networks, rates, mediationAllowed, endlessFlag and ready never change.
        if (other.name.isNotEmpty()) name = other.name
        other.countryCode?.let { countryCode = it }
        other.admobAppId?.let { admobAppId = it }
        if (other.bannerRefreshInterval > -1) bannerRefreshInterval = other.bannerRefreshInterval
        if (other.interstitialInterval > -1) interstitialInterval = other.interstitialInterval
        if (other.trialAdFreeInterval > -1) trialAdFreeInterval = other.trialAdFreeInterval
        gdpr = other.gdpr
    }
}
