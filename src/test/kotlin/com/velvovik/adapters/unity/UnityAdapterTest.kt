/*
 * Drives the Unity adapter through managers made by the NetworkTest base: a banner with a click,
 * an interstitial then a rewarded show, and a failed banner load. The base collects callback
 * strings in events. Loads and callbacks finish asynchronously, so each test waits for a given
 * event count before it acts or asserts, and then compares the whole ordered list.
 */
package com.velvovik.adapters.unity

import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerView
import com.velvovik.adapters.NetworkTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAdapterTest : NetworkTest() {
    /**
     * Unit JSON passed to manager(): an app ID plus one unit ID each for banner, interstitial and
     * rewarded.
     */
    private val units = """{"AppId":"game","banner_Id":"unity-banner","inter_Id":"unity-inter","reward_Id":"unity-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("unityBanner", "Unity", units))
        // The click waits for both the load and the present events, so the asserted order cannot
        // be broken by a click reported early.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as BannerView).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Unity", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("unityFullScreen", "Unity", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Interstitial and rewarded each give five events, so ten in all.
        waitFor { events.size == 10 }
        val one = listOf("shown Unity", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aBannerWithoutFillReachesTheAppAsNoFill() {
        // Arms one failing banner load with the network's no-fill code; the assertion requires it
        // to reach the app as code 1001.
        UnityAds.failNextLoad(BannerErrorCode.NO_FILL)
        banner(manager("unityFailure", "Unity", units))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 1001", events[0])
    }
}
