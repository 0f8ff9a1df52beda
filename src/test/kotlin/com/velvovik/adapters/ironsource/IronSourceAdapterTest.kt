/*
 * Checks IronSource in two modes chosen by the settings keys: plain Id keys give demand-only
 * banner, interstitial and rewarded ads, while LevelPlay keys give bidding units. Each path must
 * report load, show, revenue, click, completion and close to the app. A connection error must
 * arrive as code 2, and a bid must beat a Unity waterfall floor.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"1","inter_Id":"2","reward_Id":"3"}"""

    @Test
    fun demandOnlyBannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("ironSourceBanner", "IronSource", units))
        // The banner's first child is expected to be the demand-only layout.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as ISDemandOnlyBannerLayout).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented IronSource", "clicked"), events)
    }

    @Test
    fun demandOnlyInterstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("ironSourceFullScreen", "IronSource", """{"inter_Id":"4","reward_Id":"5"}""")
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        waitFor { events.size == 10 }
        val one = listOf("shown IronSource", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aConnectionErrorReachesTheAppAsNoConnection() {
        // The injected code 520 is expected to reach the app as error code 2.
        IronSource.failNextLoad(520)
        banner(manager("ironSourceFailure", "IronSource", """{"banner_Id":"6"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 2", events[0])
    }

    @Test
    fun aBiddingUnitBidsWinsAgainstALowerWaterfallFloorAndGetsItsWinNotice() {
        // The SDK price of 0.004 is expected back as a CPM of 4.0, a factor of 1000. It is set to
        // 0.001 before the asserts, so later tests don't keep this price.
        IronSource.bidPrice = 0.004
        val unity = """{"AppId":"game","inter_Id":"unity-inter"}"""
        // The waterfall entry is a Unity interstitial, so the shown network tells which entry won.
        val manager = biddingManager("ironSourceBid", "IronSource", """{"inter_LevelPlay":"lp"}""", unity, "Unity")
        waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == 4.0 }
        showInterstitial(manager)
        waitFor { "closed" in events }
        IronSource.bidPrice = 0.001
        assertEquals("IronSource 4.0", "${shown?.network} ${shown?.cpm}")
        assertEquals(listOf("shown IronSource", "paid", "clicked", "completed", "closed"), events)
    }

    @Test
    fun levelPlayBannerAndRewardedBidLoadAndShow() {
        val manager = manager("levelPlay", "IronSource", """{"banner_LevelPlay":"b","reward_LevelPlay":"r"}""")
        showRewarded(manager)
        waitFor { "closed" in events }
        val view = banner(manager)
        // Seven entries are the rewarded ad's five plus the banner's loaded and presented. The
        // click on the LevelPlay banner layout makes eight.
        waitFor { events.size == 7 }
        (view.getChildAt(0) as IronSourceBannerLayout).performClick()
        waitFor { events.size == 8 }
        val shown = listOf("shown IronSource", "paid", "clicked", "completed", "closed")
        assertEquals(shown + listOf("loaded", "presented IronSource", "clicked"), events)
    }
}
