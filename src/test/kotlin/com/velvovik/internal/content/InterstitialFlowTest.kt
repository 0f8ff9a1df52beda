package com.velvovik.internal.content

import android.app.Activity
import android.app.AlertDialog
import com.cleversolutions.ads.AdType
import com.velvovik.internal.demoManager
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.recordLoads
import com.velvovik.internal.recordingCallback
import com.velvovik.internal.waitUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class InterstitialFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    private val callback = recordingCallback(events)

    @Before
    @After
    fun clearTheInterval() = AdContent.getLastDismissTime().set(0)

    /** The show runs on a pool thread, so its first events are awaited. */
    private fun showAndTake(manager: MediationManagerImpl, count: Int = 1): List<String> {
        events.clear()
        manager.showInterstitial(activity, callback)
        waitUntil { events.size >= count }
        return events.toList()
    }

    @Test
    fun theHouseAdIsShownAndTheRulesBetweenShowsHold() {
        val manager = demoManager(activity, "interstitialTest", """{"interstitialInterval":30}""")
        val loads = ArrayList<String>()
        manager.recordLoads(loads)
        manager.loadInterstitial()
        waitUntil { loads.isNotEmpty() }
        assertEquals(listOf("Interstitial Internal error"), loads)

        // Nothing loaded, so the last-page ad is shown: a dialog whose button opens the link.
        assertEquals(listOf("shown Interstitial LastPage", "revenue"), showAndTake(manager, 2))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("CAS.AI Test Ad", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { "closed" in events }
        assertEquals(listOf("shown Interstitial LastPage", "revenue", "click", "complete", "closed"), events)
        assertEquals("https://ads.example", shadowOf(activity).nextStartedActivity.dataString)

        // The interval counts from the close; a second show while one is on screen is refused.
        assertEquals(listOf("failed Reached cap for user"), showAndTake(manager))
        AdContent.getLastDismissTime().set(0)
        showAndTake(manager, 2)
        assertEquals(listOf("failed Ad already displayed"), showAndTake(manager))
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        waitUntil { "closed" in events }

        AdContent.getLastDismissTime().set(0)
        manager.lastPageAdContent = null
        assertEquals(listOf("failed Invalid configuration"), showAndTake(manager))
        MediationManagerImpl.setAdTypeEnabled(manager, AdType.Interstitial, false)
        assertEquals(listOf("failed Manager is disabled"), showAndTake(manager))
    }
}
