/*
 * Checks the Bigo adapter's banner, native banner, interstitial, rewarded and failed-load reports
 * to the app. It also checks that a bid placed above the waterfall floor is the interstitial that
 * gets shown.
 */
package com.velvovik.adapters.bigo

import sg.bigo.ads.BigoAdSdk
import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BigoAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"slot-b","inter_Id":"slot-i","reward_Id":"slot-r"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("bigoBanner", "Bigo", units))
        waitFor { events.size == 2 }
        view.getChildAt(0).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Bigo", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        val view = banner(manager("bigoNative", "Bigo", """{"banner_native_Id":"slot-n"}"""))
        // Two entries mean loaded and presented; the native ad's call-to-action view then takes
        // the click.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as CASNativeView).callToActionView!!.performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Bigo", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("bigoFullScreen", "Bigo", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        waitFor { events.size == 10 }
        val one = listOf("shown Bigo", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aNetworkErrorReachesTheAppAsNoConnection() {
        // The injected failure code 1003 is expected to arrive as app error code 2.
        BigoAdSdk.failNextLoad(1003)
        banner(manager("bigoFailure", "Bigo", """{"banner_Id":"slot-b"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 2", events[0])
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        // The bid price is held on the SDK class, not per test; 2.5 is far above the
        // tenth-of-a-cent floor that biddingManager gives the waterfall entry.
        BigoAdSdk.bidPrice = 2.5
        val manager = biddingManager("bigoBid", "Bigo", """{"inter_BidId":"slot-bid"}""", """{"inter_Id":"slot-w"}""")
        // Waits until the received bid is the bidding manager's best agent at 2.5 before showing.
        waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == 2.5 }
        showInterstitial(manager)
        waitFor { "closed" in events }
        // The shown identifier joins the network name and the "bid" label that biddingManager
        // gives the bidding entry.
        assertEquals("Bigo_bid 2.5", "${shown?.identifier} ${shown?.cpm}")
    }
}
