/*
 * Checks that the DTExchange adapter reports banner load, show and click, both full-screen ads'
 * five callbacks, and a disabled spot to the app through NetworkTest's recorded events.
 */
package com.velvovik.adapters.dtexchange

import android.view.ViewGroup
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.velvovik.adapters.NetworkTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DTExchangeAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"dt-banner","inter_Id":"dt-inter","reward_Id":"dt-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("dtBanner", "DTExchange", units))
        // The banner's first child is a container, and the click goes to that container's own
        // first child.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented DTExchange", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("dtFullScreen", "DTExchange", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Ten entries are two runs of five, with the interstitial first.
        waitFor { events.size == 10 }
        val one = listOf("shown DTExchange", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aDisabledSpotReachesTheAppAsInvalidConfiguration() {
        // The spot-disabled error, injected for the next load only, is expected to arrive as app
        // error code 6.
        InneractiveAdManager.failNextLoad(InneractiveErrorCode.SPOT_DISABLED)
        banner(manager("dtFailure", "DTExchange", """{"banner_Id":"bad-banner"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 6", events[0])
    }
}
