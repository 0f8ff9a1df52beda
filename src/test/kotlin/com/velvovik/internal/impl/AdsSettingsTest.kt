/*
 * Checks that values set on CAS.settings are the ones banners and adapters read. It also checks
 * that remote values from AdRequestData override a later local setter, and that a locally set
 * banner refresh interval is restored in a new AdsSettingsImpl after remote data without an
 * interval.
 */
package com.velvovik.internal.impl

import android.app.Activity
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsSettingsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun whatIsSetIsWhatBannersAndAdaptersRead() {
        CAS.settings.setBannerRefreshInterval(45)
        // A banner without a manager takes its refresh interval from the global settings.
        assertEquals(45, CASBannerView(activity, null as MediationManager?).getRefreshInterval())

        // The adapter's settings follow the global debug flag both ways.
        val adapter = InvalidMediationAdapter("Test", "none")
        CAS.settings.setDebugMode(true)
        assertTrue(adapter.settings.getDebugMode())
        CAS.settings.setDebugMode(false)
        assertFalse(adapter.settings.getDebugMode())
    }

    @Test
    fun remoteValuesWinAndLockTheLocalSetter() {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        val settings = AdsSettingsImpl()
        settings.applyRemoteSettings(AdRequestData().apply {
            bannerRefreshInterval = 20
            interstitialInterval = 10
        })
        // Once a remote interval is applied, this local 60 is ignored and 20 remains.
        settings.setBannerRefreshInterval(60)
        assertEquals(20, settings.getBannerRefreshInterval())
        assertEquals(10, settings.getInterstitialInterval())
    }

    @Test
    fun aLocalBannerIntervalIsSavedAndRestoredAfterARestart() {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        // The local 45 is set first, then remote data carrying no interval is applied.
        AdsSettingsImpl().apply { setBannerRefreshInterval(45) }.applyRemoteSettings(AdRequestData())
        // A new process: nothing set locally, no remote interval.
        val restarted = AdsSettingsImpl()
        restarted.applyRemoteSettings(AdRequestData())
        // A fresh instance reads 45 back, so the value is kept beyond the object that set it.
        assertEquals(45, restarted.getBannerRefreshInterval())
    }
}
