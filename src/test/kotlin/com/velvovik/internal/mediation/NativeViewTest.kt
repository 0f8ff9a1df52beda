/*
 * Under Robolectric, checks that a native ad content builds a CASNativeView through a test
 * network's banner agent. The view must show the content's headline, body and call-to-action
 * texts, nest them five parents deep, and hold one child in its media slot. Putting new content
 * into the view must release the content it replaces.
 */
package com.velvovik.internal.mediation

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.TestNetAdapter
import com.velvovik.internal.services.ActivityContextService
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Content with fixed body and call-to-action texts that records whether release was called.
     */
    private class Content(headline: String) : MediationNativeAdContent() {
        var released = false

        init {
            headlineText = headline
            bodyText = "Body"
            callToAction = "Install"
        }

        override fun release() { released = true }
    }

    @Test
    fun theNativeViewShowsTheContentFieldsAndReleasesTheOneItReplaces() {
        AdServices.setContextService(ActivityContextService(activity.application, activity))
        val agent = TestNetAdapter.Banner()
        val content = Content("Headline")
        val view = content.createView(agent, AdSize.MEDIUM_RECTANGLE) as CASNativeView
        // The load is reported on the main looper, once the agent holds the view.
        shadowOf(Looper.getMainLooper()).idle()
        // The cached flag is only checked after the main looper has run the queued load report.
        assertTrue(agent.isAdCached)
        assertSame(content, view.nativeAd)
        assertEquals("Headline", view.headlineView.text)
        assertEquals("Body", view.bodyView.text)
        assertEquals("Install", view.callToActionView.text)
        // The asset views sit in the container's inner frame, and the media slot has the media.
        assertSame(view, view.headlineView.parent.parent.parent.parent.parent)
        assertEquals(1, view.mediaView.childCount)

        // Setting new content through nativeAd releases the old content at once: the next check
        // passes without idling any looper.
        view.nativeAd = Content("Next")
        assertTrue(content.released)
    }
}
