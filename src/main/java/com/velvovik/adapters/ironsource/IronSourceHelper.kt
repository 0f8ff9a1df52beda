/*
 * Translates between the IronSource SDK and the mediation agents: integer ad types and banner size
 * ids become IronSource constants, SDK load errors become agent failure calls, and impression data
 * becomes revenue reports. The IronSourceHelper object passes each call unchanged to the top-level
 * functions. It also exposes bannerRef, the one piece of shared mutable state here, through its
 * accessors.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Any value other than 1, 2, 4 or 8 throws NotImplementedError, including a combined value such as
 * 3.
 */
internal fun toAdUnit(adType: Int) = when (adType) {
    1 -> IronSource.AD_UNIT.BANNER
    2 -> IronSource.AD_UNIT.INTERSTITIAL
    4 -> IronSource.AD_UNIT.REWARDED_VIDEO
    8 -> IronSource.AD_UNIT.NATIVE_AD
    else -> throw NotImplementedError()
}

/**
 * Only sizeId 1 and 2 pick a special size; every other id, known or not, gets the standard BANNER
 * size.
 */
internal fun MediationBannerAgent.getBannerSize() = when (sizeId) {
    1 -> ISBannerSize.LARGE
    2 -> ISBannerSize.RECTANGLE
    else -> ISBannerSize.BANNER
}

/**
 * The match is exact and case-sensitive: "BID" gives 1, while "bid" gives 0.
 */
internal fun getPrecisionCode(precisionInLP: String) = if (precisionInLP == "BID") 1 else 0

internal fun getNetworkName(nameInLP: String): String {
    // Lowercasing with Locale.ENGLISH makes the match independent of the device locale, so
    // "UnityAds" maps to "Unity"; any unlisted name falls back to "IronSource".
    return when (nameInLP.lowercase(Locale.ENGLISH)) {
        "hyprmx" -> "HyprMX"
        "fyber" -> "DTExchange"
        "unityads" -> "Unity"
        "vungle" -> "Vungle"
        "facebook" -> "Facebook"
        "smaato" -> "Smaato"
        "admob" -> "AdMob"
        else -> "IronSource"
    }
}

/**
 * Process-wide and mutable; because the reference is weak, its target can still be garbage
 * collected, after which get() returns null.
 */
internal var bannerRef: WeakReference<*>? = null

internal fun MediationAgent.reportLoadError(error: IronSourceError?) {
    // A null error is reported with code 0 instead of throwing.
    if (error?.errorCode == null) {
        onAdFailedToLoad("Null error", 0)
        return
    }
    // Each listed group of codes collapses into one fixed agent call; an unlisted code 999 with
    // message "X" becomes "X Code: 999" with code 0.
    when (error.errorCode) {
        509, 1024, 1035, 606, 1058, 1158, 510 -> onAdFailedToLoad(3)
        520 -> onAdFailedToLoad(2)
        524, 526 -> onAdFailedToLoad(1004)
        604 -> onAdFailedToLoad("Frequency capped", 0, 10000)
        1057 -> onAdFailedToLoad(
            "Expired ads",
            1001,
            0)
        508, 600, 601, 602, 603, 607, 1010 -> onAdFailedToLoad("Not initialized", 0, 10000)
        527, 501, 502, 505, 506, 615, 616, 1020, 1021, 1029, 1031 -> onAdFailedToLoad(error.errorMessage, 6)
        else -> onAdFailedToLoad("${error.errorMessage} Code: ${error.errorCode}", 0)
    }
}

internal fun MediationAgent.reportImpression(impression: ImpressionData) {
    val adUnit = impression.adUnit ?: return
    // Impressions whose adUnit does not contain the agent's lowercased adType name are ignored.
    if (adUnit.contains(adType.name.lowercase())) {
        if (this is IronSourceAdInfoHolder) {
            networkName = getNetworkName(impression.adNetwork ?: "")
            instanceId = impression.instanceId
        }
        // A missing revenue is reported as 0.0 rather than skipping the report.
        onAdRevenuePaid(impression.revenue ?: 0.0, getPrecisionCode(impression.precision))
    }
}

/** The functions above, as the agents and the bidding unit call them. */
internal object IronSourceHelper {
    fun toAdUnit(adType: Int) = com.velvovik.adapters.ironsource.toAdUnit(adType)
    fun getBannerSize(agent: MediationBannerAgent) = agent.getBannerSize()
    fun getPrecisionCode(precisionInLP: String) = com.velvovik.adapters.ironsource.getPrecisionCode(precisionInLP)
    fun getNetworkName(nameInLP: String) = com.velvovik.adapters.ironsource.getNetworkName(nameInLP)
    fun reportLoadError(agent: MediationAgent, error: IronSourceError?) = agent.reportLoadError(error)
    fun reportImpression(agent: MediationAgent, impression: ImpressionData) = agent.reportImpression(impression)
    fun getBannerRef() = bannerRef
    fun setBannerRef(ref: WeakReference<*>?) {
        bannerRef = ref
    }
}
