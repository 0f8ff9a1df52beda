package com.velvovik.adapters

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

/** A network for the tests, found by its name as the library finds every adapter: ads load at once, or fail with no fill and wait half a second. */
class TestNetAdapter : MediationAdapter("TestNet") {
    override fun getAdapterVersion() = "1"
    override fun getVerifyError(): String? = null
    override fun getRequiredVersion() = ""
    override fun getVersionAndVerify() = "1"
    /**
     * Reports initialization at once, with nothing to set up.
     */
    override fun initMain() = onInitialized()
    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent = Banner()
    override fun initInterstitial(info: MediationInfo): MediationAgent = FullScreen()
    override fun initRewarded(info: MediationInfo): MediationAgent = FullScreen()

    class FullScreen : MediationAgent("") {
        override fun requestAd() = load(this)

        override fun showAd(activity: Activity) {
            // One show call plays the whole sequence in this order, and the app's event list
            // reflects that order.
            onAdShown()
            onAdClicked()
            onAdCompleted()
            onAdClosed()
        }
    }

    class Banner : MediationBannerAgent("") {
        private var view: View? = null
        override fun getView() = view

        override fun requestAd() {
            // The view exists before load reports success, so a loaded banner always has a view.
            view = TextView(context)
            load(this)
        }
    }

    companion object {
        /** Identifiers in the order they were requested. */
        val requests = ArrayList<String>()
        /**
         * Identifiers listed here fail every request until removed. Both lists live in the
         * companion object, so they outlast a single test.
         */
        val failing = HashSet<String>()

        private fun load(agent: MediationAgent) {
            // Recorded before the outcome, so failed requests are counted too.
            requests.add(agent.identifier)
            if (agent.identifier in failing) agent.onAdFailedToLoad(null, 3, 500) else agent.onAdLoaded()
        }
    }
}
