/*
 * Checks that the Pangle adapter reports banner, native banner, interstitial and rewarded events
 * and a server error to the app. It also checks that its 2.5 bid outranks the waterfall floor and
 * is the interstitial shown.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"slot-b","inter_Id":"slot-i","reward_Id":"slot-r"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("pangleBanner", "Pangle", units))
        waitFor { events.size == 2 }
        // Clicks the banner's first child directly, without a cast.
        view.getChildAt(0).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Pangle", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        val view = banner(manager("pangleNative", "Pangle", """{"banner_native_Id":"slot-n"}"""))
        // Once loaded and presented are in, the native ad's call-to-action view takes the click.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as CASNativeView).callToActionView!!.performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Pangle", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("pangleFullScreen", "Pangle", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        waitFor { events.size == 10 }
        val one = listOf("shown Pangle", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aServerErrorReachesTheAppAsInvalidConfiguration() {
        // The injected code 40001 is expected to reach the app as error code 6.
        PAGSdk.failNextLoad(40001)
        banner(manager("pangleFailure", "Pangle", """{"banner_Id":"slot-b"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 6", events[0])
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        PAGSdk.bidPrice = 2.5
        // The bid entry and the waterfall entry both use Pangle, with one slot for bidding and
        // another for the tenth-of-a-cent floor.
        val manager = biddingManager("pangleBid", "Pangle", """{"inter_BidId":"slot-bid"}""", """{"inter_Id":"slot-w"}""")
        waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == 2.5 }
        showInterstitial(manager)
        waitFor { "closed" in events }
        // The shown identifier is the network name joined with the "bid" label of the bidding
        // entry.
        assertEquals("Pangle_bid 2.5", "${shown?.identifier} ${shown?.cpm}")
    }
}
