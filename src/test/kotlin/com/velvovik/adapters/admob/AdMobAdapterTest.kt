/*
 * Checks that the AdMob adapter, in a demo manager, turns the network's load, show, revenue, click
 * and error callbacks into the app callbacks that NetworkTest records. It covers banner, native
 * banner, interstitial, rewarded and a failed load, and each test passes its own CAS id.
 */
package com.velvovik.adapters.admob

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.velvovik.adapters.NetworkTest
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdMobAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"admob-banner","inter_Id":"admob-inter","reward_Id":"admob-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("admobBanner", "AdMob", units))
        // Two entries means "loaded" then "presented AdMob"; the click below adds the third.
        waitFor { events.size == 2 }
        (view.getChildAt(0) as AdView).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented AdMob", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        val view = banner(manager("admobNative", "AdMob", """{"banner_native_Id":"admob-native"}"""))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as CASNativeView).headlineView!!.performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented AdMob", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("admobFullScreen", "AdMob", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Ten entries are two runs of five; waiting for "closed" first keeps the interstitial's
        // five ahead of the rewarded ad's five.
        waitFor { events.size == 10 }
        val one = listOf("shown AdMob", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun anInvalidRequestReachesTheAppAsInvalidConfiguration() {
        // The settings name only a banner unit, and the injected load failure with code 1 is
        // expected to reach the app as code 6.
        MobileAds.failNextLoad(1)
        banner(manager("admobFailure", "AdMob", """{"banner_Id":"admob-banner"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 6", events[0])
    }
}
