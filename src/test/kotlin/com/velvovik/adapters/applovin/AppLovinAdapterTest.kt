/*
 * Checks that the AppLovin adapter reports banner load, show and click, the five full-screen
 * callbacks, and a failed banner load to the app through NetworkTest's recorded events.
 */
package com.velvovik.adapters.applovin

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.NetworkTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLovinAdapterTest : NetworkTest() {
    /**
     * The settings name a banner zone and a rewarded zone but no interstitial zone.
     */
    private val units = """{"AppId":"${"k".repeat(86)}","banner_Id":"zone-banner","reward_Id":"zone-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("appLovinBanner", "AppLovin", units))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as AppLovinAdView).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented AppLovin", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("appLovinFullScreen", "AppLovin", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Ten entries are the five-event sequence once for each full-screen ad.
        waitFor { events.size == 10 }
        val one = listOf("shown AppLovin", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aNetworkErrorReachesTheAppAsNoConnection() {
        val manager = manager("appLovinFailure", "AppLovin", units)
        // Interstitial and rewarded take the default zone and load first; the banner's load fails.
        waitFor { listOf(manager.interstitialMediation, manager.rewardedMediation).all { it.getWaterfall().getReadyAgent() != null } }
        // The banner is created only after both full-screen ads are ready, so this injected
        // failure hits the banner's load; the app is expected to see code 2.
        AppLovinSdk.failNextLoad(-1009)
        banner(manager)
        waitFor { events.isNotEmpty() }
        assertEquals("failed 2", events[0])
    }
}
