package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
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

@RunWith(RobolectricTestRunner::class)
class PangleAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        System.clearProperty("testMediationData")
    }

    @Test
    fun bannerLoadsShowsAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "pangleBanner", network("Pangle", """{"banner_Id":"slot-b"}""")))
        assertEquals(listOf("loaded", "shown Pangle 0.001", "clicked"), banner.click(banner.view.getChildAt(0)))
    }

    @Test
    fun nativeBannerIsBuiltAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "pangleNative", network("Pangle", """{"banner_native_Id":"slot-n"}""")))
        val nativeView = banner.view.getChildAt(0) as CASNativeView
        assertEquals(listOf("loaded", "shown Pangle 0.001", "clicked"), banner.click(nativeView.callToActionView!!))
    }

    @Test
    fun interstitialShowsAndTheAppHearsEachEvent() {
        val manager = startManager(activity, "pangleInter", network("Pangle", """{"inter_Id":"slot-i"}"""))
        assertEquals(listOf("loaded", "shown Pangle 0.001", "revenue", "clicked", "completed", "closed"), showInterstitial(activity, manager))
    }

    @Test
    fun aServerErrorOfTheSdkReachesTheAppAsInvalidConfiguration() {
        PAGSdk.failNextLoad(40001)
        val manager = startManager(activity, "pangleFail", network("Pangle", """{"inter_Id":"slot-f"}"""))
        assertEquals(listOf("failed: Invalid configuration"), showInterstitial(activity, manager))
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        PAGSdk.bidPrice = 2.5
        val manager = startManager(activity, "pangleBid",
            network("Pangle", """{"inter_BidId":"slot-bid"}""", "bid"), network("Pangle", """{"inter_Id":"slot-w"}"""))
        assertEquals("shown Pangle_bid 2.5", showInterstitial(activity, manager)[1])
    }
}
