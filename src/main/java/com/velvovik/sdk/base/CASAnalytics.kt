/*
 * Turns ad events into named Bundles (ad_show_failed, ad_impression and ad_event) and passes each
 * one to every registered handler in list order. log catches any Throwable from a handler, writes
 * it to the error log and moves on to the next handler.
 */
package com.velvovik.sdk.base

import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.AdStatusHandler
import com.velvovik.mediation.MediationAgent
import java.util.concurrent.CopyOnWriteArrayList

/** Sends ad events to every registered handler; a failing handler does not stop the others. */
object CASAnalytics {
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so handlers can be added or removed while log
     * is walking the list without a ConcurrentModificationException.
     */
    val handlers = CopyOnWriteArrayList<Handler>()

    /**
     * Returns a fixed 1.0.
     */
    fun getRevenueMultiplier() = 1.0

    fun trackShowFailed(adTypeName: String, reason: String) {
        log("ad_show_failed", Bundle().apply {
            putString("ad_format", adTypeName)
            putString("reason", reason)
        })
    }

    fun trackImpression(ad: AdStatusHandler, adTypeName: String) {
        log("ad_impression", Bundle().apply {
            putString("ad_format", adTypeName)
            putString("ad_source", ad.network)
            // The cpm is per thousand impressions, so dividing by 1000 gives the value of one
            // impression; for example, cpm 2.5 gives 0.0025.
            putDouble("value", ad.cpm / 1000.0)
        })
    }

    fun track(agent: MediationAgent, event: String, configName: String) {
        log("ad_event", Bundle().apply {
            putString("event", event)
            putString("ad_source", agent.network)
            putString("config", configName)
        })
    }

    private fun log(name: String, content: Bundle) {
        for (handler in handlers) {
            try {
                handler.logEvent(name, content)
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Analytics handler failed: ${e.javaClass.name}", e)
            }
        }
    }

    fun interface Handler {
        fun logEvent(name: String, content: Bundle)
    }
}
