/*
 * Checks that a demo-mode manager's interstitial sends one ad_impression event, with its source
 * and format, to a handler registered in the static CASAnalytics.handlers list. It also checks
 * that no Firebase handler is present. The test waits for the init listener before showing the ad,
 * and for onShown before reading events. It then closes the dialog and waits until no content is
 * current. The finally block removes the handler even when an assertion fails, so the shared list
 * stops collecting events in later tests.
 */
package com.velvovik.sdk.base

import android.app.Activity
import android.os.Bundle
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.impl.FirebaseAnalyticsHandler
import com.velvovik.internal.waitUntil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CASAnalyticsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun anImpressionReachesTheRegisteredHandlers() {
        // A copy-on-write list lets the handler add events from any thread while the test thread
        // reads them.
        val events = CopyOnWriteArrayList<Pair<String, Bundle>>()
        val handler = CASAnalytics.Handler { name, content -> events.add(name to content) }
        CASAnalytics.handlers.add(handler)
        try {
            val ready = AtomicBoolean()
            val manager = CAS.buildManager().withCasId("analytics").withDemoMode(true)
                .withConsentFlow(ConsentFlow(false)).withInitListener { ready.set(true) }.build(activity)
            waitUntil { ready.get() }
            val shown = AtomicBoolean()
            manager.showInterstitial(activity, object : AdCallback {
                override fun onShown(ad: AdStatusHandler) = shown.set(true)
            })
            waitUntil { shown.get() }
            // single throws when there is no impression event or more than one, so this also
            // checks that exactly one impression was sent.
            val impression = events.single { it.first == "ad_impression" }.second
            assertEquals("LastPage", impression.getString("ad_source"))
            assertEquals("Interstitial", impression.getString("ad_format"))
            // Firebase Analytics is not linked here, so no handler was made for it.
            assertTrue(CASAnalytics.handlers.none { it is FirebaseAnalyticsHandler })
            // The user closes the ad, so no show stays current for later tests.
            ShadowDialog.getLatestDialog().dismiss()
            // Waiting here ensures the dismiss has been handled before the handler is removed.
            waitUntil { AdContent.getCurrent() == null }
        } finally {
            CASAnalytics.handlers.remove(handler)
        }
    }
}
