/*
 * Runs the Yandex adapter through the NetworkTest base: a banner click, a native banner click,
 * interstitial and rewarded shows, and a failed load from a bad unit. Each test waits for the
 * events list to reach a count before it clicks or asserts, because the callbacks come
 * asynchronously. The native test also casts the shown ad to MediationNativeAdContent to check its
 * video flag.
 */
package com.velvovik.adapters.yandex

import com.velvovik.adapters.NetworkTest
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexAdapterTest : NetworkTest() {
    private val units = """{"banner_Id":"y-banner","inter_Id":"y-inter","reward_Id":"y-reward"}"""

    @Test
    fun bannerLoadsShowsAndReportsAClick() {
        val view = banner(manager("yandexBanner", "Yandex", units))
        waitFor { events.size == 2 }
        (view.getChildAt(0) as BannerAdView).performClick()
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Yandex", "clicked"), events)
    }

    @Test
    fun nativeBannerShowsTheNativeAdAndReportsAClick() {
        // Only a native unit is given, so the child of the banner is a CASNativeView.
        val view = banner(manager("yandexNative", "Yandex", """{"banner_native_Id":"y-native"}"""))
        waitFor { events.size == 2 }
        // The ad has a main image and no media: no video.
        assertFalse(((view.getChildAt(0) as CASNativeView).nativeAd as MediationNativeAdContent).hasVideoContent)
        (view.getChildAt(0) as CASNativeView).headlineView!!.performClick()
        // The headline click is the third event, after loaded and presented.
        waitFor { events.size == 3 }
        assertEquals(listOf("loaded", "presented Yandex", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedReportShownRevenueClickCompletionAndClose() {
        val manager = manager("yandexFullScreen", "Yandex", units)
        showInterstitial(manager)
        waitFor { "closed" in events }
        showRewarded(manager)
        // Interstitial then rewarded, five events each, ten in all.
        waitFor { events.size == 10 }
        val one = listOf("shown Yandex", "paid", "clicked", "completed", "closed")
        assertEquals(one + one, events)
    }

    @Test
    fun aBadUnitReachesTheAppAsInvalidConfiguration() {
        // Arms one failing load with code 2; the test expects the app to receive code 6.
        MobileAds.failNextLoad(2)
        banner(manager("yandexFailure", "Yandex", """{"banner_Id":"bad-banner"}"""))
        waitFor { events.isNotEmpty() }
        assertEquals("failed 6", events[0])
    }
}
