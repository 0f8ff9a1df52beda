package com.velvovik.adapters.mintegral

import android.app.Activity
import com.mbridge.msdk.MBridgeSDK
import com.velvovik.adapters.ShownBanner
import com.velvovik.adapters.network
import com.velvovik.adapters.showInterstitial
import com.velvovik.adapters.startManager
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every Mintegral ad loads from the token of a won bid. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        System.clearProperty("testMediationData")
        MBridgeSDK.bidPrice = 1.0
    }

    @Test
    fun bannerLoadsFromItsBidShowsAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "mintegralBanner",
            network("Mintegral", """{"banner_Id":"unit-b","banner_PlacementId":"pl-b"}""")))
        assertEquals(listOf("loaded", "shown Mintegral 1.0", "clicked"), banner.click(banner.view.getChildAt(0)))
    }

    @Test
    fun nativeBannerIsBuiltFromItsBidAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "mintegralNative",
            network("Mintegral", """{"banner_native_Id":"unit-n"}""")))
        val nativeView = banner.view.getChildAt(0) as CASNativeView
        assertEquals(listOf("loaded", "shown Mintegral 1.0", "clicked"), banner.click(nativeView.callToActionView!!))
    }

    @Test
    fun interstitialLoadsFromItsBidAndTheAppHearsEachEvent() {
        val manager = startManager(activity, "mintegralInter", network("Mintegral", """{"inter_Id":"unit-i"}"""))
        assertEquals(listOf("loaded", "shown Mintegral 1.0", "revenue", "clicked", "completed", "closed"),
            showInterstitial(activity, manager))
    }

    @Test
    fun anEmptyAnswerOfTheSdkReachesTheAppAsNoFill() {
        MBridgeSDK.failNextLoad("EXCEPTION_RETURN_EMPTY")
        val manager = startManager(activity, "mintegralFail", network("Mintegral", """{"inter_Id":"unit-f"}"""))
        assertEquals(listOf("failed: No Fill"), showInterstitial(activity, manager))
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        MBridgeSDK.bidPrice = 2.5
        val manager = startManager(activity, "mintegralBid",
            network("Mintegral", """{"inter_Id":"unit-bid"}"""), network("Pangle", """{"inter_Id":"slot-w"}"""))
        assertEquals("shown Mintegral 2.5", showInterstitial(activity, manager)[1])
    }
}
