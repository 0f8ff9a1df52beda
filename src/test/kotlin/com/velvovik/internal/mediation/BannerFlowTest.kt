/*
 * Exercises CASBannerView with a demo manager: the first load and presentation, a refresh on the
 * banner's own interval, and a no-fill failure on a second banner. The listener writes each
 * callback with the view's size, so events from the 320x50 and 728x90 banners can be told apart.
 * tearDown empties the failing agent list.
 */
package com.velvovik.internal.mediation

import android.app.Activity
import android.widget.LinearLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.adapters.TestNetAdapter
import com.velvovik.internal.demoManager
import com.velvovik.internal.impl.AdContainer
import com.velvovik.internal.waitUntil
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BannerFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    private val listener = object : AdViewListener {
        // The AdError code is written into the event.
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("${view.getSize()} failed ${error.code}") }
        override fun onAdViewLoaded(view: CASBannerView) { events.add("${view.getSize()} loaded") }
        override fun onAdViewPresented(view: AdContainer, ad: AdStatusHandler) { events.add("${view.getSize()} shown ${ad.network}") }
    }

    @After
    fun tearDown() = TestNetAdapter.failing.clear()

    @Test
    fun aBannerViewLoadsRefreshesOnItsIntervalAndReportsNoFill() {
        val manager = demoManager(activity, "bannerTest", """{"networks":[{"net":"TestNet","label":"b"}]}""")
        val layout = LinearLayout(activity)
        activity.setContentView(layout)
        // A refresh interval of 5 is set; adding the view to the layout then starts the load
        // without an explicit call.
        val banner = CASBannerView(activity, manager).apply { adListener = listener; setRefreshInterval(5) }
        layout.addView(banner)
        waitUntil { events.size == 2 }
        assertEquals(listOf("(320x50) loaded", "(320x50) shown TestNet"), events)
        // The first child is kept to show later that the refresh replaced it.
        val first = banner.getChildAt(0)

        // The refresh loop ticks each second and loads the next ad on the fifth.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        // Four seconds in, no refresh has happened yet.
        assertEquals(2, events.size)
        // The fifth second triggers the next load, giving loaded and shown again, four events in
        // all.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitUntil { events.size == 4 }
        assertNotSame(first, banner.getChildAt(0))

        // Label b gives the agent name TestNet_b, so loads through it now fail.
        TestNetAdapter.failing.add("TestNet_b")
        events.clear()
        // A leaderboard banner, 728x90, whose load fails and is reported as 1001.
        layout.addView(CASBannerView(activity, manager).apply { adListener = listener; setSize(AdSize.LEADERBOARD) })
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("(728x90) failed 1001"), events)
    }
}
