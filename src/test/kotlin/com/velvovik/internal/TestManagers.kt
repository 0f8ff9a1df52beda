package com.velvovik.internal

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.MediationManagerImpl

/**
 * A demo-mode manager of its own ID (no dot, so no server) with the given test data, initialized;
 * every ad type is enabled unless some are given.
 */
internal fun demoManager(activity: Activity, id: String, data: String = "{}", vararg adTypes: AdType): MediationManagerImpl {
    // The build reads this data. It is cleared after init so later managers do not pick it up.
    System.setProperty("testMediationData", data)
    var done = false
    val builder = CAS.buildManager().withCasId(id).withDemoMode(true).withConsentFlow(ConsentFlow(false))
    // With no types given, the builder keeps its own defaults.
    if (adTypes.isNotEmpty()) builder.withAdTypes(*adTypes)
    val manager = builder.withInitListener { done = true }.build(activity) as MediationManagerImpl
    waitUntil { done }
    System.clearProperty("testMediationData")
    return manager
}

/** Writes each load result of the manager into the list. */
internal fun MediationManagerImpl.recordLoads(list: MutableList<String>) = getAdEvents().add(object : AdLoadCallback {
    // Event strings look like "Interstitial loaded" or "Rewarded No Fill".
    override fun onAdLoaded(type: AdType) { list.add("$type loaded") }
    override fun onAdFailedToLoad(type: AdType, error: String) { list.add("$type $error") }
})

/** A full-screen callback that writes each event into the list. */
internal fun recordingCallback(list: MutableList<String>): AdCallback = object : AdPaidCallback {
    // Event strings look like "shown Interstitial TestNet".
    override fun onShown(ad: AdStatusHandler) { list.add("shown ${ad.adType} ${ad.network}") }
    override fun onAdRevenuePaid(ad: AdStatusHandler) { list.add("revenue") }
    override fun onShowFailed(message: String) { list.add("failed $message") }
    override fun onClicked() { list.add("click") }
    override fun onComplete() { list.add("complete") }
    override fun onClosed() { list.add("closed") }
}
