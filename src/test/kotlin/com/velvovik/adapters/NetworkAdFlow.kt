package com.velvovik.adapters

import android.app.Activity
import android.view.View
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.impl.AdContainer
import com.velvovik.internal.waitUntil
import org.json.JSONArray
import org.json.JSONObject

/** One network entry of the configuration; the test data ranks earlier entries higher. */
fun network(net: String, settings: String, label: String = ""): JSONObject =
    JSONObject().put("net", net).put("label", label).put("settings", settings)

/** A demo manager whose test configuration names these networks, once initialised. */
fun startManager(activity: Activity, id: String, vararg networks: JSONObject): MediationManager {
    System.setProperty("testMediationData", JSONObject().put("networks", JSONArray(networks.toList())).toString())
    var ready = false
    val manager = CAS.buildManager().withCasId(id).withDemoMode(true).withConsentFlow(ConsentFlow(false))
        .withInitListener { ready = true }.build(activity)
    waitUntil { ready }
    return manager
}

/** Loads an interstitial and, once loaded, shows it: what the app heard, in order. */
fun showInterstitial(activity: Activity, manager: MediationManager): List<String> {
    val events = ArrayList<String>()
    manager.getAdEvents().add(object : AdLoadCallback {
        override fun onAdLoaded(type: AdType) { if (events.isEmpty()) events.add("loaded") }
        override fun onAdFailedToLoad(type: AdType, error: String) { if (events.isEmpty()) events.add("failed: $error") }
    })
    manager.loadInterstitial()
    waitUntil { events.isNotEmpty() }
    if (events[0] != "loaded") return events
    manager.showInterstitial(activity, object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { events.add("shown ${ad.identifier} ${ad.cpm}") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("revenue") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("completed") }
        override fun onClosed() { events.add("closed") }
        override fun onShowFailed(message: String) { events.add("show failed: $message") }
    })
    waitUntil { "closed" in events || events.last().startsWith("show failed") }
    return events
}

/** A banner view put on screen: it loads and shows an ad, and events holds what the app heard. */
class ShownBanner(activity: Activity, manager: MediationManager) {
    val events = ArrayList<String>()
    val view = CASBannerView(activity, manager)

    init {
        view.adListener = object : AdViewListener {
            override fun a(view: CASBannerView, error: AdError) { events.add("failed: ${error.code}") }
            override fun b(view: CASBannerView) { events.add("loaded") }
            override fun c(view: AdContainer, ad: AdStatusHandler) { events.add("shown ${ad.identifier} ${ad.cpm}") }
            override fun d(view: AdContainer) { events.add("clicked") }
        }
        activity.setContentView(view)
        waitUntil { events.any { it.startsWith("shown") || it.startsWith("failed") } }
    }

    /** Clicks the view as a user does; what the app heard by then. */
    fun click(target: View): List<String> {
        target.performClick()
        waitUntil { "clicked" in events }
        return events
    }
}
