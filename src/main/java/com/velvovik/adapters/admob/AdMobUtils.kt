/*
 * Holds shared AdMob helpers. They build ad requests from privacy settings and global targeting,
 * and turn AdMob revenue values and load errors into the calls the mediation agents expect.
 */
package com.velvovik.adapters.admob

import android.os.Bundle
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError

internal object AdMobUtils {

    fun isOverPrivacyPolicy(agent: MediationAgent) = agent.placementId.contains('/')

    fun createAdRequest(unit: MediationUnit): AdRequest.Builder {
        val builder = AdRequest.Builder()

        var countExtras = 0
        val extras = Bundle(2)
        // Only an explicit false consent adds npa, and a null value adds nothing. The extras
        // bundle is attached only when at least one flag was put into it.
        if (unit.privacySettings.getConsent("AdMob") == false) {
            extras.putString("npa", "1")
            countExtras++
        }
        if (unit.privacySettings.getOptOutSale("AdMob") == true) {
            extras.putInt("rdp", 1)
            countExtras++
        }
        if (countExtras > 0) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        CAS.targetingOptions.keywords?.forEach { keyword ->
            builder.addKeyword(keyword)
        }

        // The content URL is applied only when it is non-empty and shorter than 512 characters;
        // any other value is dropped.
        CAS.targetingOptions.contentUrl?.takeIf {
            it.isNotEmpty() && it.length < 512
        }?.let { builder.setContentUrl(it) }

        builder.setHttpTimeoutMillis(15000)
        return builder
    }

    fun reportAdRevenue(agent: MediationAgent, value: AdValue) {
        // A value is reported only for USD with a known precision. AdValue precision 3 (PRECISE)
        // maps to 1 and other non-zero precisions map to 0. For example, 1,250,000 micros becomes
        // 1.25.
        if (value.currencyCode == "USD" && value.precisionType != 0) {
            val precision = if (value.precisionType == 3) 1 else 0
            agent.onAdRevenuePaid(value.valueMicros / 1e6, precision)
        } else {
            agent.onAdRevenuePaid()
        }
    }

    fun reportLoadError(agent: MediationAgent, error: LoadAdError) {
        // Codes 1, 8, 10 and 11 keep AdMob's message. Codes 2, 3 and 9 pass only a code. Unmatched
        // codes keep the message with 0.
        when (error.code) {
            1, 8, 10, 11 -> agent.onAdFailedToLoad(error.message, 6)
            2 -> agent.onAdFailedToLoad(2)
            3, 9 -> agent.onAdFailedToLoad(3)
            else -> agent.onAdFailedToLoad(error.message, 0)
        }
    }
}
