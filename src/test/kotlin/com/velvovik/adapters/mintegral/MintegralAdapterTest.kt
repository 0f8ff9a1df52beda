/*
 * Checks the Mintegral adapter's banner, native banner, interstitial, rewarded and empty-answer
 * reports to the app. It also checks that its bid beats a Pangle waterfall floor and is the
 * interstitial shown.
 */
package com.velvovik.adapters.mintegral

import com.mbridge.msdk.MBridgeSDK
import com.velvovik.adapters.NetworkTest
import com.velvovik.adapters.biddingManager
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every Mintegral ad loads from the token of its won bid. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdapterTest : NetworkTest() {
    /**
     * The banner gets both a unit ID and a placement ID, while the full-screen formats get only
     * unit IDs.
     */
    private val units = """{"banner_Id":"unit-b","banner_PlacementId":"pl-b","inter_Id":"unit-i","reward_Id":"unit-r"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("mintegralBanner", "Mintegral", units))
        waitFor { events.size == 2 }
        // The banner's first child itself takes the click.
        view.getChildAt(0).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Mintegral", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        val view = banner(manager("mintegralNative", "Mintegral", """{"banner_native_Id":"unit-n"}"""))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as CASNativeView).callToActionView!!.performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Mintegral", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("mintegralFullScreen", "Mintegral", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        waitFor { events.size == 10 }
        val one = listOf("shown Mintegral", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun anEmptyAnswerReachesTheAppAsNoFill() {
        // The injected empty-answer error is expected to arrive as app error code 1001.
        MBridgeSDK.failNextLoad("EXCEPTION_RETURN_EMPTY")
        banner(manager("mintegralFailure", "Mintegral", """{"banner_Id":"unit-b"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 1001", events[0])
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        MBridgeSDK.bidPrice = 2.5
        // The bid entry takes a plain inter_Id key and the waterfall entry is Pangle's, so the
        // shown identifier tells the two entries apart.
        val manager = biddingManager("mintegralBid", "Mintegral", """{"inter_Id":"unit-bid"}""", """{"inter_Id":"slot-w"}""", "Pangle")
        // Waits for the 2.5 bid to become the best agent; the Pangle floor is a tenth of a cent.
        waitFor { manager.interstitialMediation.getBiddingManager().findBestAgent()?.cpm == 2.5 }
        showInterstitial(manager)
        waitFor { "closed" in events }
        assertEquals("Mintegral_bid 2.5", "${shown?.identifier} ${shown?.cpm}")
        // Sets the static price to 1.0, so later tests in the process don't bid 2.5.
        MBridgeSDK.bidPrice = 1.0
    }
}
