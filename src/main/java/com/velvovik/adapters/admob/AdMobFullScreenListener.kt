/*
 * Bridges AdMob full-screen and paid-event callbacks to a MediationAgent. Clicks, impressions and
 * dismissals are forwarded, revenue goes through AdMobUtils, and show failures become an Error or
 * an Exception depending on the code.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener

@Suppress("MemberVisibilityCanBePrivate")
class AdMobFullScreenListener(
    private val agent: MediationAgent
) : FullScreenContentCallback(), OnPaidEventListener {

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        // Revenue is marked as paid at dismissal only when isOverPrivacyPolicy holds for the
        // agent; onAdClosed follows in every case.
        if (AdMobUtils.isOverPrivacyPolicy(agent)) {
            agent.onAdRevenuePaid()
        }
        agent.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Codes 2 and 3 map to Error and every other code maps to Exception; both carry the AdMob
        // message.
        val exception = when (error.code) {
            2, 3 -> Error(error.message)
            else -> Exception(error.message)
        }
        agent.onAdFailedToShow(exception)
    }

    override fun onAdImpression() {
        agent.onAdShown()
    }

    override fun onPaidEvent(value: AdValue) {
        AdMobUtils.reportAdRevenue(agent, value)
    }
}
