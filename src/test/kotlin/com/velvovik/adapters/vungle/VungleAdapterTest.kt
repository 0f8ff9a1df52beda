/*
 * Exercises the Vungle adapter through the NetworkTest base for a banner, a native banner,
 * full-screen shows, a no-fill failure and bidding. Callbacks arrive asynchronously, so each step
 * waits for an event count before it acts or asserts. The bidding test starts a local VungleBidder
 * and points the adapter at it through the vungleBidUrl system property. It clears that property
 * in finally, so later tests never see a bid URL, even when an assertion fails.
 */
package com.velvovik.adapters.vungle

import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.ads.BannerView
import com.vungle.ads.VungleAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vunglebidder.VungleBidder

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"v-banner","inter_Id":"v-inter","reward_Id":"v-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("vungleBanner", "Vungle", units))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as BannerView).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Vungle", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        // Only a native unit is configured, so the banner slot holds a CASNativeView, and its
        // call-to-action view is clicked.
        val view = banner(manager("vungleNative", "Vungle", """{"banner_native_Id":"v-native"}"""))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as CASNativeView).callToActionView!!.performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Vungle", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("vungleFullScreen", "Vungle", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Five events for the interstitial and five for the rewarded ad make ten.
        waitFor { events.size == 10 }
        val one = listOf("shown Vungle", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun noFillReachesTheAppAsNoFill() {
        // Arms one failing load with the network's own code; the app must receive it as 1001.
        VungleAds.failNextLoad(10001)
        banner(manager("vungleFailure", "Vungle", """{"banner_Id":"bad-banner"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 1001", events[0])
    }

    @Test
    fun theBidWinsOverTheWaterfallFloorAndItsAgentShows() = VungleBidder().use { bidder ->
        System.setProperty("vungleBidUrl", bidder.url)
        try {
            // The interstitial bid unit, publisher and endpoint are given next to the ordinary
            // waterfall units.
            val manager = biddingManager("vungleBid", "Vungle",
                """{"inter_BidId":"v-bid","PublisherId":"pub","EndPointId":"ep"}""", units)
            // The show waits until the bidding manager's best agent carries the bidder's price;
            // showing earlier could let a waterfall agent be shown instead.
            waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == bidder.price }
            showInterstitial(manager)
            waitFor { "closed" in events }
            // The shown agent's identifier is the network name with "_bid", and its cpm must equal
            // the price the bidder returned.
            assertEquals("Vungle_bid ${bidder.price}", "${shown?.identifier} ${shown?.cpm}")
        } finally {
            System.clearProperty("vungleBidUrl")
        }
    }
}
