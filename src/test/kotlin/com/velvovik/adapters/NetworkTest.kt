/*
 * Builds a demo mediation manager from a one-network configuration passed in a system property. It
 * then drives banners and full-screen ads through that manager and records each app callback as
 * one string in events, which tests compare with expected lists. waitFor idles the Robolectric
 * main looper between checks so that posted callbacks can run. The property, the AdServices
 * context service and the last dismiss time are process-wide, while activity, events and shown
 * belong to one test instance.
 */
package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.impl.AdContainer
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A demo manager whose configuration names one network, and the app's callbacks it records. */
abstract class NetworkTest {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each callback adds exactly one entry, so tests wait on its size; banner clicks and
     * full-screen clicks both record "clicked".
     */
    val events = ArrayList<String>()
    /** The last full-screen ad the app was told was shown. */
    var shown: AdStatusHandler? = null

    internal fun manager(id: String, network: String, settings: String): MediationManagerImpl {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        val net = JSONObject().put("net", network).put("settings", settings)
        // Written as {"networks":[{"net":…,"settings":…}]}, with settings kept as a plain string.
        // Each call overwrites the property, so it must be set before the manager is built.
        System.setProperty("testMediationData", JSONObject().put("networks", JSONArray().put(net)).toString())
        var ready = false
        val builder = CAS.buildManager().withCasId(id).withDemoMode(true).withConsentFlow(ConsentFlow(false))
            .withInitListener { ready = true }
        val manager = MediationManagerImpl(builder as ManagerBuilderImpl)
        // Blocks until the init listener sets ready, or fails after ten seconds.
        waitFor { ready }
        return manager
    }

    internal fun banner(manager: MediationManagerImpl) = CASBannerView(activity, manager).also {
        it.adListener = object : AdViewListener {
            override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed ${error.code}") }
            override fun onAdViewLoaded(view: CASBannerView) { events.add("loaded") }
            override fun onAdViewPresented(view: AdContainer, ad: AdStatusHandler) { events.add("presented ${ad.network}") }
            override fun onAdViewClicked(view: AdContainer) { events.add("clicked") }
        }
        activity.setContentView(it)
    }

    val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { shown = ad; events.add("shown ${ad.network}") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("paid") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("completed") }
        override fun onClosed() { events.add("closed") }
    }

    /**
     * The elvis asks the bidding manager only when the waterfall has no ready agent, and either
     * kind of agent lets the show go ahead.
     */
    internal fun showInterstitial(manager: MediationManagerImpl) {
        waitFor { manager.interstitialMediation.let { it.getWaterfall().getReadyAgent() ?: it.getBiddingManager().findBestAgent() } != null }
        // An interval that an earlier closed ad started (another test's) doesn't hold this show back.
        AdContent.getLastDismissTime().set(0)
        manager.showInterstitial(activity, callback)
    }

    /** Shows the rewarded ad once it is ready. */
    internal fun showRewarded(manager: MediationManagerImpl) {
        waitFor { manager.rewardedMediation.let { it.getWaterfall().getReadyAgent() ?: it.getBiddingManager().findBestAgent() } != null }
        manager.showRewarded(activity, callback)
    }

    /**
     * Checks the condition first, so a condition that is already met returns at once. Otherwise
     * each round idles the main looper and sleeps 10 ms, until the 10,000 ms deadline passes and
     * fail throws with the recorded events.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Not met in time; events: $events")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
