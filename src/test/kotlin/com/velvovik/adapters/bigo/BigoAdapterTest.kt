package com.velvovik.adapters.bigo

import android.app.Activity
import sg.bigo.ads.BigoAdSdk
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
class BigoAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        System.clearProperty("testMediationData")
    }

    @Test
    fun bannerLoadsShowsAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "bigoBanner", network("Bigo", """{"banner_Id":"slot-b"}""")))
        assertEquals(listOf("loaded", "shown Bigo 0.001", "clicked"), banner.click(banner.view.getChildAt(0)))
    }

    @Test
    fun nativeBannerIsBuiltAndReportsTheClick() {
        val banner = ShownBanner(activity, startManager(activity, "bigoNative", network("Bigo", """{"banner_native_Id":"slot-n"}""")))
        val nativeView = banner.view.getChildAt(0) as CASNativeView
        assertEquals(listOf("loaded", "shown Bigo 0.001", "clicked"), banner.click(nativeView.callToActionView!!))
    }

    @Test
    fun interstitialShowsAndTheAppHearsEachEvent() {
        val manager = startManager(activity, "bigoInter", network("Bigo", """{"inter_Id":"slot-i"}"""))
        assertEquals(listOf("loaded", "shown Bigo 0.001", "revenue", "clicked", "completed", "closed"), showInterstitial(activity, manager))
    }

    @Test
    fun aNetworkErrorOfTheSdkReachesTheAppAsNoConnection() {
        BigoAdSdk.failNextLoad(1003)
        val manager = startManager(activity, "bigoFail", network("Bigo", """{"inter_Id":"slot-f"}"""))
        assertEquals(listOf("failed: No internet connection detected"), showInterstitial(activity, manager))
    }

    @Test
    fun aBidBeatsTheLowerWaterfallFloorAndItsWinNoticeLoadsIt() {
        BigoAdSdk.bidPrice = 2.5
        val manager = startManager(activity, "bigoBid",
            network("Bigo", """{"inter_BidId":"slot-bid"}""", "bid"), network("Bigo", """{"inter_Id":"slot-w"}"""))
        assertEquals("shown Bigo_bid 2.5", showInterstitial(activity, manager)[1])
    }
}
