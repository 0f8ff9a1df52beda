/*
 * Checks that the InMobi adapter reports banner, interstitial and rewarded events and an
 * unreachable-network failure to the app. It also checks that a bid above the waterfall floor is
 * the interstitial shown.
 */
package com.velvovik.adapters.inmobi

import android.view.ViewGroup
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.sdk.InMobiSdk
import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiAdapterTest : NetworkTest() {
    /**
     * Placement IDs are given as numeric strings.
     */
    private val units = """{"banner_Id":"101","inter_Id":"102","reward_Id":"103"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("inmobiBanner", "InMobi", units))
        // After loaded and presented, the click goes to the first child inside the banner's
        // container view.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented InMobi", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("inmobiFullScreen", "InMobi", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        waitFor { events.size == 10 }
        val one = listOf("shown InMobi", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun anUnreachableNetworkReachesTheAppAsNetworkError() {
        // The injected unreachable-network status is expected to reach the app as code 2.
        InMobiSdk.failNextLoad(InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE)
        banner(manager("inmobiFailure", "InMobi", """{"banner_Id":"101"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 2", events[0])
    }

    @Test
    fun theBidWinsOverTheWaterfallFloorAndItsAgentShows() {
        InMobiSdk.bidPrice = 2.0
        // The bid entry uses placement 104 at 2.0. The waterfall entry takes the full units, whose
        // interstitial is 102, with a tenth-of-a-cent floor.
        val manager = biddingManager("inmobiBid", "InMobi", """{"inter_BidId":"104"}""", units)
        waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == 2.0 }
        showInterstitial(manager)
        waitFor { "closed" in events }
        assertEquals("InMobi_bid 2.0", "${shown?.identifier} ${shown?.cpm}")
    }
}
